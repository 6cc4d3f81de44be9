package com.telradex.model;

/**
 * Empty class with no fields or methods.
 */
public class UserModel {

}
