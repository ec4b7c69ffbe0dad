/*
 * Rating payload tying a user and showtime to a score and location; values are stored as given
 * with no range check.
 */
package com.h2o.nbtcdigitaltv.model.body;

public class BodySubmitRating {
    public BodySubmitRating(int userId, int showtimeId, int score, String location) {
        user_id = userId;
        showtime_id = showtimeId;
        this.score = score;
        this.location = location;
    }

    private int user_id;

    private String location;

    private int showtime_id;

    private int score;

}
