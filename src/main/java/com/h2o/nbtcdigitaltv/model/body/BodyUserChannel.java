package com.h2o.nbtcdigitaltv.model.body;

/**
 * Payload naming one channel by id together with a location.
 */
public class BodyUserChannel {
    public BodyUserChannel(int channelId, String location) {
        channel_id = channelId;
        this.location = location;
    }

    private int channel_id;

    private String location;

}
