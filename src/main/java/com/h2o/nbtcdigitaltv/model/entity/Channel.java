/*
 * Describes a TV channel as read by Gson from the annotated JSON keys: its id, name, live stream
 * address and a media resource whose kind is given by the media type code.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("media_type") // media_type
    private int mediaType;

    @SerializedName("media_resource") // media_resource
    private String mediaResource;

    @SerializedName("live_url")
    private String liveUrl;


    public String getMediaResource() {
        return mediaResource;
    }


    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getLiveUrl(){return liveUrl;}

    /**
     * Only type code 1 counts as video; any other value, including 0 when the key is missing,
     * returns false.
     */
    public boolean isVideo() {
        return mediaType == 1;
    }

}
