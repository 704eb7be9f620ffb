/*
 * A mutable holder for one flight's fields, all set in the constructor and each readable and
 * replaceable through its own getter and setter.
 */
package com.taltemex.mode;

/**
 * One flight record as DBUtils stores it.
 */
public class UserDataBean {
    /**
     * date, time, location and duration are stored as text ready to show; FlightDatasActivity
     * prints them unchanged.
     */
    private String date;
    private String time;
    private String location;
    /**
     * FlightDatasActivity labels mileage and altitude in m and speed in m/s.
     */
    private float mileage;
    private float altitude;
    private float speed;
    private String duration;

    /**
     * Arguments follow the field order: date, time and location, then mileage, altitude and speed,
     * with duration last.
     */
    public UserDataBean(String date, String time, String location, float mileage, float altitude, float speed, String duration) {
        this.date = date;
        this.time = time;
        this.location = location;
        this.mileage = mileage;
        this.altitude = altitude;
        this.speed = speed;
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
