/*
 * Carries only a tag name, read by Gson from the tag_name key.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import com.google.gson.annotations.SerializedName;

public class TagName {
    public String getTagName() {
        return tagName;
    }

    @SerializedName("tag_name")
    private String tagName;
}
