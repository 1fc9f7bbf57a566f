/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.ixtatix.apple.Kaawa;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.apple.kaawa.permission.C2D_MESSAGE";
    }

}
