/*
 * Shared helpers for the screen tests: finding a showing MaterialDialog by title, reading toasts,
 * strings and TextViews, and tapping RecyclerView rows. Rows only exist after a layout pass, so
 * laid forces one at a fixed size and tap relies on it.
 */
package com.h2o.nbtcdigitaltv;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Small steps shared by the screen tests: server calls through ApiClient, dialogs, lists. */
abstract class ScreenSteps extends AppTestBase {

    /** The latest dialog still showing with this title, or null. */
    static MaterialDialog shown(String title) {
        idle();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest so the latest matching dialog wins; isShowing skips
        // dismissed dialogs still in Robolectric's list.
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog d = all.get(i);
            if (d instanceof MaterialDialog && d.isShowing()
                    && title.equals(((MaterialDialog) d).getTitleView().getText().toString())) {
                return (MaterialDialog) d;
            }
        }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String str(int id) {
        return context.getString(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list, laid out so every row has its view. */
    static RecyclerView laid(RecyclerView list) {
        idle();
        // Exact 480x3000 measure and layout bind the rows that fit; without this pass
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list;
    }

    /** Clicks the view with the id inside the row at the position (the row itself when absent). */
    static void tap(RecyclerView list, int position, int id) {
        // Throws NullPointerException when the position was not laid out within the 3000-pixel
        // height.
        View row = laid(list).findViewHolderForAdapterPosition(position).itemView;
        View target = row.findViewById(id);
        (target != null ? target : row).performClick();
        idle();
    }
}
