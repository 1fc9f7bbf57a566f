/*
 * Carries an accepted ride's driver and destination details as plain strings. Being Serializable
 * lets the whole object travel as one intent extra, which is how MainFragment reads it under
 * "DriverInfoObject". Coordinates and rating stay as text, so any number parsing is left to
 * whoever reads them.
 */
package com.ixtatix.apple.Kaawa.Models;

import java.io.Serializable;

/**
 * Setters and getters do no checks, so null and empty values pass through unchanged.
 */
public class AcceptedDriverInfo implements Serializable {

    /**
     * First line of the Home driver text, above the driver name and car number.
     */
    private String message;
    private String rideId;
    private String driverId;
    private String driverName;
    private String driverContactNo;
    /**
     * Latitude and longitude are kept as received text, such as "27.71" and "85.32", with no range
     * check.
     */
    private String driverLatitude;
    private String driverLongitude;
    private String carModel;
    /**
     * Last line of the Home driver text.
     */
    private String carNumber;
    /**
     * Rating as text, such as "4.5"; nothing here limits its range.
     */
    private String driverRating;
    private String driverImage;
    /**
     * Destination coordinates, also unparsed strings.
     */
    private String destinationLatitude;
    private String destinationLongitude;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRideId() {
        return rideId;
    }

    public void setRideId(String rideId) {
        this.rideId = rideId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverContactNo() {
        return driverContactNo;
    }

    public void setDriverContactNo(String driverContactNo) {
        this.driverContactNo = driverContactNo;
    }

    public String getDriverLatitude() {
        return driverLatitude;
    }

    public void setDriverLatitude(String driverLatitude) {
        this.driverLatitude = driverLatitude;
    }

    public String getDriverLongitude() {
        return driverLongitude;
    }

    public void setDriverLongitude(String driverLongitude) {
        this.driverLongitude = driverLongitude;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public String getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(String destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }
}
