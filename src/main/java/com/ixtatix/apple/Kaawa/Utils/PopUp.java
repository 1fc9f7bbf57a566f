/*
 * Static helpers for popup-menu actions, of which only logout does any work. logout sends a GET
 * request to the logout endpoint with the stored customer id and shows a progress dialog while it
 * waits. If the response's success value is 1, it blanks every stored profile preference and
 * returns to MainActivity. The progress dialog lives in a static field shared by the request
 * callbacks and by every call.
 */
package com.ixtatix.apple.Kaawa.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixtatix.apple.Kaawa.Activities.Home;
import com.ixtatix.apple.Kaawa.Activities.MainActivity;
import com.ixtatix.apple.Kaawa.R;
import com.ixtatix.apple.Kaawa.Singleton.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class PopUp {

    private static Snackbar snackbar;
    /**
     * Shared between logout and its Volley callbacks, which dismiss it. A second logout before the
     * first completes replaces it, and the first callback then dismisses the newer dialog.
     */
    private static ProgressDialog progressDialog;

    public static void popUpMenu(Context context, int id) {
        // Ids other than log_out are ignored.
        switch (id) {
            case R.id.log_out:
                logout(context);
                break;
        }
    }
    public static void cancelRide(Context context){

    }
    public static void logout(final Context context) {
        // The saved customer id becomes the last path segment of the URL. Only a null id skips the
        // request; an empty string passes the check.
        final String customerId = SharedPref.readFromPreference(context,"Kaawa", "pref_customerID", "");
        if(customerId != null) {
            String url = "https://backend.example:8080/Kaawa/api/customer/logout/" + customerId;
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Response:", ""+response);
                            // The dialog is assigned after the request is queued. Volley delivers
                            // responses on the main thread after this method has returned, so the
                            // field is already set when this runs.
                            progressDialog.dismiss();
                            if (response != null) {
                                Integer result = 0;
                                try {
                                    if (response.has("success")) {
                                        // success must be a JSON integer for this cast to work. A
                                        // response without the key does nothing beyond dismissing
                                        // the dialog.
                                        result = (Integer) response.get("success");
                                        if (result == 1) {
                                            // The logged-out state is stored as empty strings
                                            // rather than removed keys. This covers identity, auth
                                            // token, profile fields, request counters and the
                                            // login flag.
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_customerID", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_authToken", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_firstname", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_lastname", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_email","");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_gender","");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_rating", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_totalrequest", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_successCount", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_unsucessCount", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_phone", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_username", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_image_name", "");
                                            SharedPref.saveToPreferences(context,"Kaawa", "pref_login", "");
                                            // context must be the Home activity, because it is
                                            // cast to Home and finished after MainActivity starts.
                                            context.startActivity(new Intent(context, MainActivity.class));
                                            ((Home)context).finish();
                                        } else {
                                            // Any success value other than 1 is reported as a
                                            // server error and leaves the stored login in place.
                                            Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures leave every preference untouched.
                    Toast.makeText(context, "Server Connection Error", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
            RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
            queue.add(jsonObjectRequest);
            // Touching outside the dialog does not close it, so the two callbacks are what dismiss
            // it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Logging Out....");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
