/*
 * Static helpers over SharedPreferences: the app-wide settings file holds the login token, while
 * files named by the caller hold a must-rate queue of showtimes stored as one Gson JSON string and
 * a flag for whether tags can be selected. Queue updates read the whole list, change it in memory
 * and write it back with apply(), so two updates racing on the same file can lose one change.
 */
package com.h2o.nbtcdigitaltv.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

    /**
     * Get application's SharedPreferences instance
     */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("APPLICATION_SETTINGS_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Callers pick the file name, so must-rate lists and tag flags are kept apart per name; the
     * same name must be used to read what was written.
     */
    public static SharedPreferences getNamedPreferences(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Appends to the end of the queue unless a showtime with the same id is already stored, e.g.
     * stored ids [5, 7] plus id 7 leave the list unchanged.
     */
    public static void addToMustRateList(Context context, String prefsName, Showtime showtime) {
        List<Showtime> list = getMustRateList(context, prefsName);

        // getMustRateList returns null when nothing has been stored yet, so the first add starts a
        // fresh list.
        if (list == null) {
            list = new ArrayList<>();
        }
        // skip if already stored
        for (Showtime item : list) {
            if (item.getId() == showtime.getId()) {
                return;
            }
        }
        Gson gson = new Gson();
        list.add(showtime);

        getNamedPreferences(context, prefsName).edit()
                .putString(mustRateListKey, gson.toJson(list)).apply();
    }

    /**
     * Deserializes the whole queue each call; returns null when the key is absent or holds JSON
     * null.
     */
    public static List<Showtime> getMustRateList(Context context, String prefsName) {
        String json = getNamedPreferences(context, prefsName).getString(mustRateListKey, "");
        return new Gson().fromJson(json, new TypeToken<List<Showtime>>() {}.getType());
    }

    public static void setCanSelectTag(Context context, String prefName, boolean canSelect) {

        getNamedPreferences(context, prefName).edit().putBoolean(canSelectTagKey, canSelect).apply();
    }

    /**
     * Returns "" when no token has been saved, which UserInfo treats as logged out.
     */
    public static String getToken(Context context) {
        return getAppPreferences(context).getString(tokenKey, "");
    }

    public static boolean canSelectTag(Context context, String prefName) {

        // Defaults to true, so a file that never had the flag set allows tag selection.
        return getNamedPreferences(context, prefName).getBoolean(canSelectTagKey, true);
    }

    public static void clearToken(Context context) {
        getAppPreferences(context).edit().remove(tokenKey).apply();
    }

    public static void setToken(Context context, String token) {
        getAppPreferences(context).edit().putString(tokenKey, token).apply();
    }

    /**
     * Drops the oldest entry, since adds append, e.g. ids [3, 8] become [8]; an empty or missing
     * list is written back unchanged.
     */
    public static void removeFirstFromMustRateList(Context context, String prefsName) {
        List<Showtime> list = getMustRateList(context, prefsName);

        if (list != null && list.size() > 0) {
            list.remove(0);
        }
        Gson gson = new Gson();

        // With a null list this writes JSON null, which getMustRateList reads back as null, so the
        // empty state is kept.
        getNamedPreferences(context, prefsName).edit()
                .putString(mustRateListKey, gson.toJson(list)).apply();
    }

    /**
     * Key names are public and not final; changing one at runtime changes where every later read
     * and write goes.
     */
    public static String tokenKey = "token";
    public static String channelFavKey = "channel_fav";
    public static String mustRateListKey = "list_must_rate";
    public static String canSelectTagKey = "can_select_tag";
}
