/*
 * Carries a tag's id and name, read by Gson from the id and tag_name JSON keys.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import com.google.gson.annotations.SerializedName;

public class Tag2 {
    public String getTagName() {
        return tagName;
    }

    public int getId() {
        return id;
    }

    @SerializedName("tag_name")
    private String tagName;

    @SerializedName("id")
    private int id;
}
