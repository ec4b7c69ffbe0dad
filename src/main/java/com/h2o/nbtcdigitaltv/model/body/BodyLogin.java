/*
 * Login payload of username, password and device token, with device fixed to "android".
 */
package com.h2o.nbtcdigitaltv.model.body;

public class BodyLogin {
    public BodyLogin(String username, String password, String deviceToken) {
        this.username = username;
        this.password = password;
        device_token = deviceToken;
        device = "android";
    }

    private String username;
    private String password;
    private String device_token;
    private String device;
}
