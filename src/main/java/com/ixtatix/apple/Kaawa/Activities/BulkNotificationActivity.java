/*
 * Displays a broadcast message: the starting intent's "message" string extra is put into the
 * message view, and a missing extra gives null, which a TextView shows as empty text.
 */
package com.ixtatix.apple.Kaawa.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixtatix.apple.Kaawa.R;

public class BulkNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_notification);

        TextView message = (TextView) findViewById(R.id.message);
        message.setText(getIntent().getStringExtra("message"));
    }
}
