/*
 * Payload carrying the email address for a password reset.
 */
package com.h2o.nbtcdigitaltv.model.body;

public class ForgotPassBody {
    public ForgotPassBody(String email) {
        this.email = email;
    }

    private String email;

}
