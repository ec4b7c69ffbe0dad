/*
 * Shows exactly two share choices, Facebook at position 0 and Line at position 1, each with its
 * own title and icon. A tap passes the row's position index to the ShareChoiceListener, so the
 * listener must map 0 and 1 back to the same two services. The class is abstract, so it must be
 * subclassed before use.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.listener.ShareChoiceListener;

public abstract class ShareOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ShareChoiceListener listener;

    public ShareOptionAdapter(Context context, ShareChoiceListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at two. onBindViewHolder treats every position other than 0 as Line.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShareViewHolder shareHolder = (ShareViewHolder) holder;

        if(position == 0){
            shareHolder.titleView.setText(context.getResources().getString(R.string.facebook));
            shareHolder.iconLeft.setImageResource(R.drawable.facebook_icon);
        } else {
            shareHolder.titleView.setText(context.getResources().getString(R.string.line));
            shareHolder.iconLeft.setImageResource(R.drawable.line_icon);
        }

        shareHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw position, not a service name. Reordering the rows in
                // onBindViewHolder changes what each index means to the listener.
                listener.onShareOptionSelected(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row does not receive the RecyclerView's layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_with_icon, null);
        return new ShareViewHolder(v);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private ImageView iconLeft;
        private ImageView iconRight;
        private LinearLayout itemLayout;

        ShareViewHolder(View view){
            super(view);

            titleView = (TextView) view.findViewById(R.id.title);
            iconLeft = (ImageView) view.findViewById(R.id.icon_left);
            iconRight = (ImageView) view.findViewById(R.id.icon_right);
            itemLayout = (LinearLayout) view.findViewById(R.id.item);
        }
    }
}
