/*
 * Reply listing UserLocation entries for several people, plus the message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class LocationResponse {
   public List<UserLocation> persons;
   public String msgId;
}
