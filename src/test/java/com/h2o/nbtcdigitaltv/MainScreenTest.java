/*
 * Tests the main screen built by MainScreenTestBase for a signed-in user: the home page's three
 * sections, the navigation drawer, the favourite menu action and the search action. Each test
 * calls signIn and then startMain, and reaches views through page, homeSection, drawer and the
 * local menu helper. Expected ids and lists are fetched straight from ApiClient through call, so
 * they match what the screen loaded. The tall w360dp-h2000dp qualifier keeps the home and drawer
 * rows laid out, so findViewHolderForAdapterPosition returns them instead of null.
 */
package com.h2o.nbtcdigitaltv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.activity.SearchProgramActivity;
import com.h2o.nbtcdigitaltv.activity.ShowDetailActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.fragment.ChannelFragment;
import com.h2o.nbtcdigitaltv.fragment.HomeFragment;
import com.h2o.nbtcdigitaltv.fragment.MyProgramFragment;
import com.h2o.nbtcdigitaltv.model.entity.ChannelItem;
import com.h2o.nbtcdigitaltv.model.response.GenreListResponse;
import com.h2o.nbtcdigitaltv.model.response.GenreResponse;
import com.h2o.nbtcdigitaltv.model.response.ProgramListResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends MainScreenTestBase {

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void homeFillsPromotedRecommendedAndChannelSections() {
        signIn(true);
        startMain();
        assertTrue(page() instanceof HomeFragment);
        assertEquals("หน้าหลัก", main.getSupportActionBar().getTitle().toString());

        // Section 0 is the promoted slider. It holds five slides, and tapping the first image
        // starts ShowDetailActivity. The showtime_id extra equals the first id from
        // getPromotedShowtimes with page 1 and size 5, the same page the slider shows.
        assertTrue(texts(homeSection(0)).contains("รายการยอดนิยม"));
        RecyclerView slides = homeSection(0).findViewById(R.id.recycler_view);
        assertEquals(5, slides.getAdapter().getItemCount());
        slides.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        ProgramListResponse promoted = call(cb -> ApiClient.getInstance().getPromotedShowtimes(context, 1, 5, cb));
        assertEquals(promoted.getData().get(0).getId(), detail.getIntExtra("showtime_id", -1));

        // Section 1 holds the recommended cards, including a channel caption line. It must not
        // contain "Top Chart".
        String cards = texts(homeSection(1));
        for (String text : Arrays.asList("รายการแนะนำ", "Morning Brief", "Little Explorers", "Kitchen Garden",
                "Classic Cinema", "ทางช่อง Harbor News")) {
            assertTrue(text, cards.contains(text));
        }
        assertFalse(cards.contains("Top Chart"));
        // Section 2 lists the channels by name under its heading.
        String channels = texts(homeSection(2));
        for (String text : Arrays.asList("ช่อง", "Harbor News", "Green Valley TV", "Kids Planet", "Sport Arena",
                "Cinema Room", "Music Box")) {
            assertTrue(text, channels.contains(text));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void drawerShowsTheUserAndOpensMainMyListAndFavourites() {
        signIn(true);
        // Channel 4 is added before startMain, so the drawer built at start already lists it among
        // the favourites.
        GenreResponse added = call(cb -> ApiClient.getInstance().addUserChannels(context, 4, cb));
        startMain();
        String menu = texts(drawer());
        // texts ends each text with "\n", so the user's name must appear as a whole text of its
        // own.
        for (String text : Arrays.asList("Somchai Jaidee\n", "หน้าหลัก", "รายการของฉัน", "ช่องโปรด", "Sport Arena",
                "ออกจากระบบ")) {
            assertTrue(text, menu.contains(text));
        }

        // Each drawer tap swaps the fragment in content_frame and the action bar title. A channel
        // entry passes channel_id and channel_live_url as the fragment's arguments, checked here
        // against channel(4).
        clickText(drawer(), "รายการของฉัน");
        assertTrue(page() instanceof MyProgramFragment);
        assertEquals("รายการของฉัน", main.getSupportActionBar().getTitle().toString());
        clickText(drawer(), "หน้าหลัก");
        assertTrue(page() instanceof HomeFragment);
        clickText(drawer(), "Sport Arena");
        assertTrue(page() instanceof ChannelFragment);
        assertEquals("Sport Arena", main.getSupportActionBar().getTitle().toString());
        assertEquals(4, page().getArguments().getInt("channel_id"));
        assertEquals(channel(4).getLiveUrl(), page().getArguments().getString("channel_live_url"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void favouriteActionAddsAndRemovesTheShownChannel() {
        signIn(true);
        startMain();
        // The favourite action is hidden on the home page. Once a channel page shows, its title
        // offers to add that channel.
        assertFalse(menu().findItem(R.id.action_favorite).isVisible());
        openChannel(3);
        assertEquals("เพิ่มในช่องโปรด", menu().findItem(R.id.action_favorite).getTitle().toString());

        // Each tap toggles the shown channel. The server list from favouriteIds, the drawer and
        // the action's title change together, and a second tap returns the list to empty.
        shadowOf(main).clickMenuItem(R.id.action_favorite);
        assertEquals("เพิ่มในช่องโปรดแล้ว", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(3), favouriteIds());
        assertTrue(texts(drawer()).contains("Kids Planet"));
        assertEquals("ลบออกจากช่องโปรด", menu().findItem(R.id.action_favorite).getTitle().toString());

        shadowOf(main).clickMenuItem(R.id.action_favorite);
        assertEquals("ลบออกจากช่องโปรดแล้ว", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), favouriteIds());
        assertFalse(texts(drawer()).contains("Kids Planet"));
    }

    @Test
    public void searchActionOpensResultsThatLoadTheNextPage() {
        signIn(true);
        startMain();
        // A whitespace-only query gives a toast and starts nothing.
        search("  ");
        assertEquals("กรุณากรอกชื่อรายการที่ต้องการค้นหา", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
        // The spaces around " o " are trimmed; the results title shows "o".
        search(" o ");
        Intent intent = nextStarted(main);
        assertEquals(SearchProgramActivity.class.getName(), intent.getComponent().getClassName());

        // The results screen is built from the intent MainActivity started, and idle lets the
        // first page of 20 load.
        SearchProgramActivity results = Robolectric.buildActivity(SearchProgramActivity.class, intent).setup().get();
        idle();
        assertEquals("ผลการค้นหา \"o\"", ((TextView) results.findViewById(R.id.txt_tag_title)).getText().toString());
        RecyclerView list = results.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        // After two scrolls to the end, the list holds 29 rows, with the last, at position 28,
        // showing Night Report.
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(29, list.getAdapter().getItemCount());
        assertTrue(texts(list.findViewHolderForAdapterPosition(28).itemView).contains("Night Report"));
    }

    /**
     * A fresh RoboMenu is built on each call. Create runs before prepare, so the returned items
     * reflect the activity's current state, such as which channel page is shown.
     */
    private Menu menu() {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Reads the favourites from the server, not from the screen, keeping the server's order.
     */
    private List<Integer> favouriteIds() {
        GenreListResponse mine = call(cb -> ApiClient.getInstance().getUserChannels(context, cb));
        return mine.getData().stream().map(ChannelItem::getId).collect(Collectors.toList());
    }

    /**
     * The dialog is the one the search action just opened. The final idle runs posted work before
     * the caller checks the toast or the started activity.
     */
    private void search(String text) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }
}
