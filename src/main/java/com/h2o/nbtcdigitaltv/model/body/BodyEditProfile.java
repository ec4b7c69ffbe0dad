/*
 * Request payload for editing a profile, filled once by constructor with no getters; phone is
 * always empty and device is always "android".
 */
package com.h2o.nbtcdigitaltv.model.body;

public class BodyEditProfile {
    /**
     * Leaves device_token null; use the other constructor when a device token should be sent.
     */
    public BodyEditProfile(String firstname, String lastname, String password, String email, String birthdate,
            String gender, String username) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        phone = "";
        this.birthdate = birthdate;
        this.gender = gender;
        this.username = username;
        this.device = "android";
        this.password = password;
    }


    /**
     * Same as the other constructor, but also sets device_token; note the token comes first and
     * the argument order otherwise matches.
     */
    public BodyEditProfile(String device_token, String firstname, String lastname, String password, String email,
            String birthdate, String gender, String username) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        phone = "";
        this.birthdate = birthdate;
        this.gender = gender;
        this.username = username;
        this.device_token = device_token;
        this.device = "android";
        this.password = password;
    }

    private String birthdate;
    private String firstname;
    private String lastname;
    private String email;
    private String username;
    private String phone;
    private String password;
    private String device;
    private String device_token;
    private String gender;
}
