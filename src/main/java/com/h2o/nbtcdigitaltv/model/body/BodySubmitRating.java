package com.h2o.nbtcdigitaltv.model.body;

public class BodySubmitRating {
    public BodySubmitRating(int u, int s, int point, String l) {
        user_id = u;
        showtime_id = s;
        score = point;
        location = l;
    }

    private int user_id;

    private String location;

    private int showtime_id;

    private int score;

}
