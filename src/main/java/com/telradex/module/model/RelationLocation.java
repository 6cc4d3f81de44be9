/*
 * Coordinates are kept as strings, not numbers, with a lastUpdateLocation string; longitude and
 * latitude must be parsed before any arithmetic.
 */
package com.telradex.module.model;

public class RelationLocation {


    public String longitude;
    public String latitude;
    public String lastUpdateLocation;

    @Override
    public String toString() {
        return "RelationLocation{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", lastUpdateLocation='" + lastUpdateLocation + '\'' +
                '}';
    }
}
