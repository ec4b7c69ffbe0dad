/*
 * Covers the show detail screen for showtime 28 and the time texts of Showtime. The first test
 * reads the detail fields, follows and unfollows and checks each change on the server through
 * followed, shares through the two share rows and opens the report screen. The second builds
 * Showtime from JSON and checks its Thai formatting, fixing the Joda clock for the case with no
 * times, which realClock undoes afterwards.
 */
package com.h2o.nbtcdigitaltv;

import android.content.Intent;

import com.google.gson.Gson;
import com.h2o.nbtcdigitaltv.activity.ReportActivity;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.response.SerializableListResponse;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowDetailTest extends ScreenSteps {

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    // Showtime 28: "Travel by Bike" on Sport Arena, the day after tomorrow 15:00-16:00, tags sport, travel.
    private ShowDetailActivity open() {
        return Robolectric.buildActivity(ShowDetailActivity.class,
                new Intent(context, ShowDetailActivity.class).putExtra("showtime_id", 28)).setup().get();
    }

    private List<ShowtimeInfo> followed() {
        // Asks the server for the user's followed programmes on NEXT_TOMORROW, the day showtime 28
        // airs.
        SerializableListResponse r = call(o -> ApiClient.getInstance().getUserPrograms(context, "NEXT_TOMORROW", o));
        return r.getData();
    }

    @Test
    public void showsFollowsUnfollowsSharesAndReports() {
        signIn(true);
        ShowDetailActivity a = open();
        assertEquals("Travel by Bike", text(a, R.id.txt_title));
        assertEquals("Slow roads and small towns on two wheels.", text(a, R.id.txt_detail));
        assertEquals("ท", text(a, R.id.txt_program_rate));
        // Only the ending is compared because the date prefix depends on today.
        assertTrue(text(a, R.id.txt_time).endsWith(" เวลา 15:00 - 16:00 ทางช่อง Sport Arena"));
        assertEquals("sport\ntravel\n", texts(a.findViewById(R.id.tag_view)));
        assertEquals(str(R.string.follow), text(a, R.id.txt_follow));

        // Following flips the label, shows a dialog naming the show in quotes and registers
        // programme 403 on the server.
        a.findViewById(R.id.group_follow).performClick();
        assertEquals(str(R.string.followed), text(a, R.id.txt_follow));
        assertTrue(shown("ติดตามสำเร็จ").getContentView().getText().toString().contains("\"Travel by Bike\""));
        assertEquals(403, followed().get(0).getProgramId());

        // A fresh screen must read the followed state back from the server.
        a = open();
        assertEquals(str(R.string.followed), text(a, R.id.txt_follow));
        // Unfollowing reports with a toast instead of the success dialog.
        a.findViewById(R.id.group_follow).performClick();
        assertEquals(str(R.string.cancel_followed), toast());
        assertEquals(str(R.string.follow), text(a, R.id.txt_follow));
        assertTrue(followed().isEmpty());

        // The share link is built from the API base URL by swapping "/v2/" for "/share/28".
        String shareUrl = baseUrl().replace("/v2/", "/share/28");
        a.findViewById(R.id.group_share).performClick();
        // Share row 1 sends through the LINE app's package; row 0 carries the title as subject.
        tap(shown("แชร์").getRecyclerView(), 1, R.id.item);
        Intent line = nextStarted(a);
        assertEquals(Intent.ACTION_SEND, line.getAction());
        assertEquals(shareUrl, line.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("jp.naver.line.android", line.getComponent().getPackageName());
        a.findViewById(R.id.group_share).performClick();
        tap(shown("แชร์").getRecyclerView(), 0, R.id.item);
        Intent facebook = nextStarted(a);
        assertEquals("Travel by Bike", facebook.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(shareUrl, facebook.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing a share target dismisses the share dialog.
        assertEquals(null, shown("แชร์"));

        a.findViewById(R.id.btn_report).performClick();
        Intent report = nextStarted(a);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the same showtime id.
        assertEquals(28, report.getIntExtra("showtime_id", 0));
    }

    @Test
    public void showtimeTimeTexts() {
        Showtime s = new Gson().fromJson("{\"start_datetime\":\"2024-01-01 06:05:00\",\"end_time\":\"23:15:00\"}",
                Showtime.class);
        // Passing true switches the weekday to its abbreviation; "ที่ 1" is the day of the month.
        assertEquals("วันจันทร์,ที่ 1 เวลา 06:05", s.formatStartDatetime(false));
        assertEquals("จ.,ที่ 1 เวลา 06:05", s.formatStartDatetime(true));
        assertEquals("23:15", s.getEndTimeText());
        ShowtimeInfo info = new Gson().fromJson("{\"start_time\":\"22:00:00\",\"end_time\":\"23:15:00\"}", ShowtimeInfo.class);
        // Built from ShowtimeInfo, the end time still comes from end_time with seconds dropped.
        assertEquals("23:15", new Showtime(info).getEndTimeText());
        // No times: no end text, and the start reads as now.
        DateTimeUtils.setCurrentMillisFixed(new LocalDateTime(2024, 3, 9, 7, 45).toDateTime().getMillis());
        assertEquals("", new Showtime().getEndTimeText());
        assertEquals("ส.,ที่ 9 เวลา 07:45", new Showtime().formatStartDatetime(true));
    }
}
