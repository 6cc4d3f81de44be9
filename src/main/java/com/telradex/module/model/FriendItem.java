/*
 * Has no fields or methods, so its instances carry no data.
 */
package com.telradex.module.model;

public class FriendItem {

}
