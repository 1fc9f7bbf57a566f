/*
 * Every backend endpoint is built by appending a path to MAIN_URL, so changing the host or port in
 * MAIN_URL redirects all requests at once.
 */
package com.ixtatix.apple.Kaawa.Constants;

public class URLS {

    /**
     * Ends with a slash, so each appended path starts without one; for example, loginPost becomes
     * MAIN_URL followed by Kaawa/api/login/customer/.
     */
    public static final String MAIN_URL = "https://app-backend.example:8080/";
    public static final String loginPost = MAIN_URL+ "Kaawa/api/login/customer/";
    public static final String registerPost = MAIN_URL+"Kaawa/api/register/customer/";
    public static final String nearbyDrivers = MAIN_URL+"Kaawa/api/driver/drivers_in_area/";
    /**
     * Some endpoints, like this one, have no trailing slash while others do, so anything appended
     * must follow that endpoint's own form.
     */
    public static final String updateDriverRating = MAIN_URL+"Kaawa/api/ride/driver_rating";
    public static final String sendNotification = MAIN_URL+"Kaawa/api/notification/gcm_notification";
    public static final String registerToken = MAIN_URL+"Kaawa/api/notification/token_registration/";
    public static final String emergencyNotify = MAIN_URL+"Kaawa/api/emergency/police/";
    public static final String driverImageURL = MAIN_URL+"Kaawa/images/";
    /**
     * Has the same value as driverImageURL, so both point to the same images folder.
     */
    public static final String profileImageURL = MAIN_URL+"Kaawa/images/";
    public static final String unratedLastTrip = MAIN_URL+"Kaawa/api/customer/last_trip/";
    public static final String lastTrips = MAIN_URL+"Kaawa/api/customer/customer_last_trips/";
    public static final String checkEndRide = MAIN_URL+"Kaawa/api/ride/check_end_ride";
    public static final String logout = MAIN_URL+"Kaawa/api/customer/logout/";
    public static final String cancelRide = MAIN_URL+"Kaawa/api/ride/cancel_ride";
    public static final String verifyNumber = MAIN_URL+"Kaawa/api/sparrow_sms/mobile_verification/";
    public static final String forgotPasswordURL = MAIN_URL+"Kaawa/mail/forgot_password/";

}
