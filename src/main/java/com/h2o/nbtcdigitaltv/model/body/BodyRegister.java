/*
 * Registration payload copied straight from the constructor with no getters; phone and national_id
 * are always sent as empty strings, and facebook_id is whatever the caller passes, including null.
 */
package com.h2o.nbtcdigitaltv.model.body;

public class BodyRegister {
    public BodyRegister(String facebookId, String firstname, String lastname, String username, String password,
            String email, String birthdate, String gender) {
        this.firstname = firstname;
        this.username = username;
        this.email = email;
        this.birthdate = birthdate;
        this.lastname = lastname;
        this.gender = gender;
        phone = "";
        national_id = "";
        facebook_id = facebookId;
        this.password = password;
    }

    private String firstname;

    private String lastname;

    private String phone;

    private String username;

    private String email;

    private String password;

    private String national_id;

    private String birthdate;

    private String gender;

    private String facebook_id;

}
