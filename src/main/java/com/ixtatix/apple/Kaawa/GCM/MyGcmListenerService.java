/*
 * Receives GCM push messages and acts on each one according to its type key. A request message
 * carries the accepted driver's details. getDataFromGCM copies them into instance fields,
 * addDriverData packs those fields into an AcceptedDriverInfo, and the result goes either to an
 * active MainFragment as a local broadcast or into a notification that opens RideInfo. These three
 * steps share the fields and must run in that order. A rate_request message wakes the screen and
 * starts RateDriverActivity directly. A bulkNotification message posts a plain notification that
 * opens BulkNotificationActivity.
 */
package com.ixtatix.apple.Kaawa.GCM;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixtatix.apple.Kaawa.Activities.BulkNotificationActivity;
import com.ixtatix.apple.Kaawa.Activities.RateDriverActivity;
import com.ixtatix.apple.Kaawa.Activities.RideInfo;
import com.ixtatix.apple.Kaawa.DriversMark;
import com.ixtatix.apple.Kaawa.Fragments.DrawerFragments.MainFragment;
import com.ixtatix.apple.Kaawa.Models.AcceptedDriverInfo;
import com.ixtatix.apple.Kaawa.R;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * State parsed from the incoming bundle. These fields outlive a single message, so each
     * parsing method either overwrites or resets the ones it relies on.
     */
    private String driverId;
    private String rideId;
    private String driverName;
    private String driverPhone;
    private String driverLatitude;
    private String driverLongitude;
    private String carModel;
    private String carNumber;
    private String driverRating;
    private String driverImage;

    /**
     * Trip details read only on the rate_request path and passed on to RateDriverActivity.
     */
    private String startLatitude;
    private String startLongitude;
    private String endLatitude;
    private String endLongitude;
    private String date;
    private String distance;
    private String chargeEstimate;
    private String rideTime;

    /**
     * The destination is optional in request messages and stays null when its keys are absent.
     */
    private String destinationLatitude;
    private String destinationLongitude;
    private String message;
    /**
     * Built by addDriverData and read by sendNotification, so it reflects the most recent request
     * message that had a driverId.
     */
    private AcceptedDriverInfo acceptedDriverInfo;
    /**
     * Static, so the keyguard lock disabled by wakeUpDevice stays reachable after that method
     * returns. It is reassigned on each wake-up that happens while the screen is off.
     */
    public static KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Called when message is received.

     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("Message:",""+data);
        // Selects the action. A type that matches none of the three branches is only logged.
        String type = data.getString("type");

        if(type.equals("request")) {
            getDataFromGCM(data);
            // A request message stops the DriversMark timer if it is still running.
            if (DriversMark.isTimerRunning)
                DriversMark.timer.cancel();

            // Only a message with a driverId is acted on. Without one, the parsed fields are kept
            // but nothing is shown.
            if (driverId != null) {
                addDriverData();
                // When MainFragment is active, the driver details go to it as a local broadcast,
                // with the object stored under DriverInfoObject. Otherwise a system notification
                // is posted, so the two never both happen.
                if (MainFragment.active) {
                    Intent intent = new Intent("request-success");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DriverInfoObject", acceptedDriverInfo);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {
                    sendNotification(message);
                }
            }
        }
        else if (type.equals("rate_request")){
            // The screen is woken before the activity starts so the rating screen appears even on
            // a dark, locked device.
            wakeUpDevice();
            getRateRequestData(data);
        } else if(type.equals("bulkNotification")) {
            message = data.getString("message");
            sendBulkNotification(message);
        }
    }

    private void sendBulkNotification(String message) {
        Intent intent = new Intent(this, BulkNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);

        // Request code 0 with FLAG_UPDATE_CURRENT makes a new bulk message replace the extras of
        // any pending intent still waiting, so a tap shows the newest text. FLAG_ONE_SHOT lets the
        // intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.taxi_marker)
                .setContentTitle("Kaawa")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each bulk notification replace the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendNotification(String message) {
        Intent intent = new Intent(this, RideInfo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras come from acceptedDriverInfo, so addDriverData must have run first. The
        // message parameter holds the same text and is used only as the notification body.
        intent.putExtra("message",acceptedDriverInfo.getMessage());
        intent.putExtra("rideId",acceptedDriverInfo.getRideId());
        intent.putExtra("driverName",acceptedDriverInfo.getDriverName());
        intent.putExtra("driverPhone",acceptedDriverInfo.getDriverContactNo());
        intent.putExtra("driverLatitude",acceptedDriverInfo.getDriverLatitude());
        intent.putExtra("driverLongitude",acceptedDriverInfo.getDriverLongitude());
        intent.putExtra("carModel",acceptedDriverInfo.getCarModel());
        intent.putExtra("carNumber",acceptedDriverInfo.getCarNumber());
        intent.putExtra("driverRating",acceptedDriverInfo.getDriverRating());

        // Optional values are added only when present, so RideInfo can detect a missing image or
        // destination by the absent extra.
        if(acceptedDriverInfo.getDriverImage() != null)
            intent.putExtra("driverImage", acceptedDriverInfo.getDriverImage());
        if(acceptedDriverInfo.getDestinationLatitude() != null)
            intent.putExtra("destinationLatitude",acceptedDriverInfo.getDestinationLatitude());
        if(acceptedDriverInfo.getDestinationLongitude() != null)
            intent.putExtra("destinationLongitude",acceptedDriverInfo.getDestinationLongitude());

        // rideId must parse as an integer, because it serves as both the request code and the
        // notification id. Each ride therefore gets its own notification, and a second message
        // with rideId "42" replaces notification 42.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.valueOf(rideId), intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.taxi_marker)
                .setContentTitle("Kaawa")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Integer.valueOf(rideId), notificationBuilder.build());
    }

    public void getDataFromGCM(Bundle data){
        // Clear the optional fields first, because a message without these keys would otherwise
        // keep the previous message's values.
        driverImage = destinationLatitude = destinationLongitude = null;
        message = data.getString("message");
        rideId=data.getString("rideId");
        driverId=data.getString("driverId");
        driverName=data.getString("driverName");
        // Bundle keys and field names differ. driverContactNo becomes driverPhone, vehicleType
        // becomes carModel, vehicleNo becomes carNumber, and latitude/longitude give the driver's
        // position.
        driverPhone=data.getString("driverContactNo");
        driverLatitude=data.getString("latitude");
        driverLongitude=data.getString("longitude");
        carModel=data.getString("vehicleType");
        carNumber=data.getString("vehicleNo");
        driverRating=data.getString("driverAverageRating");
        rideTime=data.getString("rideTime");
        if(data.getString("image") != null)
            driverImage = data.getString("image");
        if(data.getString("destinationLatitude")!=null)
            destinationLatitude=data.getString("destinationLatitude");
        if(data.getString("destinationLongitude")!=null)
            destinationLongitude=data.getString("destinationLongitude");
        Log.d("Desttination:",destinationLatitude+" "+destinationLongitude);
    }

    /**
     * Copies the fields parsed by getDataFromGCM into a new AcceptedDriverInfo. The optional
     * setters are skipped when a value is null, leaving whatever default AcceptedDriverInfo holds.
     */
    public void addDriverData(){
        acceptedDriverInfo = new AcceptedDriverInfo();
        acceptedDriverInfo.setMessage(message);
        acceptedDriverInfo.setRideId(rideId);
        acceptedDriverInfo.setDriverId(driverId);
        acceptedDriverInfo.setDriverName(driverName);
        acceptedDriverInfo.setDriverContactNo(driverPhone);
        acceptedDriverInfo.setDriverLatitude(driverLatitude);
        acceptedDriverInfo.setDriverLongitude(driverLongitude);
        acceptedDriverInfo.setCarModel(carModel);
        acceptedDriverInfo.setCarNumber(carNumber);
        acceptedDriverInfo.setDriverRating(driverRating);

        if(driverImage != null)
             acceptedDriverInfo.setDriverImage(driverImage);
        if(destinationLatitude!=null)
            acceptedDriverInfo.setDestinationLatitude(destinationLatitude);
        if(destinationLongitude!=null)
            acceptedDriverInfo.setDestinationLongitude(destinationLongitude);
        Log.d("Destination:",""+acceptedDriverInfo);
    }

    /**
     * Parses a rate_request bundle and forwards the values as strings to RateDriverActivity,
     * passing rideDate on as date and image as driverImage. A missing key is forwarded as null.
     * This overwrites rideId, driverName, carNumber and driverImage, which the request path also
     * uses.
     */
    public void getRateRequestData(Bundle data) {
        rideId = data.getString("rideId");
        driverName = data.getString("driverName");
        startLatitude = data.getString("startLatitude");
        startLongitude = data.getString("startLongitude");
        endLatitude = data.getString("endLatitude");
        endLongitude = data.getString("endLongitude");
        carNumber = data.getString("vehicleNo");
        date = data.getString("rideDate");
        distance = data.getString("distance");
        chargeEstimate = data.getString("chargeEstimate");
        driverImage = data.getString("image");
        Log.d("Car number",""+carNumber);
        Intent intent = new Intent(this,RateDriverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("rideId",rideId);
        bundle.putString("driverName",driverName);
        bundle.putString("startLatitude",startLatitude);
        bundle.putString("startLongitude",startLongitude);
        bundle.putString("endLatitude",endLatitude);
        bundle.putString("endLongitude",endLongitude);
        bundle.putString("date",date);
        bundle.putString("carNumber",carNumber);
        bundle.putString("distance",distance);
        bundle.putString("chargeEstimate",chargeEstimate);
        bundle.putString("driverImage", driverImage);
        intent.putExtras(bundle);
        // A service is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void wakeUpDevice() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Nothing happens when the screen is already on, and keyguardLock keeps its earlier value
        // in that case.
        if (pm.isScreenOn() == false) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
            // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on. The 60 *
            // 1000 ms timeout releases the lock by itself after one minute.
            wakeLock.acquire(60 * 1000);
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("TAG");
            // Disables the lock screen so the started activity is visible. It stays disabled until
            // reenableKeyguard is called on keyguardLock.
            keyguardLock.disableKeyguard();
        }
    }
}
