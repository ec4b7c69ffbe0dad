/*
 * Callback reporting the number of stars given to a program.
 */
package com.h2o.nbtcdigitaltv.listener;

public interface RatingListener {
    void onRated(int programId, int stars);
}
