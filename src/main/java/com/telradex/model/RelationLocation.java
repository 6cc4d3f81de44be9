package com.telradex.model;

/**
 * Latitude, longitude and last update time, all stored as strings.
 */
public class RelationLocation {

    public String latitude;
    public String lastUpdateLocation;

    public String longitude;
}
