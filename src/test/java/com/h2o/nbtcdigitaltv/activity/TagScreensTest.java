/*
 * Covers the tag choice screens, placed in the activity package so it can call
 * TagActivity.toggleTagState directly. The first test picks and drops tags on TagActivity,
 * SearchTagActivity and SeeAllTagSelectedActivity and, through myTags, checks the server after
 * each click, showing that each change is saved at once and reflected back in the still-open tag
 * screen. Submitting opens the main screen and turns off tag choice for the user. The second test
 * checks the colour and checked state of a tag, and of its chip background, through clicks and
 * both modes of toggleTagState.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.AppTestBase;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.TagName;
import com.h2o.nbtcdigitaltv.model.response.CategoryListResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TagScreensTest extends AppTestBase {

    /**
     * Finds a chip by its exact text; the AssertionError names the chip when it is absent.
     */
    private static TextView chip(Activity screen, String name) {
        TagView view = (TagView) screen.findViewById(R.id.tag_view);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (((TextView) view.getChildAt(i)).getText().toString().equals(name)) {
                return (TextView) view.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + name);
    }

    private static Tag tag(Activity screen, String name) {
        return ((TagView) screen.findViewById(R.id.tag_view)).findTagsByName(name);
    }

    /**
     * The first event is read without waiting, so the call completes before it returns; names keep
     * the server's order, which the checks below expect to match the order of picking.
     */
    private List<String> myTags() {
        TestSubscriber<CategoryListResponse> reply = new TestSubscriber<>();
        ApiClient.getInstance().getUserTags(context, reply);
        List<String> names = new ArrayList<>();
        for (TagName name : reply.getOnNextEvents().get(0).getData()) {
            names.add(name.getTagName());
        }
        return names;
    }

    @Test
    public void pickSearchRemoveAndSubmit() {
        String user = signIn(false);
        ActivityController<TagActivity> controller = Robolectric.buildActivity(TagActivity.class).setup();
        TagActivity tags = controller.get();
        // The tag screen starts with ten chips.
        assertEquals(10, ((TagView) tags.findViewById(R.id.tag_view)).getChildCount());
        chip(tags, "news").performClick();
        chip(tags, "kids").performClick();
        // Each click is saved on the server at once; a second click on news removes it.
        assertEquals(Arrays.asList("news", "kids"), myTags());
        chip(tags, "news").performClick();
        assertEquals(Arrays.asList("kids"), myTags());

        ((EditText) tags.findViewById(R.id.edt_search_tag)).setText(" SPO ");
        tags.findViewById(R.id.btn_search_tag).performClick();
        Activity search = Robolectric.buildActivity(SearchTagActivity.class, nextStarted(tags)).setup().get();
        assertEquals("sport\n", texts(search.findViewById(R.id.tag_view)));
        chip(search, "sport").performClick();
        assertEquals(Arrays.asList("kids", "sport"), myTags());
        // A tag picked on the search screen is shown as checked on the tag screen still open
        // behind it.
        assertTrue(tag(tags, "sport").isStateChecked());

        tags.findViewById(R.id.btn_seeall_tag).performClick();
        ActivityController<SeeAllTagSelectedActivity> allScreen =
                Robolectric.buildActivity(SeeAllTagSelectedActivity.class, nextStarted(tags)).setup();
        Activity all = allScreen.get();
        assertEquals("kids\nsport\n", texts(all.findViewById(R.id.tag_view)));
        // A full stop-and-restart cycle must not duplicate or drop chips.
        allScreen.pause().stop().restart().start().resume();
        assertEquals("kids\nsport\n", texts(all.findViewById(R.id.tag_view)));
        chip(all, "kids").performClick();
        assertEquals(Arrays.asList("sport"), myTags());
        // Removing a tag on the see-all screen unchecks it on the tag screen too.
        assertFalse(tag(tags, "kids").isStateChecked());

        tags.findViewById(R.id.txt_action).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(tags).getComponent().getClassName());
        // After submit the user can no longer pick tags, which sends the splash screen straight to
        // the main screen.
        assertFalse(AppPreferences.canSelectTag(context, user));
        controller.destroy();
    }

    private static void assertState(Tag tag, int colour, boolean checked) {
        assertEquals(colour, tag.getLayoutColor());
        assertEquals(checked, tag.isStateChecked());
    }

    @Test
    public void toggleTagStateColours() {
        signIn(false);
        ActivityController<TagActivity> controller = Robolectric.buildActivity(TagActivity.class).setup();
        TagActivity screen = controller.get();
        int plain = ContextCompat.getColor(screen, R.color.bg_tag);
        int picked = ContextCompat.getColor(screen, R.color.bg_tag_select);
        Tag news = tag(screen, "news");
        assertState(news, plain, false);
        chip(screen, "news").performClick();
        assertState(news, picked, true);
        // The chip's GradientDrawable background follows the tag's colour.
        assertEquals(picked, ((GradientDrawable) chip(screen, "news").getBackground()).getColor().getDefaultColor());
        chip(screen, "news").performClick();
        assertState(news, plain, false);
        assertEquals(plain, ((GradientDrawable) chip(screen, "news").getBackground()).getColor().getDefaultColor());

        TagView view = (TagView) screen.findViewById(R.id.tag_view);
        Tag other = new Tag("other");
        other.setStateChecked(true);
        // With false, a checked tag is reset to plain and unchecked.
        screen.toggleTagState(view, other, false);
        assertState(other, plain, false);
        // swapColors swaps the colours: the selected colour turns plain and checked, any other selected, unchecked
        screen.toggleTagState(view, news, true);
        assertState(news, picked, false);
        screen.toggleTagState(view, news, true);
        assertState(news, plain, true);
        controller.destroy();
    }
}
