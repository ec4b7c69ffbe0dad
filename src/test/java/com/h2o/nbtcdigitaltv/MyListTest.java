/*
 * Checks the My programs page. One program is followed on its detail screen and another is added
 * through ApiClient; both must appear under the three day tabs. Deleting one through the row's
 * action, its options dialog and a confirm dialog must remove it from every tab, cancel its alarm
 * and drop it from the server. pages holds MyProgramFragment's child FragmentManager; the test
 * sets it before page and titles read it.
 */
package com.h2o.nbtcdigitaltv;

import android.app.AlarmManager;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.fragment.MyProgramFragment;
import com.h2o.nbtcdigitaltv.model.response.SerializableListResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowInfoResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyListTest extends ScreenSteps {
    private FragmentManager pages;

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so days 0 to 2
     * reach the three tabs' fragments.
     */
    private RecyclerView page(int day) {
        return (RecyclerView) pages.findFragmentByTag("android:switcher:" + R.id.pager + ":" + day)
                .getView().findViewById(R.id.recycler_view);
    }

    /** The titles of a day's rows, "," after each. */
    private String titles(int day) {
        // Every row is read through findViewHolderForAdapterPosition, so all must be laid out. For
        // example, two rows give "Morning Brief,Ocean Stories," and none gives "".
        RecyclerView list = laid(page(day));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title_show_time)).getText()).append(',');
        }
        return out.toString();
    }

    @Test
    public void dayTabsListFollowedProgramsAndDeleteRemovesThem() {
        signIn(true);
        // Showtime 1: Morning Brief (program 101), every day; followed on its detail screen, which sets its reminder.
        Robolectric.buildActivity(ShowDetailActivity.class, new Intent(context, ShowDetailActivity.class)
                .putExtra("showtime_id", 1)).setup().get().findViewById(R.id.group_follow).performClick();
        AppTestBase.<ShowInfoResponse>call(o -> ApiClient.getInstance().addUserPrograms(context, 104, o)); // Ocean Stories, today and day 2
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 2 of the drawer list is the My programs entry, whose title is checked next.
        tap((RecyclerView) main.findViewById(R.id.nav_list), 2, R.id.item);
        assertEquals("รายการของฉัน", main.getSupportActionBar().getTitle());
        pages = ((MyProgramFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .getChildFragmentManager();
        assertEquals("วันนี้\nพรุ่งนี้\nถัดไป\n", texts(main.findViewById(R.id.tabs)));
        // Day 1 lacks Ocean Stories, which runs only today and on day 2.
        assertEquals("Morning Brief,Ocean Stories,", titles(0));
        assertEquals("Morning Brief,", titles(1));
        assertEquals("Morning Brief,Ocean Stories,", titles(2));
        assertTrue(texts(page(0).getChildAt(0)).contains("เวลา 06:00 - 08:00\nMorning Brief\n"));

        // Tap the first row's action, pick the first option of the dialog titled with the show's
        // name, then check the confirm dialog's content ends with that name.
        tap(page(0), 0, R.id.action);
        tap(shown("Morning Brief").getRecyclerView(), 0, android.view.View.NO_ID);
        MaterialDialog confirm = shown(str(R.string.confirm_delete));
        assertEquals(str(R.string.content_confirm_delete) + " Morning Brief", confirm.getContentView().getText().toString());
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // The single alarm is the reminder the follow click set; confirming the delete cancels it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Morning Brief is gone from all three tabs, and the server's TODAY list holds only Ocean
        // Stories.
        assertEquals("Ocean Stories,", titles(0));
        assertEquals("", titles(1));
        assertEquals("Ocean Stories,", titles(2));
        SerializableListResponse today = call(o -> ApiClient.getInstance().getUserPrograms(context, "TODAY", o));
        assertEquals(1, today.getData().size());
        assertEquals("Ocean Stories", today.getData().get(0).getName());
    }
}
