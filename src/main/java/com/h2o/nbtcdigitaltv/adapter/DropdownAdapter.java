/*
 * Supplies a list of Category entries to an AdapterView, showing each name in a one-text row.
 * getView reuses rows and keeps the looked-up TextView in each row's tag, so recycled rows skip
 * findViewById.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.model.entity.Category;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Category> items;

    public DropdownAdapter(Context context, List<Category> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public Category getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DropdownViewHolder viewHolder;
        // A new row is inflated against the parent without being attached to it; a reused row
        // brings its holder back from its tag.
        if (convertView == null) {
            viewHolder = new DropdownViewHolder();
            convertView = inflater.inflate(R.layout.dropdown_item, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
        } else {
            viewHolder = (DropdownViewHolder) convertView.getTag();
        }
        // The name is set on every call, so a reused row shows the category at the current
        // position.
        viewHolder.nameText.setText(items.get(position).getName());
        convertView.setTag(viewHolder);

        return convertView;
    }

    class DropdownViewHolder {
        TextView nameText;
    }
}
