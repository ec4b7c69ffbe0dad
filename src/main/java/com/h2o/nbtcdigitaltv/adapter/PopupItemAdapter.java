/*
 * Builds each popup row by reusing convertView when one is given, otherwise inflating
 * popup_list_item, and then setting its title from the PopupItem at that position.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.custom.popup.PopupItem;

import java.util.List;

/**
 * Rows of a PopupMenu, one title each. The resource argument is not used for the rows, which
 * always inflate popup_list_item.
 */
public class PopupItemAdapter extends ArrayAdapter<PopupItem> {

    public PopupItemAdapter(Context context, int resource, List<PopupItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.popup_list_item, parent, false);
        }

        TextView titleText = (TextView) view.findViewById(R.id.txt_popup_title);
        // getItem reads ArrayAdapter's list, so position must lie within it.
        titleText.setText(getItem(position).getTitle());
        return view;
    }
}
