/*
 * Checks six list adapters: a row bound first to an entry with a picture and then to one without
 * must end with no drawable. pictureThenNone builds the two entries from JSON with Gson, naming
 * the fields by a prefix. assertRecycledRowDropsPicture creates and lays out one row, binds
 * position 0, waits for the picture to load, rebinds the same row to position 1 and expects an
 * empty ImageView.
 */
package com.h2o.nbtcdigitaltv;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.h2o.nbtcdigitaltv.adapter.CardAdapter;
import com.h2o.nbtcdigitaltv.adapter.ChannelAdapter;
import com.h2o.nbtcdigitaltv.adapter.MenuAdapter;
import com.h2o.nbtcdigitaltv.adapter.PlanAdapter;
import com.h2o.nbtcdigitaltv.adapter.ScheduleAdapter;
import com.h2o.nbtcdigitaltv.adapter.ShowTimeAdapter;
import com.h2o.nbtcdigitaltv.model.entity.Channel;
import com.h2o.nbtcdigitaltv.model.entity.ChannelItem;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A list row that showed a picture and is bound again to an entry without one shows no picture. */
public class RecycledPicturesTest extends AppTestBase {

    /** A picture entry (the server's placeholder image), then one without a picture. */
    private <T> List<T> pictureThenNone(Class<T> type, String field) {
        // The picture URL is built from the test server's base URL, so the image loads from that
        // server.
        String picture = baseUrl().replace("/v2/", "/img/program-101.png");
        String times = "\"start_datetime\":\"2024-01-01 06:00:00\",\"end_time\":\"07:00:00\",";
        Gson gson = new Gson();
        // For the prefix "picture", the fields are picture_type and picture_resource; for "media",
        // media_type and media_resource. Entry 0 has type 1 and a resource, entry 1 has type 2 and
        // none. Both share the start and end times the adapters format.
        return Arrays.asList(gson.fromJson("{" + times + "\"" + field + "_type\":1,\"" + field + "_resource\":\"" + picture + "\"}", type),
                gson.fromJson("{" + times + "\"" + field + "_type\":2}", type));
    }

    @SuppressWarnings("unchecked")
    private static void assertRecycledRowDropsPicture(Activity screen, RecyclerView.Adapter adapter, int imageId)
            throws InterruptedException {
        // The FrameLayout only serves as the parent for inflation; the row is never attached to
        // it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        // Laid out, so each picture has the size it loads at.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // 480 pixels wide exactly and at most 800 tall, so the picture view has a nonzero size.
        row.itemView.layout(0, 0, 480, row.itemView.getMeasuredHeight());
        adapter.bindViewHolder(row, 0);
        ImageView image = row.itemView.findViewById(imageId);
        // The picture loads off the test thread, so this polls up to 100 times at 50 ms, about
        // five seconds. Each idle delivers any finished load to the view.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(image.getDrawable());
        // Rebinding the same holder to the picture-less entry mirrors a recycled row. The
        // adapter's class name in the message identifies which adapter kept the old drawable.
        adapter.bindViewHolder(row, 1);
        idle();
        assertNull(adapter.getClass().getSimpleName(), image.getDrawable());
    }

    @Test
    public void everyPictureListClearsARecycledRow() throws InterruptedException {
        // A plain Activity supplies the context and theme for every adapter.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Showtime> shows = pictureThenNone(Showtime.class, "picture");
        assertRecycledRowDropsPicture(screen, new CardAdapter(screen, shows, null), R.id.img);
        assertRecycledRowDropsPicture(screen, new PlanAdapter(screen, shows), R.id.img_list);
        assertRecycledRowDropsPicture(screen, new ScheduleAdapter(screen, shows), R.id.img_list);
        assertRecycledRowDropsPicture(screen, new ShowTimeAdapter(screen, pictureThenNone(ShowtimeInfo.class, "picture")),
                R.id.img_list);
        // Channel and ChannelItem entries use the "media" prefix; both showtime types use
        // "picture".
        assertRecycledRowDropsPicture(screen, new ChannelAdapter(screen, pictureThenNone(Channel.class, "media"), null),
                R.id.img_channel);
        assertRecycledRowDropsPicture(screen, new MenuAdapter(screen, pictureThenNone(ChannelItem.class, "media"), null, null),
                R.id.icon_left);
    }
}
