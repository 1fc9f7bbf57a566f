/*
 * Keeps the running Application in a static field, set in onCreate, so code without a Context,
 * such as VolleySingleton, can get the application context once onCreate has run.
 */
package com.ixtatix.apple.Kaawa;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }
}
