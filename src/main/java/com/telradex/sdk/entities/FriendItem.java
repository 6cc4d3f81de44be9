/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.telradex.sdk.entities;

public class FriendItem {
}
