/*
 * Drives the channel page through MainScreenTestBase with a fixed Joda clock. One test checks the
 * recommendation slider, the three day tabs and which player the live button opens for each
 * channel. The other checks that the live queue keeps a followed show that started before midnight
 * and is still running. realClock restores the system clock after each test so a fixed time never
 * leaks into the next.
 */
package com.h2o.nbtcdigitaltv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h2o.nbtcdigitaltv.activity.ExoFullScreenActivity;
import com.h2o.nbtcdigitaltv.activity.VideoActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.response.ShowInfoResponse;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChannelPageTest extends MainScreenTestBase {

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void channelPageShowsRecommendationsDayTabsAndLiveByUrlKind() {
        LocalDate today = new LocalDate();
        // Noon today fixes both the dates the day tabs show and which showtimes count as coming up
        // for the live queue.
        DateTimeUtils.setCurrentMillisFixed(today.toLocalDateTime(new LocalTime(12, 0)).toDate().getTime());
        signIn(true);
        // Three programs are followed through the API before the main screen opens.
        for (int program : new int[]{101, 102, 202}) {
            ShowInfoResponse followed = call(cb -> ApiClient.getInstance().addUserPrograms(context, program, cb));
        }
        startMain();
        openChannel(1);
        View view = page().getView();
        View slider = view.findViewById(R.id.recycler_slide);
        assertTrue(texts(slider).contains("รายการแนะนำ"));
        RecyclerView slides = slider.findViewById(R.id.recycler_view);
        assertEquals(5, slides.getAdapter().getItemCount());
        assertTrue(texts(slides.findViewHolderForAdapterPosition(0).itemView).contains("เวลา 06:00 - 08:00"));

        assertTrue(texts(view.findViewById(R.id.tabs)).contains("วันนี้\nพรุ่งนี้\nถัดไป\n"));
        // Read at the activity's own size (the default screen), as laid out by the page itself.
        for (int day = 0; day < 3; day++) {
            // A RecyclerView lays out only the rows on screen, so each list is read before and
            // after scrolling to its end to cover every row.
            String list = texts(dayList(day));
            scrollToEnd(dayList(day));
            list += texts(dayList(day));
            // The expected row text holds the tab's day of month, which is today plus day, and the
            // fixed 12:00 time.
            assertTrue(list, list.contains("ที่ " + today.plusDays(day).getDayOfMonth() + " เวลา 12:00"));
            assertTrue(list.contains("Morning Brief") && list.contains("Night Report"));
            // This program must appear in every tab except tomorrow's.
            assertEquals(day != 1, list.contains("Ocean Stories"));
            assertFalse(list.contains("Kitchen Garden"));
        }

        view.findViewById(R.id.btn_live).performClick();
        Intent player = nextStarted(main);
        assertEquals(ExoFullScreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(channel(1).getLiveUrl(), player.getStringExtra("link_video"));
        List<?> comingUp = (List<?>) player.getSerializableExtra("list_show_q");
        assertEquals(1, comingUp.size());
        assertEquals("Market Watch", ((ShowtimeInfo) comingUp.get(0)).getName());

        openChannel(2);
        page().getView().findViewById(R.id.btn_live).performClick();
        Intent web = nextStarted(main);
        assertEquals(VideoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(channel(2).getLiveUrl(), web.getStringExtra("link_video"));

        openChannel(5);
        View none = page().getView().findViewById(R.id.btn_live);
        assertEquals(View.GONE, none.getVisibility());
        none.performClick();
        assertNull(nextStarted(main));
        assertEquals("ไม่พบการถ่ายทอดสด", ShadowToast.getTextOfLatestToast());

        // Switching to landscape at 640x360 dp and opening a fresh main screen checks that the
        // first row of today's list still gets a nonzero height.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        startMain();
        openChannel(1);
        assertTrue(dayList(0).getChildAt(0).getHeight() > 0);
    }

    @Test
    public void liveQueueKeepsAFollowedShowThatRunsPastMidnight() {
        // At 23:45 the followed show, which by the comment below began at 23:30 and ends after
        // midnight, is still on air and must head the queue.
        DateTimeUtils.setCurrentMillisFixed(new LocalDate().toLocalDateTime(new LocalTime(23, 45)).toDate().getTime());
        signIn(true);
        // Program 603: "Late Jazz" on Music Box, today 23:30 to 00:30.
        ShowInfoResponse followed = call(cb -> ApiClient.getInstance().addUserPrograms(context, 603, cb));
        startMain();
        openChannel(6);
        page().getView().findViewById(R.id.btn_live).performClick();
        List<?> comingUp = (List<?>) nextStarted(main).getSerializableExtra("list_show_q");
        assertEquals("Late Jazz", ((ShowtimeInfo) comingUp.get(0)).getName());
    }

    private RecyclerView dayList(int day) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the fragment of tab day without holding the adapter.
        return page().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + day)
                .getView().findViewById(R.id.recycler_view);
    }
}
