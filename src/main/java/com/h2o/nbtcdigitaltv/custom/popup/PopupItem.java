/*
 * Plain holder for one pop-up list entry: a title and an icon with accessors, plus position,
 * description, sub-item, parent index, count and type fields that only the constructors and
 * initializers set.
 */
package com.h2o.nbtcdigitaltv.custom.popup;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PopupItem {

    /**
     * Delegates with nulls, which overwrite the field initializers: new PopupItem() has a null
     * title, not an empty string, and position -1.
     */
    public PopupItem() {
         this(-1, null, null);
    }

    public PopupItem(int position, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.position = position;
    }

    private String title = "";
    private Drawable icon;
    private int position = -1;
    private String description = "";
    private List<PopupItem> subItems = new ArrayList<PopupItem>();
    private int parentIndex = -1;
    private int count = 0;
    private int type = -1;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return this.icon;
    }

}
