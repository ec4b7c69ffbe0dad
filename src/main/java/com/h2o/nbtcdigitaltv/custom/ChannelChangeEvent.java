/*
 * Pairs an event type with an optional bundle for ChannelEventBus; the type decides which keys the
 * bundle holds.
 */
package com.h2o.nbtcdigitaltv.custom;

import android.os.Bundle;

/**
 * Posted on ChannelEventBus. DELETE_PROGRAM carries the removed program's id under "program_id".
 */
public class ChannelChangeEvent {
    public static final int EVENT_CHANGE = 1;
    public static final int DELETE_PROGRAM = 2;

    /**
     * Either EVENT_CHANGE or DELETE_PROGRAM.
     */
    private int eventType;
    private Bundle bundle;

    public ChannelChangeEvent(int eventType, Bundle bundle) {
        this.eventType = eventType;
        this.bundle = bundle;
    }

    public int getEventType() {
        return eventType;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
