/*
 * Reply listing user ids as integers together with the message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class TrustResponse {
  public String msgId;
  public List<Integer> users;
}
