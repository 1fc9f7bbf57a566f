/*
 * String constants naming the shared-preferences file and its keys.
 */
package com.ixtatix.apple.Kaawa.Constants;

public class SharedPrefKey {
    public static final String fileName = "Kaawa";
    public static final String SENT_TOKEN_TO_SERVER = "";
}
