/*
 * Stores and reads single string values in a named private preferences file, such as the "Kaawa"
 * file that sign-in writes.
 */
package com.ixtatix.apple.Kaawa.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public static void saveToPreferences(Context context, String preferenceFileName, String preferenceName, String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceName, preferenceValue);
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after already sees the value.
        editor.apply();
    }

    public static String readFromPreference(Context context, String preferenceFileName, String preferenceName, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // An absent key gives defaultValue.
        return sharedPreferences.getString(preferenceName, defaultValue);
    }
}
