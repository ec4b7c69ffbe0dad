/*
 * Shared base for main-screen tests. startMain builds MainActivity and keeps it in main, which
 * every other helper reads, so startMain must run first. The helpers return the fragment in
 * content_frame, rows of the home list and the drawer list, and open a channel as the channel list
 * would. clickText finds a view by its exact text, and most helpers end with idle so posted work
 * finishes before assertions.
 */
package com.h2o.nbtcdigitaltv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.Channel;
import com.h2o.nbtcdigitaltv.model.response.ItemListResponse;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

/** The main screen started for a signed-in user, and ways to reach its parts. */
public abstract class MainScreenTestBase extends AppTestBase {
    protected MainActivity main;

    protected void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Returns null until a fragment has been placed in content_frame.
     */
    protected Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Only rows currently laid out have a holder; for any other position this throws a
     * NullPointerException.
     */
    protected View homeSection(int position) {
        RecyclerView home = page().getView().findViewById(R.id.recycler_view);
        return home.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawer's list, opened without animation. */
    protected RecyclerView drawer() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        // openDrawer with false skips the animation, so the list is reachable right after idle.
        return main.findViewById(R.id.nav_list);
    }

    /** Opens the channel as a tap on it in the channel list does. */
    protected void openChannel(int id) {
        Channel channel = channel(id);
        Bundle args = new Bundle();
        args.putInt("channel_id", id);
        args.putString("channel_live_url", channel.getLiveUrl());
        // The main plan tag, the channel's name and the bundle go to onChannelSelected, so the
        // fragment gets the same channel_id and channel_live_url a tap would give.
        main.onChannelSelected(main.getString(R.string.channel_plan_main_tag), channel.getName(), "", args);
        idle();
    }

    protected Channel channel(int id) {
        ItemListResponse all = call(cb -> ApiClient.getInstance().getFirstChannelPage(context, cb));
        // Looks only in the first channel page; an id not on it throws NoSuchElementException from
        // get.
        return all.getData().stream().filter(c -> c.getId() == id).findFirst().get();
    }

    /** Taps the nearest clickable view holding a text that reads exactly so. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs from the matched text to the nearest ancestor with a click listener. If none has
        // one, the walk leaves the view tree and throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first search in child order, so the first match wins. contentEquals compares the whole
     * text, so a partial match does not count.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void scrollToEnd(RecyclerView list) {
        // 1 << 20 is 1,048,576 pixels, far past any list's height, so the RecyclerView stops at
        // its last row.
        list.scrollBy(0, 1 << 20);
        idle();
    }
}
