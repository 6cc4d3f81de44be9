/*
 * Serializable room record with an id, a type, a list of accounts and an admin; the no-argument
 * constructor leaves all four fields null.
 */
package com.telradex.model;

import java.io.Serializable;
import java.util.List;

public class RoomModel implements Serializable {
    /**
     * Serialization also writes the accounts list, so whatever List is assigned to it must itself
     * be serializable.
     */
    public String roomId;
    public String type;

    public List<String> accounts;
    public String admin;

    public RoomModel(){}

    @Override
    public String toString() {
        return "RoomModel{" +
                "roomId='" + roomId + '\'' +
                ", type='" + type + '\'' +
                ", accounts=" + accounts +
                ", admin='" + admin + '\'' +
                '}';
    }
}
