package com.h2o.nbtcdigitaltv.model.body;

public class BodyLogin {
    public BodyLogin(String u, String p, String t) {
        username = u;
        password = p;
        device_token = t;
        device = "android";
    }

    private String username;
    private String password;
    private String device_token;
    private String device;
}
