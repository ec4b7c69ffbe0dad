package com.h2o.nbtcdigitaltv.model.body;

public class ForgotPassBody {
    public ForgotPassBody(String e) {
        email = e;
    }

    private String email;

}
