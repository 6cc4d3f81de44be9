/*
 * Reply listing full User objects together with a state string.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class TrustmeResponse {
   public List<User> users;
   public String state;
}
