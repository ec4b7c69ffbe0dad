/*
 * Holds the Android Context passed to its constructor in a private field.
 */
package com.h2o.nbtcdigitaltv.services;

import android.content.Context;

public class AppContextHolder {

    private Context context;

    public AppContextHolder(Context c) {
        context = c;
    }
}
