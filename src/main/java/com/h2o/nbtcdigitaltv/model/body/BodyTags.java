/*
 * Payload carrying a single tag name.
 */
package com.h2o.nbtcdigitaltv.model.body;

public class BodyTags {
    public BodyTags(String tagName) {
        tag_name = tagName;
    }

    private String tag_name;

}
