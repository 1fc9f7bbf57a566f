/*
 * Sign-in screen and launcher entry point. A customer already marked as logged in goes straight to
 * Home. Otherwise the phone and password fields are posted as JSON to URLS.loginPost through the
 * shared Volley queue while a progress dialog blocks input. A response with success 1 stores the
 * customer's id, token, names, phone and image name in the "Kaawa" preferences and opens Home; any
 * other answer shows a toast.
 */
package com.ixtatix.apple.Kaawa.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixtatix.apple.Kaawa.Constants.URLS;
import com.ixtatix.apple.Kaawa.LoginStatus;
import com.ixtatix.apple.Kaawa.R;
import com.ixtatix.apple.Kaawa.Singleton.VolleySingleton;
import com.ixtatix.apple.Kaawa.Utils.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private EditText phone, password;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The early return skips inflating the layout and wiring the button, and finish() drops
        // this screen from the back stack so Back from Home does not land here.
        if (new LoginStatus(context).isLoggedIn()) {
            startActivity(new Intent(context, Home.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // The same process-wide queue the other screens use; Volley hands responses back on the
        // main thread.
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        Map<String, String> params = new HashMap<String, String>();
        // The map becomes the JSON body with keys phone and password; empty fields go out as empty
        // strings, since nothing here checks them.
        params.put("phone", phone.getText().toString());
        params.put("password", password.getText().toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URLS.loginPost, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response login:", "" + response);
                // Dismissed before parsing, so a malformed body, which only prints a stack trace,
                // still frees the screen.
                progressDialog.dismiss();
                try {
                    // Any success value other than 1, including 0, counts as a wrong phone or
                    // password; a missing key throws JSONException, caught below.
                    if (response.getInt("success") == 1) {
                        SharedPref.saveToPreferences(context, "Kaawa", "pref_customerID", response.getString("customerId"));
                        SharedPref.saveToPreferences(context, "Kaawa", "pref_authToken", response.getString("authToken"));
                        SharedPref.saveToPreferences(context, "Kaawa", "pref_firstname", response.getString("firstName"));
                        SharedPref.saveToPreferences(context, "Kaawa", "pref_lastname", response.getString("lastName"));
                        SharedPref.saveToPreferences(context, "Kaawa", "pref_phone", response.getString("phone"));
                        SharedPref.saveToPreferences(context, "Kaawa", "pref_image_name", response.getString("image"));
                        // The login flag is written after the profile fields; the tests treat
                        // "loggedIn" here as signed in and an empty value as signed out.
                        SharedPref.saveToPreferences(context, "Kaawa", "pref_login", "loggedIn");
                        startActivity(new Intent(context, Home.class));
                        finish();
                    } else {
                        Toast.makeText(context, "Wrong Phone or Password", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error status codes land here, not in the listener above.
                Toast.makeText(context, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });

        // The dialog is built after queuing, which still works because Volley delivers on the main
        // thread only after login() returns, by which time progressDialog is set.
        requestQueue.add(jsonObjectRequest);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Signing In....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
