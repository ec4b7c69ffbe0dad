package com.h2o.nbtcdigitaltv.model.body;

/**
 * Payload carrying a single tag name for the user.
 */
public class BodyUserTags {
    public BodyUserTags(String tagName) {
        tag_name = tagName;
    }

    private String tag_name;

}
