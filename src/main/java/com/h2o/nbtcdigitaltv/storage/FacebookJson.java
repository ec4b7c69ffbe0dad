/*
 * Converts a UserAccount to and from JSON with a default Gson, using the object's field names as
 * keys.
 */
package com.h2o.nbtcdigitaltv.storage;

import com.google.gson.Gson;
import com.h2o.nbtcdigitaltv.model.UserAccount;

public class FacebookJson {
    public UserAccount fromJson(String str) {
        Gson gson = new Gson();
        // Reading an empty string yields null rather than an account.
        return gson.fromJson(str, UserAccount.class);
    }

    public String toJson(UserAccount account) {
        Gson gson = new Gson();
        return gson.toJson(account, UserAccount.class);
    }
}
