package com.telradex.module.model;

import java.util.List;

public class UserInforResponse {
    public String state;
    public User user;
    public List<Talk> talks;
}
