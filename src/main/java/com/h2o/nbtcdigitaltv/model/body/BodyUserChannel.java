package com.h2o.nbtcdigitaltv.model.body;

public class BodyUserChannel {
    public BodyUserChannel(int c, String l) {
        channel_id = c;
        location = l;
    }

    private int channel_id;

    private String location;

}
