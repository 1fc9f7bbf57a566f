/*
 * Shows an accepted ride from intent extras as lines: message, driver name, driver phone, car
 * model and number together on one line, then the rating.
 */
package com.ixtatix.apple.Kaawa.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixtatix.apple.Kaawa.R;

public class RideInfo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_info);

        Bundle bundle = getIntent().getExtras();
        // With no extras the layout's own text stays; a single missing key prints as "null" in its
        // place.
        if (bundle != null) {
            TextView rideInfo = (TextView) findViewById(R.id.ride_info);
            rideInfo.setText(bundle.getString("message") + "\n" + bundle.getString("driverName") + "\n" + bundle.getString("driverPhone")
                    + "\n" + bundle.getString("carModel") + " " + bundle.getString("carNumber") + "\n" + bundle.getString("driverRating"));
        }
    }
}
