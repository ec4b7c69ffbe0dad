/*
 * Carries one web address, read by Gson from the web_url key.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import com.google.gson.annotations.SerializedName;

public class WebLink {

    @SerializedName("web_url")
    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }

}
