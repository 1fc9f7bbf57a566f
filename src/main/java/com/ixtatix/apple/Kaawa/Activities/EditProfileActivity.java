/*
 * Shows the signed-in customer's name, phone and picture from the "Kaawa" preferences, and logs
 * the customer out through the backend. onCreate sets up the toolbar, reads the stored fields,
 * loads the picture through the shared Volley ImageLoader with a bundled fallback, and attaches
 * the logout handler. Logout sends a GET carrying the stored customer ID and shows a blocking
 * progress dialog. When the reply has a success of 1, every stored session field is blanked and
 * MainActivity restarts in a fresh task. The response and error callbacks both dismiss the dialog.
 */
package com.ixtatix.apple.Kaawa.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixtatix.apple.Kaawa.R;
import com.ixtatix.apple.Kaawa.Singleton.VolleySingleton;
import com.ixtatix.apple.Kaawa.Utils.SharedPref;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    private Button logout_button;
    private ImageLoader imageLoader;
    /**
     * Created only when logout starts. Both logout callbacks dismiss it, so they rely on it being
     * assigned before either of them runs.
     */
    private ProgressDialog progressDialog;
    private TextView customerName,customerPhone;
    private CircleImageView profileImage;
    /**
     * Holds this activity so the anonymous listeners can pass it to SharedPref and Toast, since
     * inside them "this" is the listener.
     */
    private  Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;

        toolbar.setTitle("My Profile");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);
        // The up arrow raises android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // The queue and image loader come from the shared singleton, so this screen's requests
        // share its queue and image cache.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        imageLoader = volleySingleton.getImageLoader();

        logout_button = (Button)findViewById(R.id.btnLogout);
        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        customerName = (TextView) findViewById(R.id.editcustomerName);
        customerPhone = (TextView) findViewById(R.id.editcustomerPhone);

        // Each read falls back to an empty string when its key is missing. A logged-out profile
        // therefore shows a name of just " " and a blank phone. With firstname "Ana" and no
        // lastname, the name shows as "Ana ".
        String firstname = SharedPref.readFromPreference(context,"Kaawa","pref_firstname","");
        String lastname = SharedPref.readFromPreference(context,"Kaawa","pref_lastname","");
        String phone = SharedPref.readFromPreference(context,"Kaawa","pref_phone","");
        String imageName = SharedPref.readFromPreference(context,"Kaawa","pref_image_name","");


        if(firstname!=null){
            customerName.setText(firstname+" "+lastname);
        }
        if(phone!=null){
            customerPhone.setText(phone);
        }
        // The stored image name is appended to the backend images path. With no stored name, the
        // URL ends at the images folder itself.
        String imageURL = "https://backend.example:8080/Kaawa/images/"+imageName;
        Log.d("profile URL:",""+imageURL);
        // Volley's ImageLoader calls onResponse at once with isImmediate true. That first call
        // holds a null bitmap when the image is not cached, which clears the view until the second
        // call arrives with the downloaded bitmap.
        imageLoader.get(imageURL, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                profileImage.setImageBitmap(response.getBitmap());

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // On any load failure the bundled profile_image_boy bitmap is shown instead. The
                // cast requires that resource to be a BitmapDrawable.
                if(((BitmapDrawable)getResources().getDrawable(R.drawable.profile_image_boy)).getBitmap()!=null){
                    Bitmap icon = ((BitmapDrawable)getResources().getDrawable(R.drawable.profile_image_boy)).getBitmap();
                    profileImage.setImageBitmap(icon);
                }
            }
        });


        logout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is read at click time, so it reflects the session stored now rather than
                // at onCreate. Because of the empty-string default, an absent ID still passes the
                // null check.
                String customerId = SharedPref.readFromPreference(context,"Kaawa","pref_customerID","");
                if(customerId!=null){
                    String url = "https://backend.example:8080/Kaawa/api/customer/logout/"+customerId;
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Response logout:",""+response);
                            // Dismissed before parsing, so the dialog closes whatever the body
                            // contains.
                            progressDialog.dismiss();
                            //Logging out the customer
                            if(response != null){
                                try {
                                    Integer success = 0;
                                    if (response.has("success")) {
                                        // The cast requires "success" to be a JSON integer. A
                                        // value of 1 completes the logout and any other value
                                        // shows a toast. A body without "success" only closes the
                                        // dialog.
                                        success = (Integer) response.get("success");
                                        if (success == 1) {
                                            // Every session field is overwritten with an empty
                                            // string. Once pref_login is empty,
                                            // LoginStatus.isLoggedIn returns false.
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_customerID","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_authToken","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_firstname","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_lastname","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_email","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_gender","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_rating","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_totalrequest","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_successCount","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_unsucessCount","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_phone","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_username","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_image_name","");
                                            SharedPref.saveToPreferences(context,"Kaawa","pref_login","");

                                            Intent intent = new Intent(EditProfileActivity.this,MainActivity.class);
                                            // NEW_TASK together with CLEAR_TASK discards the whole
                                            // back stack, so Back cannot return to signed-in
                                            // screens after logout.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        } else {

                                            Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show();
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
                            Toast.makeText(context, "Server Connection Error", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });

                    // The request is queued before the dialog exists. Volley delivers callbacks on
                    // the main thread, and that cannot happen until this click handler returns, so
                    // progressDialog is already set when a callback dismisses it.
                    requestQueue.add(jsonObjectRequest);
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Logging Out....");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

            }
        });

    }

    public static void cancelRide(Context context) {

    }

    /**
     * Up navigation opens MainActivity with CLEAR_TOP, which removes any activities stacked above
     * an existing MainActivity. The case falls into default, and the superclass result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
