package com.h2o.nbtcdigitaltv.storage;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.a.e_2;

public class UserInfo {
    public static String getUsername(Context context) {
        final String token = AppPreferences.getToken(context);
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        final e_2 reader = new e_2(token);
        return reader.a("username").b();
    }

    public static int getUserId(Context context) {
        final String token = AppPreferences.getToken(context);
        if (TextUtils.isEmpty(token)) {
            return 0;
        }
        final e_2 reader = new e_2(token);
        return reader.a("id").a().intValue();
    }
}
