/*
 * Keeps a position as longitude and latitude strings plus a last-update string, so the coordinates
 * must be parsed before any arithmetic. toString prints all three quoted.
 */
package com.telradex.sdk.entities;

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
