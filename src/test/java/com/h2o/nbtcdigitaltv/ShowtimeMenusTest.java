/*
 * Checks the per-show menus on three screens: the popup on a main-screen card and the dialog on
 * see-more and search rows. Each offers detail and share; detail must start ShowDetailActivity
 * with the showtime id and title, and share must pass on to a second dialog whose row sends the
 * show's link. Dialog lists have had no layout pass, so clickRow lays them out before clicking.
 */
package com.h2o.nbtcdigitaltv;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.activity.SearchProgramActivity;
import com.h2o.nbtcdigitaltv.activity.SeeMoreActivity;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ShowtimeMenusTest extends AppTestBase {

    /**
     * A local helper because this class extends AppTestBase directly, not ScreenSteps.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays the list out (a dialog's list has had no layout pass yet) and clicks one row. */
    private static void clickRow(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt counts laid-out children, which matches the adapter position only because a
        // fresh list has not scrolled.
        list.getChildAt(row).performClick();
    }

    private static MaterialDialog latestDialog() {
        // Throws ClassCastException if the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertOpensDetail(Activity screen, int showtimeId, String title) {
        Intent detail = nextStarted(screen);
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        // -1 as the default makes a missing showtime_id fail the check.
        assertEquals(showtimeId, detail.getIntExtra("showtime_id", -1));
        assertEquals(title, detail.getStringExtra("header_program_title"));
    }

    @Test
    public void cardPopupOffersDetailAndShareAndDetailOpensTheShow() {
        signIn(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View action = main.findViewById(R.id.img_action);
        // The first action icon's grandparent is the first card, "Morning Brief".
        assertEquals("Morning Brief", text((View) action.getParent().getParent(), R.id.txt_title));

        action.performClick();
        // The popup is not in the view tree, so it is taken from the shadow application's latest
        // popup window.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.listView);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals(context.getString(R.string.program_detail), text(menu.getAdapter().getView(0, null, menu), R.id.txt_popup_title));
        assertEquals(context.getString(R.string.share_this_program), text(menu.getAdapter().getView(1, null, menu), R.id.txt_popup_title));

        // Choosing row 0 opens the detail of showtime 1 and closes the popup.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        assertOpensDetail(main, 1, "Morning Brief");
        assertFalse(popup.isShowing());
    }

    @Test
    public void planDialogListsDetailAndShareAndDetailOpensTheShow() {
        // The promote flag gives the first row "Cartoon Parade", whose dialog title repeats the
        // row title.
        Activity screen = Robolectric.buildActivity(SeeMoreActivity.class,
                new Intent(context, SeeMoreActivity.class).putExtra("is_see_more_promote", true)).setup().get();
        idle();
        String title = text(screen.getWindow().getDecorView(), R.id.title_show_time);
        assertEquals("Cartoon Parade", title);
        screen.findViewById(R.id.action).performClick();
        MaterialDialog choices = latestDialog();
        assertEquals(title, choices.getTitleView().getText().toString());
        assertEquals("[รายละเอียด, แชร์]", choices.getItems().toString());

        clickRow(choices.getRecyclerView(), 0);
        // Row 0, "รายละเอียด", opens showtime 23 with the row title as header.
        assertOpensDetail(screen, 23, title);
    }

    @Test
    public void scheduleDialogShareSendsTheShowLinkThroughTheChosenApp() {
        Activity screen = Robolectric.buildActivity(SearchProgramActivity.class,
                new Intent(context, SearchProgramActivity.class).putExtra("search_result", "night report")).setup().get();
        idle();
        assertEquals("Night Report", text(screen.getWindow().getDecorView(), R.id.title_show_time));
        screen.findViewById(R.id.action).performClick();
        MaterialDialog choices = latestDialog();
        assertEquals("[รายละเอียด, แชร์]", choices.getItems().toString());

        // Row 1, "แชร์", opens a second dialog titled "แชร์"; its row 1 sends the link for
        // showtime 9 and closes it.
        clickRow(choices.getRecyclerView(), 1);
        MaterialDialog share = latestDialog();
        assertEquals("แชร์", share.getTitleView().getText().toString());
        clickRow(share.getRecyclerView(), 1);
        Intent sent = nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(baseUrl().replace("/v2/", "/share/9"), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.isShowing());
    }
}
