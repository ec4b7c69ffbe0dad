/*
 * Holds one account's display name, photo URL and profile fields; FacebookStorage saves and loads
 * it as JSON through FacebookJson, so field names decide the stored keys.
 */
package com.h2o.nbtcdigitaltv.model;

public class UserAccount {

    /**
     * The default applies to new instances and, because the class has a no-arg constructor, also
     * to accounts read back from JSON that lack a name.
     */
    private String name = "Guest";
    // The photo URL, kept under the key "token" of the stored account
    private String token;
    /**
     * facebookId, firstName, lastName, email and id have setters but no getters here, so they
     * leave this class only through FacebookJson's field-based JSON.
     */
    private String facebookId;
    private String firstName;
    private String lastName;
    private String email;
    private long id;

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return token;
    }

    public UserAccount() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.token = photoUrl;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
