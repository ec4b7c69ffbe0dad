/*
 * Gives the inherited client the TV service's versioned base path by overriding getBaseUrl.
 */
package com.h2o.nbtcdigitaltv.services.client;

import android.content.Context;

public class TvServiceClient extends BaseServiceClient {

    public TvServiceClient(Context context) {
        super(context);
    }

    @Override
    public String getBaseUrl() {
        return "service.tv.example/v2/";
    }
}
