// Stand-in for a small JSON reader library: reads one JSON object (or a JWT's claims) with Gson
// and hands out its top-level values by key.
package com.json.parser.core;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class JsonReader {

    private final JsonObject object;

    /**
     * A JWT is read as its payload's claims. Other text that is not a JSON object leaves the
     * reader empty.
     */
    public JsonReader(String json) {
        JsonObject parsed = null;
        try {
            if (!json.trim().startsWith("{") && json.split("\\.").length == 3) {
                json = new String(Base64.decode(json.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            }
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                parsed = element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            parsed = null;
        }
        this.object = parsed;
    }

    /**
     * The value under the key, or null when the key is absent, holds JSON null, or the text
     * was not a JSON object.
     */
    public JsonValue getValue(String key) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return new JsonValue(element);
    }
}
