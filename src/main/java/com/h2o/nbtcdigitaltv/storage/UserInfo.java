/*
 * Reads the signed-in user's name and id from the token that AppPreferences stores, by decoding
 * the JWT payload with the auth0 JWT library each time it is asked.
 */
package com.h2o.nbtcdigitaltv.storage;

import android.content.Context;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;

public class UserInfo {
    public static String getUsername(Context context) {
        final String token = AppPreferences.getToken(context);
        // An empty token means nobody is logged in, so no decode is tried and "" is returned.
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        // A stored string that is not a well-formed JWT makes this constructor throw.
        final JWT reader = new JWT(token);
        return reader.getClaim("username").asString();
    }

    public static int getUserId(Context context) {
        final String token = AppPreferences.getToken(context);
        // Without a token the id is 0, so callers can read 0 as no user.
        if (TextUtils.isEmpty(token)) {
            return 0;
        }
        final JWT reader = new JWT(token);
        // Reads the "id" claim as an integer.
        return reader.getClaim("id").asInt();
    }
}
