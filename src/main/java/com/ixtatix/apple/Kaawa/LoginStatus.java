/*
 * Reports whether a customer is signed in by reading the stored pref_login flag, which
 * EditProfileActivity's logout blanks.
 */
package com.ixtatix.apple.Kaawa;

import android.content.Context;

import com.ixtatix.apple.Kaawa.Utils.SharedPref;

public class LoginStatus {

    Context context;

    public  LoginStatus(Context context){
        this.context = context;
    }

    public boolean isLoggedIn(){
        String status = SharedPref.readFromPreference(context,"Kaawa","pref_login","");
        // The comparison ignores case, and a missing flag reads as empty, giving false.
        if(status.equalsIgnoreCase("loggedIn")){
            return true;
        }else{
            return false;
        }
    }
}
