/*
 * Carries the same five JSON fields as Channel, mapped by Gson from the same keys, with matching
 * getters and the same video rule.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import com.google.gson.annotations.SerializedName;

public class ChannelItem {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("media_type")
    private int mediaType;

    @SerializedName("media_resource")
    private String mediaResource;

    @SerializedName("live_url")
    private String liveUrl;

    /**
     * Type code 1 means video; every other value returns false.
     */
    public boolean isVideo() {
        return mediaType == 1;
    }

    public String getMediaResource() {
        return mediaResource;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
