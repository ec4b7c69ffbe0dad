/*
 * Holds the user's profile fields as read by Gson from the annotated keys, and gives the birthdate
 * back as a plain calendar date.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import com.google.gson.annotations.SerializedName;

import org.joda.time.format.DateTimeFormat;

public class UserProfile {

    @SerializedName("firstname")
    private String firstName;

    @SerializedName("lastname")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("birthdate")
    private String birthdate;

    @SerializedName("gender")
    private String gender;


    public String getFirstName() {
        return firstName;
    }


    public String getLastName() {
        return lastName;
    }


    public String getEmail() {
        return email;
    }

    /**
     * Expects the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form and returns only its yyyy-MM-dd part. The Z is
     * matched as a literal, so no time-zone shift happens before the time is dropped. A value in
     * another layout throws IllegalArgumentException.
     */
    public String getBirthdateIso(){
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parseLocalDateTime(birthdate).toLocalDate().toString();
    }

    public String getGender() {
        return gender;
    }

}
