/*
 * Adds nothing of its own; it has exactly Showtime's fields and methods.
 */
package com.h2o.nbtcdigitaltv.model.entity;

public class ShowtimeDetail extends Showtime {
}
