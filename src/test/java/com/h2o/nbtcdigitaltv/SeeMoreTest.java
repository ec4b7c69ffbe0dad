/*
 * Checks the three "see more" entry points on the main screen. Each link's intent is captured from
 * the main activity, then replayed into its own SeeMoreActivity, where the title, first page size,
 * page size after reaching the end and the last row's text are checked.
 */
package com.h2o.nbtcdigitaltv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.activity.SeeMoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SeeMoreTest extends MainScreenTestBase {

    @Test
    public void eachSeeMoreModeListsItsShowsAndLoadsTheNextPageAtTheEnd() {
        signIn(true);
        startMain();
        // Intents are collected first because all three links live on the main screen, before any
        // SeeMoreActivity is built.
        Intent promoted = seeMore(homeSection(0));
        Intent recommended = seeMore(homeSection(1));
        openChannel(1);
        Intent channel = seeMore(page().getView().findViewById(R.id.recycler_slide));

        // Promoted shows 14 and stays at 14, so it has no second page; recommended grows from 20
        // to 23.
        pages(promoted, "รายการยอดนิยม", 14, 14, "Night Report");
        pages(recommended, "รายการแนะนำ", 20, 23, "Family Ties");
        pages(channel, "รายการแนะนำ", 5, 5, "Ocean Stories");
    }

    private Intent seeMore(View section) {
        section.findViewById(R.id.txt_see_more_child_recyclerview).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SeeMoreActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void pages(Intent intent, String title, int first, int all, String last) {
        SeeMoreActivity screen = Robolectric.buildActivity(SeeMoreActivity.class, intent).setup().get();
        idle();
        assertEquals(title, ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(first, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // A second scroll to the end must not add rows beyond the expected total.
        scrollToEnd(list);
        assertEquals(all, list.getAdapter().getItemCount());
        assertTrue(texts(list.findViewHolderForAdapterPosition(all - 1).itemView).contains(last));
    }
}
