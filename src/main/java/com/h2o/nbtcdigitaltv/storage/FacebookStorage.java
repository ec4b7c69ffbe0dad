/*
 * Saves one UserAccount as JSON under "facebook_info" in its own preferences file, and loads it
 * back; writes go through an editor that collects changes until apply().
 */
package com.h2o.nbtcdigitaltv.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.h2o.nbtcdigitaltv.model.UserAccount;

public class FacebookStorage {

    private final SharedPreferences prefs;

    public FacebookStorage(Context context) {
        // Takes the application context, so holding prefs does not keep the context passed in
        // alive.
        prefs = context.getApplicationContext().getSharedPreferences(
                "app.config.preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no account has been saved, since the default "" parses to null.
     */
    public UserAccount loadAccount() {
        FacebookJson json = new FacebookJson();
        String str = prefs.getString("facebook_info", "");
        return json.fromJson(str);
    }

    public FacebookStorageEditor edit() {
        return new FacebookStorageEditor(prefs);
    }

    /**
     * Chained editor over one SharedPreferences.Editor; clear and save only stage changes, and
     * nothing is written until apply() is called.
     */
    public static class FacebookStorageEditor {

        private final SharedPreferences.Editor editor;

        protected FacebookStorageEditor(SharedPreferences prefs) {
            editor = prefs.edit();
        }

        /**
         * Removes only the account key and leaves other entries in the file intact.
         */
        public FacebookStorageEditor clear() {
            editor.remove("facebook_info");
            return this;
        }

        public FacebookStorageEditor save(UserAccount account) {
            FacebookJson json = new FacebookJson();
            editor.putString("facebook_info", json.toJson(account));
            return this;
        }

        /**
         * Commits the staged changes in the background; without this call clear and save have no
         * effect.
         */
        public void apply() {
            editor.apply();
        }
    }
}
