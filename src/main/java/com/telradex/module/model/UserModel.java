package com.telradex.module.model;

public class UserModel {
}
