/*
 * Builds a tag-view chip from either a TagName or a Tag2, reducing both to their tag name. The
 * private constructor sets the layout colour and the checked state from the same flag, so the two
 * always agree when the chip is created.
 */
package com.h2o.nbtcdigitaltv.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.model.entity.Tag2;
import com.h2o.nbtcdigitaltv.model.entity.TagName;

import me.kaede.tagview.Tag;

/**
 * A tag chip showing the tag name. A selected chip starts in the selected colour and checked, an
 * unselected one in the plain colour and unchecked, the two states BaseActivity.toggleTagState
 * switches between.
 */
public class TagChip extends Tag {

    public TagChip(Context context, TagName tag, boolean selected) {
        this(context, tag.getTagName(), selected);
    }

    public TagChip(Context context, Tag2 tag, boolean selected) {
        this(context, tag.getTagName(), selected);
    }

    /**
     * Both public constructors end here, and only the string name reaches the chip.
     */
    private TagChip(Context context, String text, boolean selected) {
        super(text);
        if (selected) {
            setLayoutColor(ContextCompat.getColor(context, R.color.bg_tag_select));
        } else {
            setLayoutColor(ContextCompat.getColor(context, R.color.bg_tag));
        }
        setStateChecked(selected);
    }
}
