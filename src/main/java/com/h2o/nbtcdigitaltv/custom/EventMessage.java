/*
 * A fixed pair of a type string and a bundle, both final and public.
 */
package com.h2o.nbtcdigitaltv.custom;

import android.os.Bundle;

/**
 * Posted on the greenrobot EventBus between screens; receivers match on type and read the bundle.
 */
public class EventMessage {
    public final String type;
    public final Bundle bundle;

    public EventMessage(String type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }
}
