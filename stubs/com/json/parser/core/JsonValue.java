// Stand-in for a small JSON reader library: one value read by JsonReader.
package com.json.parser.core;

import com.google.gson.JsonElement;

public class JsonValue {

    private final JsonElement element;

    JsonValue(JsonElement element) {
        this.element = element;
    }

    /**
     * A string or other plain value as text; an object or array as its JSON text.
     */
    public String getString() {
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
