/*
 * Empty class with no fields or methods declared.
 */
package com.telradex.im.nim.model;

public class UserModel {
}
