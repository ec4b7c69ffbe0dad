/*
 * Hands out one lazily created bus and lets any object be posted to all observers.
 */
package com.h2o.nbtcdigitaltv.custom;

import java.util.Observable;

/**
 * One bus for channel and program changes; observers get each posted event.
 */
public class ChannelEventBus extends Observable {
    private static ChannelEventBus instance;

    public static ChannelEventBus getInstance() {
        if (instance == null) {
            instance = new ChannelEventBus();
        }
        return instance;
    }

    public void post(Object event) {
        // java.util.Observable notifies only after setChanged, so each post marks a change first;
        // notifyObservers then clears the mark.
        setChanged();
        notifyObservers(event);
    }
}
