/*
 * Envelope that also reads a top-level "token" string next to status and message.
 */
package com.h2o.nbtcdigitaltv.model.response;

public class TokenResponse extends BaseResponse<Object> {

    @com.google.gson.annotations.SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
