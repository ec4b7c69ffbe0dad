package com.h2o.nbtcdigitaltv.model.day;

/**
 * Three fixed days with indexes 1 to 3; toString returns the label, which matches each constant's
 * name.
 */
public enum Day {

    TODAY("TODAY", 1), TOMORROW("TOMORROW", 2), NEXT_TOMORROW("NEXT_TOMORROW", 3);

    private String label;
    private int index;

    Day(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return label;
    }
}
