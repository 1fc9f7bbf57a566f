/*
 * Post-ride screen that shows the driver, trip addresses, distance and charges passed in the
 * launching Intent, then sends the customer's star rating to the backend. onCreate reads the
 * extras, starts the driver image load, reverse-geocodes both endpoints synchronously before
 * displaying them, and computes the total. Moving the rating bar records the value and reveals the
 * rate button. The button posts rideId and the rounded rating, with the stored auth token as a
 * header. On a success of 1 the task is cleared and Home opens. The class also listens for
 * driving-route results that getDistance starts.
 */
package com.ixtatix.apple.Kaawa.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.model.LatLng;
import com.ixtatix.apple.Kaawa.GCM.MyGcmListenerService;
import com.ixtatix.apple.Kaawa.R;
import com.ixtatix.apple.Kaawa.Singleton.VolleySingleton;
import com.ixtatix.apple.Kaawa.Utils.SharedPref;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RateDriverActivity extends AppCompatActivity implements RoutingListener {

    private TextView driverName,total,subTotal,date,price,destination,source,distance,carTextView;
    private CircleImageView profileImageView;
    private RatingBar ratingBar;
    private Button rateBtn;
    private VolleySingleton volleySingleton;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    /**
     * Every ride detail arrives as a String extra. The coordinates are parsed to doubles only when
     * geocoding or routing needs them.
     */
    private String driver_name,ride_date,start_latitude,start_longitude,end_latitude,end_longitude,chargeEstimate,vehicleNo;
    private String driverImage,fullStartAddress,fullEndAddress,distanceValue,rideId;
    private ProgressDialog progressDialog;
    /**
     * Set only by the rating bar listener. sendRequest unboxes it for rounding.
     */
    private Float driverRateValue;
    private Float totalCharge;
    /**
     * Route length in metres from the routing result. onRoutingSuccess divides it by 1000 to
     * display kilometres.
     */
    private Integer rideDistance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_driver);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
        setSupportActionBar(toolbar);

        profileImageView = (CircleImageView) findViewById(R.id.profile_image);
        driverName = (TextView) findViewById(R.id.driver_name);
        source = (TextView) findViewById(R.id.source);
        destination = (TextView) findViewById(R.id.destination);
        distance = (TextView) findViewById(R.id.distance);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        rateBtn = (Button) findViewById(R.id.rate_btn);
        carTextView = (TextView) findViewById(R.id.taxiNumber);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        subTotal = (TextView) findViewById(R.id.subTotal);
        total = (TextView) findViewById(R.id.finalTotal);

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getRequestQueue();
        imageLoader = volleySingleton.getImageLoader();

        // Without extras every field stays null and no ride details are shown. The total below is
        // then also skipped, because chargeEstimate is null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            driver_name = bundle.getString("driverName");
            ride_date = bundle.getString("date");
            start_latitude = bundle.getString("startLatitude");
            start_longitude = bundle.getString("startLongitude");
            end_latitude = bundle.getString("endLatitude");
            end_longitude = bundle.getString("endLongitude");
            rideId = bundle.getString("rideId");
            distanceValue = bundle.getString("distance");
            chargeEstimate = bundle.getString("chargeEstimate");
            driverImage = bundle.getString("driverImage");
            vehicleNo = bundle.getString("carNumber");

            // Both lookups run before the setText calls below because those calls read
            // fullStartAddress and fullEndAddress. If a lookup fails or finds nothing, its field
            // stays null and the TextView shows empty text.
            showDriverImage(driverImage);
            locationtoaddress("start");
            locationtoaddress("end");
            driverName.setText(driver_name);
            Log.d("Ride Date:",""+ride_date);
            source.setText(fullStartAddress);
            destination.setText(fullEndAddress);
            if(distanceValue!=null){
                // A distance extra of "12.5" shows as " 12.5 km".
                distance.setText(" "+distanceValue+" km");
            }
            if(chargeEstimate!=null){
                subTotal.setText(chargeEstimate);
            }
            if(vehicleNo!=null){
                carTextView.setText(vehicleNo);
            }
        }

        if(chargeEstimate!=null){
            // The total adds a fixed 24.00 to the estimate. For example, an estimate of "150"
            // gives 174.0. parseFloat throws NumberFormatException on a non-numeric estimate.
            totalCharge = 24.00f+Float.parseFloat(chargeEstimate);
            total.setText(String.valueOf(totalCharge));
        }
        // The first change makes the rate button visible if it is INVISIBLE. Every change
        // overwrites driverRateValue, so the last position of the bar is the one sent.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
               if (rateBtn.getVisibility()== View.INVISIBLE){
                   rateBtn.setVisibility(View.VISIBLE);
               }
                driverRateValue = rating;

            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    /**
     * keyguardLock is a static field shared with MyGcmListenerService. When it is set, leaving
     * this screen re-enables the keyguard.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyGcmListenerService.keyguardLock != null)
            MyGcmListenerService.keyguardLock.reenableKeyguard();
    }

    /**
     * Fills fullStartAddress or fullEndAddress from the first Geocoder match for the chosen
     * endpoint, formatted as "locality, first address line". The lookup blocks the calling thread.
     * A null or non-numeric coordinate, or a Geocoder IOException, is caught and only printed, so
     * the field keeps its earlier value.
     */
    public void locationtoaddress(String type) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this);

        try {
            if(type=="start"){
                addresses = geocoder.getFromLocation(Double.valueOf(start_latitude), Double.valueOf(start_longitude), 1);
                // At most one result is requested. An empty list shows a toast and leaves the
                // address unset.
                if(addresses.size() == 0){
                    Toast.makeText(this, "Location not Found", Toast.LENGTH_SHORT).show();
                }else {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();

                    fullStartAddress = city + ", " + address;
                }
            }else if(type=="end"){

                addresses = geocoder.getFromLocation(Double.valueOf(end_latitude), Double.valueOf(end_longitude), 1);
                if(addresses.size() == 0){
                    Toast.makeText(this, "Location not Found", Toast.LENGTH_SHORT).show();
                }else {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();

                    fullEndAddress = city + ", " + address;
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests a driving route between the two stored endpoints. Results come back through the
     * RoutingListener methods below. onRoutingSuccess and onRoutingCancelled dismiss the dialog
     * shown here.
     */
    public void getDistance(){

        LatLng sourceLocation = new LatLng(Double.valueOf(start_latitude),Double.valueOf(start_longitude));
        LatLng destinationLocation = new LatLng(Double.valueOf(end_latitude),Double.valueOf(end_longitude));
        if(sourceLocation!=null && destinationLocation!=null){
            progressDialog = new ProgressDialog(RateDriverActivity.this);
            progressDialog.setMessage("Calculating Distance....");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            Routing routing = new Routing.Builder().travelMode(AbstractRouting.TravelMode.DRIVING).withListener(this).waypoints(sourceLocation, destinationLocation).build();
            routing.execute();
        }
    }

    @Override
    public void onRoutingFailure(RouteException e) {
        Toast.makeText(RateDriverActivity.this, "Cannot Calculate Distance", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(ArrayList<Route> route, int shortestrouteindex) {
        progressDialog.dismiss();
        rideDistance = route.get(shortestrouteindex).getDistanceValue();

        if(rideDistance!=null){
            // Integer division truncates to whole kilometres, so 12,700 m shows as "12 km".
            distance.setText(String.valueOf(rideDistance / 1000) +" km");
            price.setText(String.valueOf(((rideDistance / 1000) * 40)));
        }

    }

    @Override
    public void onRoutingCancelled() {
        progressDialog.dismiss();
    }



    /**
     * Parses a millisecond epoch string and formats it with an Android DateFormat pattern such as
     * "dd/MM/yyyy". A non-numeric input throws NumberFormatException.
     */
    public static String convertDate(String dateInMilliseconds,String dateFormat) {
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /**
     * Posts a JSON body holding rideId and the rating rounded to the nearest whole star, sent as a
     * string. For example, 3.5 becomes "4" and 2.4 becomes "2".
     */
    public void sendRequest(){

        Map<String, String> params = new HashMap<String, String>();
        params.put("rideId", rideId);
        params.put("driverRating", String.valueOf(Math.round(driverRateValue)));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example:8080/Kaawa/api/ride/driver_rating", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               // Dismissed first, so every branch below leaves the dialog closed.
               progressDialog.dismiss();
                Log.d("REsponse:",""+response);
                try {
                if (response!=null){
                    Integer success = 0;
                    if (response.has("success")) {
                        // A non-integer "success" throws here and lands in the catch, which shows
                        // the generic error toast. A body without "success" only closes the
                        // dialog.
                        success = (Integer) response.get("success");
                        if(success ==1){
                            Toast.makeText(RateDriverActivity.this,"You have successfully rated your Driver",Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(RateDriverActivity.this,Home.class);
                            // Clearing the task means Back from Home cannot return to this rating
                            // screen.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }else{
                            Toast.makeText(RateDriverActivity.this,getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(RateDriverActivity.this,getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                }catch (Exception e){
                    Toast.makeText(RateDriverActivity.this,getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RateDriverActivity.this,getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        })
        {
            // Volley calls this when it sends the request, so the token is read at send time. An
            // absent token goes out as an empty authToken header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String authToken = SharedPref.readFromPreference(RateDriverActivity.this,"Kaawa","pref_authToken","");
                Map<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("authToken", authToken);

                return mHeaders;
            }
        };

        // The request is queued before the dialog exists. Callbacks arrive on the main thread only
        // after this method returns, so progressDialog is set by then.
        requestQueue.add(jsonObjectRequest);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Rating your Driver....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    /**
     * Uses the same load-and-fallback pattern as the profile screen. The immediate callback may
     * carry a null bitmap, which clears the view. On failure the bundled placeholder is shown.
     */
    public void showDriverImage(String imageName){

        String imageURL = "https://backend.example:8080/Kaawa/images/"+imageName;
        imageLoader.get(imageURL, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                profileImageView.setImageBitmap(response.getBitmap());

            }

            @Override
            public void onErrorResponse(VolleyError error) {

                if(((BitmapDrawable)getResources().getDrawable(R.drawable.profile_image_boy)).getBitmap()!=null){
                    Bitmap icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile_image_boy)).getBitmap();
                    profileImageView.setImageBitmap(icon);
                }
            }
        });
    }
    
}
