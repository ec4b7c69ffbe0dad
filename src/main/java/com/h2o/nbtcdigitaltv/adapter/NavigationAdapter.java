/*
 * Builds a fixed five-row navigation drawer. Row 0 is the profile header, rows 1 and 2 are the
 * Main and My list entries, row 3 holds a nested favourites list backed by MenuAdapter, and row 4
 * is Sign out. Selection is shared with the nested list. When a drawer row is highlighted, it
 * resets the MenuAdapter to -1 and rebinds it. When a favourite is highlighted, the
 * selectionListener sets this adapter's selectedPosition to -1 and posts a rebind. Either way, at
 * most one highlight stays on screen. Navigation and sign-out taps go to the ChannelListener, and
 * the profile's edit button opens EditProfileActivity.
 */
package com.h2o.nbtcdigitaltv.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.json.parser.core.JsonReader;
import com.json.parser.core.JsonValue;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.activity.EditProfileActivity;
import com.h2o.nbtcdigitaltv.custom.ImageTransform;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.model.UserAccount;
import com.h2o.nbtcdigitaltv.model.entity.ChannelItem;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ChannelListener navigationListener;
    /**
     * Set when FavoriteViewHolder is constructed, and null until row 3 is first created, hence the
     * null checks.
     */
    private MenuAdapter menuAdapter;
    private OnSelectionClearedListener selectionListener;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private List<ChannelItem> items;
    /**
     * Starts at 1, so the Main row is highlighted when the drawer first binds. -1 means nothing in
     * this list is highlighted.
     */
    private int selectedPosition = 1;

    public NavigationAdapter(Context context, List<ChannelItem> items, ChannelListener listener){
        this.context = context;
        navigationListener = listener;
        this.items = items;

        // MenuAdapter calls this from inside its own bind. Posting the rebind to a Handler defers
        // notifyDataSetChanged until after the current layout pass, since RecyclerView rejects
        // change notifications while it is computing a layout.
        selectionListener = new OnSelectionClearedListener() {
            @Override
            public void onSelectionCleared() {
                selectedPosition = -1;
                // The Handler binds to the looper of the calling thread, which is the main thread
                // during binding.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        };
    }

    /**
     * Only rows 1 and 2 call this, from their click handler. The full rebind lets updateBackground
     * move the highlight.
     */
    private void setSelected(int position, boolean isSelected){
        selectedItems.put(position, isSelected);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private void updateBackground(View holderView, int position){
        // Only MainMenuViewHolder rows reach here, so only positions 1 and 2 can be highlighted. A
        // highlighted row clears the favourite list each time it binds. That rebinds the nested
        // list with no highlight, so no callback loops back here.
        if(getSelectedPosition() != -1 && getSelectedPosition() == position){
            //highlight active position and clear the selection in the favourite list
            holderView.setBackgroundResource(R.color.divider);
            if(menuAdapter != null) {
                menuAdapter.setSelectedPosition(-1);
                menuAdapter.notifyDataSetChanged();
            }
        } else {
            // fall back to the theme's selectable item background
            int[] attrsArray = new int[]{
                    R.attr.selectableItemBackground
            };
            TypedArray typedArray = context.obtainStyledAttributes(attrsArray);
            int backgroundResource = typedArray.getResourceId(0, 0);
            holderView.setBackgroundResource(backgroundResource);
            // The TypedArray must be recycled once the resource id has been read.
            typedArray.recycle();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed and does not depend on items. The favourites are counted inside
        // the nested list in row 3.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows from the position: 0→1 (profile), 1 and 2→3 (menu entry), 3→4
        // (favourites), 4→2 (sign out). onCreateViewHolder uses these numbers to pick the layout.
        switch (position) {
            case 0:
                return 1;
            case 1:
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 2;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is only printed, so a failing row can stay partly bound
        // instead of crashing the drawer.
        try {
            if (holder instanceof MainMenuViewHolder) {
                MainMenuViewHolder menuHolder = (MainMenuViewHolder) holder;
                // The header block inside item_menu is hidden for the two plain menu entries.
                menuHolder.groupTitleLayout.setVisibility(View.GONE);

                updateBackground(menuHolder.itemLayout, position);

                // Only positions 1 and 2 reach this branch, so the else branch is position 2, My
                // list.
                if (position == 1) {
                    menuHolder.titleView.setText(context.getResources().getString(R.string.Main));
                    menuHolder.iconView.setImageResource(R.drawable.ic_home_black_24dp);
                } else {
                    menuHolder.titleView.setText(context.getResources().getString(R.string.My_list));
                    menuHolder.iconView.setImageResource(R.drawable.ic_menu_gallery);
                }
            } else if (holder instanceof ProfileViewHolder) {
                ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
                // The name and photo are first taken from the stored account. Empty values leave
                // what the view already shows.
                FacebookStorage storage = new FacebookStorage(context);
                UserAccount userAccount = storage.loadAccount(); //load from facebook storage
                if (userAccount != null) {
                    String name = userAccount.getName();
                    String photo = userAccount.getPhotoUrl();
                    if (!TextUtils.isEmpty(name))
                        profileViewHolder.nameView.setText(name);

                    if (!TextUtils.isEmpty(photo))
                        Glide.with(context)
                                .load(photo)
                                .bitmapTransform(new ImageTransform(context))
                                .into(profileViewHolder.profileImage);
                }

                //load from app preferences

                String jsonString = AppPreferences.getToken(context);
                // If the stored token JSON has a non-empty "firstname", it overrides the stored
                // account name. A missing key reads as "". For example, firstname "Ann" with no
                // lastname shows "Ann " with a trailing space.
                if (!TextUtils.isEmpty(jsonString)) {
                    JsonReader jsonReader = new JsonReader(jsonString);
                    JsonValue jsonFirstName = jsonReader.getValue("firstname");

                    String firstName = "";
                    if(jsonFirstName != null) {
                        firstName = jsonFirstName.getString();
                    }

                    JsonValue jsonLastName = jsonReader.getValue("lastname");

                    String lastName = "";
                    if(jsonLastName != null) {
                        lastName = jsonLastName.getString();
                    }

                    if (!TextUtils.isEmpty(firstName)) {
                        profileViewHolder.nameView.setText(firstName+" "+lastName);
                    }
                }


            } else if (holder instanceof FavoriteViewHolder) {
                FavoriteViewHolder favViewHolder = (FavoriteViewHolder) holder;
                // With a null list, the header text and visibility are left as inflated. An empty
                // list hides the "favourite channels" header, and any other list shows it.
                if (items != null) {
                    favViewHolder.groupTitleText.setText(context.getResources().getString(R.string.fav_channel));
                    if (items.size() > 0)
                        favViewHolder.groupTitleLayout.setVisibility(View.VISIBLE);
                    else
                        favViewHolder.groupTitleLayout.setVisibility(View.GONE);
                }

            } else if (holder instanceof SignOutViewHolder) {
                SignOutViewHolder signOutViewHolder = (SignOutViewHolder) holder;
                // Only the header text is set. The header's visibility is whatever item_menu
                // inflates with.
                signOutViewHolder.groupTitleText.setText(context.getResources().getString(R.string.username));
                signOutViewHolder.titleView.setText(context.getResources().getString(R.string.sign_out));
                signOutViewHolder.iconView.setImageResource(R.drawable.ic_exit_to_app_black_24dp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            // Rows 1 and 2 and row 4 both inflate item_menu but use different holders, which is
            // why they need separate view types.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_main, parent, false);
            viewHolder = new ProfileViewHolder(v);
        } else if(viewType == 3){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
            viewHolder = new MainMenuViewHolder(v);
        } else if(viewType == 4){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_fav, parent, false);
            viewHolder = new FavoriteViewHolder(v);
        } else if(viewType == 2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
            viewHolder = new SignOutViewHolder(v);
        }
        return viewHolder;
    }

    class MainMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private LinearLayout itemLayout;
        private LinearLayout groupTitleLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView groupTitleText;

        MainMenuViewHolder(View view){
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item);
            groupTitleLayout = (LinearLayout) view.findViewById(R.id.group_title);
            iconView = (ImageView) view.findViewById(R.id.icon_left);
            titleView = (TextView) view.findViewById(R.id.title);
            groupTitleText = (TextView) view.findViewById(R.id.txt_title_group);
            // The click listener is set once per holder. onClick reads the holder's current
            // adapter position, so recycling between rows 1 and 2 is handled.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            String logo = "";
            String page;
            int pos = getAdapterPosition();
            // Position 1 opens the home page. Any other position opens the my-channel page. The
            // hard-coded strings are the titles shown for those pages, and the logo is always an
            // empty string.
            if(pos == 1) {
                if(navigationListener != null) {
                    page = context.getResources().getString(R.string.home_tag);
                    navigationListener.onChannelSelected(page, "หน้าหลัก", logo, null);
                }
            }
            else if(navigationListener != null) {
                page = context.getResources().getString(R.string.my_channel_main_tag);
                navigationListener.onChannelSelected(page, "รายการของฉัน", logo, null);
            }
            // Selection is applied even when navigationListener is null, so the highlight moves
            // regardless.
            setSelected(getAdapterPosition(), true);
        }
    }

    class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView profileImage;
        private TextView nameView;
        private Button editButton;

        ProfileViewHolder(View view){
            super(view);
            profileImage = (ImageView) view.findViewById(R.id.img_profile_nav);
            nameView = (TextView) view.findViewById(R.id.txt_name_nav);
            editButton = (Button) view.findViewById(R.id.txt_edit_nav);
            // Only the edit button has this listener, so the switch only ever sees txt_edit_nav.
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.txt_edit_nav:
                    Intent intent = new Intent(context, EditProfileActivity.class);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout groupTitleLayout;
        private TextView groupTitleText;
        private RecyclerView recyclerView;

        FavoriteViewHolder(View view){
            super(view);
            groupTitleLayout = (LinearLayout) view.findViewById(R.id.group_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            groupTitleText = (TextView) view.findViewById(R.id.txt_title_group);

            // The nested list and its MenuAdapter are built once per holder, in the constructor,
            // and share the outer items list. Rebinding row 3 does not replace the adapter. The
            // same list object must stay in place for changes to show.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Passing selectionListener is what lets a favourite tap clear this adapter's
            // highlight.
            menuAdapter = new MenuAdapter(context, items, navigationListener, selectionListener);
            recyclerView.setAdapter(menuAdapter);
        }
    }

    class SignOutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout itemLayout;
        private LinearLayout groupTitleLayout;
        private TextView groupTitleText;
        private TextView titleView;
        private ImageView iconView;

        SignOutViewHolder(View view){
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item);
            groupTitleLayout = (LinearLayout) view.findViewById(R.id.group_title);
            iconView = (ImageView) view.findViewById(R.id.icon_left);
            titleView = (TextView) view.findViewById(R.id.title);
            groupTitleText = (TextView) view.findViewById(R.id.txt_title_group);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(navigationListener != null){
                navigationListener.onSignOutClicked();
            }
        }
    }

    /**
     * Package-private. Implemented only here and passed into MenuAdapter.
     */
    interface OnSelectionClearedListener {
        void onSelectionCleared();
    }
}
