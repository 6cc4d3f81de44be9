package com.telradex.module.model;

public class UserTalkResponse {
    public String state;
    public Forum talkDetails;
}
