/*
 * Top-level holder for a single "config" object read as WebLink, outside the status/message/data
 * envelope.
 */
package com.h2o.nbtcdigitaltv.model.response;

import com.h2o.nbtcdigitaltv.model.entity.WebLink;

public class ConfigResponse {

    @com.google.gson.annotations.SerializedName("config")
    private WebLink config;

    public WebLink getConfig() {
        return config;
    }
}
