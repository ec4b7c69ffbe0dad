/*
 * Base for responses that Gson fills from the JSON keys status, message and data, with subclasses
 * fixing the data type I.
 */
package com.h2o.nbtcdigitaltv.model.response;

public abstract class BaseResponse<I> {

    @com.google.gson.annotations.SerializedName("status")
    private int status;

    @com.google.gson.annotations.SerializedName("message")
    private String message;

    @com.google.gson.annotations.SerializedName("data")
    private I data;

    public I getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
