/*
 * Callback reporting which share option position was chosen.
 */
package com.h2o.nbtcdigitaltv.listener;

public interface ShareChoiceListener {
    void onShareOptionSelected(int position);
}
