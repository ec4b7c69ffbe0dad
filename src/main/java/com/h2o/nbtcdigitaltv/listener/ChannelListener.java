/*
 * Callbacks for picking a channel, with its tag, title, logo and arguments, and for signing out.
 */
package com.h2o.nbtcdigitaltv.listener;

import android.os.Bundle;

public interface ChannelListener {
    void onChannelSelected(String tag, String title, String logo, Bundle args);

    void onSignOutClicked();
}
