/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.telradex.nim.model;

public class FriendItem {
}
