/*
 * Hosts a drawer of favourite channels and swaps one page fragment at a time into content_frame,
 * keeping channelId set only while a channel page shows. onChannelSelected runs at start-up and
 * whenever the drawer or a page calls it as ChannelListener; it picks the fragment and invalidates
 * the menu. onPrepareOptionsMenu then shows the favourite action only on a channel page, with its
 * title taken from whether channelId is among the favourites. Toggling a favourite calls the add
 * or delete API and reloads the favourites, which rebuilds the drawer and the menu again. On
 * resume the screen asks for a pending rating, and sign-out clears the stored credentials before
 * returning to LoginActivity.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookLogin;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.NavigationAdapter;
import com.h2o.nbtcdigitaltv.api.ApiCallback;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.api.DialogHelper;
import com.h2o.nbtcdigitaltv.fragment.ChannelFragment;
import com.h2o.nbtcdigitaltv.fragment.HomeFragment;
import com.h2o.nbtcdigitaltv.fragment.MyProgramFragment;
import com.h2o.nbtcdigitaltv.listener.ChannelListener;
import com.h2o.nbtcdigitaltv.listener.RatingListener;
import com.h2o.nbtcdigitaltv.model.entity.ChannelItem;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.response.GenreListResponse;
import com.h2o.nbtcdigitaltv.model.response.GenreResponse;
import com.h2o.nbtcdigitaltv.model.response.MessageResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a drawer with the favourite channels and one page at a time (home, my programs or a
 * channel). While a channel page shows, the menu adds or removes that channel from favourites.
 */
public class MainActivity extends BaseActivity implements ChannelListener {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RecyclerView navigationList;
    /**
     * Replaced by a new list object on every successful load, so isFavourite reads the latest
     * server answer while the adapter set in initViews keeps the first, empty list.
     */
    private List<ChannelItem> favourites = new ArrayList<>();
    private DialogHelper dialogHelper;
    /**
     * The channel page showing, -1 for any other page.
     */
    private int channelId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        dialogHelper = new DialogHelper(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationList = (RecyclerView) findViewById(R.id.nav_list);
        navigationList.setLayoutManager(new LinearLayoutManager(this));
        // This first adapter shows an empty drawer until loadFavourites installs a new one.
        navigationList.setAdapter(new NavigationAdapter(this, favourites, this));

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadFavourites();
        // The home page is shown at once with null args, which only the channel branch of
        // onChannelSelected reads.
        onChannelSelected(getResources().getString(R.string.home_tag), getResources().getString(R.string.Main), "", null);

        // Opened from a push notification: show that programme
        int showtimeId = getIntent().getIntExtra("showtime_id", -1);
        // -1 is the default for a missing extra; any other id opens ShowDetailActivity on top of
        // the home page already shown.
        if (showtimeId != -1) {
            Intent intent = new Intent(this, ShowDetailActivity.class);
            intent.putExtra("showtime_id", showtimeId);
            startActivity(intent);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the drawer indicator to the drawer's open or closed state once the activity has
        // been restored.
        drawerToggle.syncState();
    }

    // Asks for the first show kept by "rate later"
    @Override
    protected void onResume() {
        super.onResume();
        // The pending list is kept per username.
        List<Showtime> mustRate = AppPreferences.getMustRateList(this, UserInfo.getUsername(this));
        // Only the first pending show is asked about on each resume, and a null or empty list
        // shows nothing.
        if (mustRate != null && mustRate.size() > 0) {
            Showtime showtime = mustRate.get(0);
            dialogHelper.showRatingWithText(showtime.getName(),
                    getResources().getString(R.string.rate_program_content, showtime.getName()), showtime,
                    new RatingListener() {
                        @Override
                        public void onRated(int programId, int stars) {
                            // The stars are sent at once; on failure the user sees nothing, and on
                            // success a short toast.
                            submitRating(programId, stars);
                        }
                    });
        }
    }

    private void submitRating(int showId, int stars) {
        ApiClient.getInstance().submitRating(this, showId, stars, new ApiCallback<MessageResponse>() {
            @Override
            public void onSuccess(MessageResponse response) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.rate_program_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // The drawer gets a new adapter so its nested favourite list is rebuilt too
    private void loadFavourites() {
        ApiClient.getInstance().getUserChannels(this, new ApiCallback<GenreListResponse>() {
            @Override
            public void onSuccess(GenreListResponse response) {
                // A new list object rather than a cleared one, so it has to go to a new adapter. A
                // null data field leaves the drawer with no favourites.
                favourites = new ArrayList<>();
                if (response.getData() != null) {
                    favourites.addAll(response.getData());
                }
                navigationList.setAdapter(new NavigationAdapter(MainActivity.this, favourites, MainActivity.this));
                // Rebuilds the menu so the favourite action's title matches the new list.
                invalidateOptionsMenu();
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Linear scan by id; called with -1 it returns false unless a favourite has id -1.
     */
    private boolean isFavourite(int id) {
        for (ChannelItem item : favourites) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private void toggleFavourite() {
        final MaterialDialog dialog = createLoadingDialog();
        // Decided from the list as it stands before the request, which also chooses the toast text
        // on success.
        final boolean remove = isFavourite(channelId);
        ApiCallback<GenreResponse> callback = new ApiCallback<GenreResponse>() {
            @Override
            public void onSuccess(GenreResponse response) {
                Toast.makeText(MainActivity.this, getResources().getString(remove ? R.string.fav_channel_removed : R.string.fav_channel_added), Toast.LENGTH_SHORT).show();
                // Success reloads the favourites from the server instead of editing the local
                // list.
                loadFavourites();
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                // Whichever of onError or onComplete ends the request closes the dialog.
                dialog.dismiss();
            }
        };

        if (remove) {
            ApiClient.getInstance().deleteUserChannels(this, channelId, callback);
        } else {
            ApiClient.getInstance().addUserChannels(this, channelId, callback);
        }
    }

    private void showSearch() {
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.search_program))
                .input(getResources().getString(R.string.search_program_hint), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String search = input.toString().trim();
                        // Empty text only repeats the hint as a toast; otherwise the trimmed text
                        // goes to SearchProgramActivity under "search_result".
                        if (TextUtils.isEmpty(search)) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.search_program_hint), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(MainActivity.this, SearchProgramActivity.class);
                            intent.putExtra("search_result", search);
                            startActivity(intent);
                        }
                    }
                })
                .positiveText(getResources().getString(R.string.search))
                .negativeText(getResources().getString(R.string.cancel))
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem favourite = menu.findItem(R.id.action_favorite);
        // Hidden on every page except a channel page.
        favourite.setVisible(channelId != -1);
        favourite.setTitle(isFavourite(channelId) ? R.string.remove_fav_channel : R.string.add_fav_channel);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle sees the home button first, so that press opens or closes the drawer
        // and never reaches the switch.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_search:
                showSearch();
                return true;
            case R.id.action_favorite:
                toggleFavourite();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChannelSelected(String tag, String title, String logo, Bundle args) {
        Fragment fragment;
        // Reset before the tag is matched, so only the channel branch sets it again.
        channelId = -1;
        if (tag.equals(getResources().getString(R.string.home_tag))) {
            HomeFragment home = HomeFragment.newInstance();
            home.setListener(this);
            fragment = home;
        } else if (tag.equals(getResources().getString(R.string.my_channel_main_tag))) {
            fragment = MyProgramFragment.newInstance();
        } else if (tag.equals(getResources().getString(R.string.channel_plan_main_tag))) {
            // For this tag args must be non-null and hold "channel_id" and "channel_live_url".
            channelId = args.getInt("channel_id");
            ChannelFragment channel = ChannelFragment.newInstance(channelId, args.getString("channel_live_url"));
            channel.setListener(this);
            fragment = channel;
        } else {
            // An unknown tag leaves the current fragment, title and drawer as they are.
            return;
        }

        // replace drops the previous page, and the transaction is not added to the back stack, so
        // Back does not return to that page.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        getSupportActionBar().setTitle(title);
        // Refreshes the favourite action for the new channelId.
        invalidateOptionsMenu();
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onSignOutClicked() {
        // The token, the stored Facebook account and the Facebook session are all cleared before
        // LoginActivity opens. finish then removes this screen so Back cannot return to it.
        AppPreferences.clearToken(this);
        new FacebookStorage(this).edit().clear().apply();
        FacebookLogin.logOut();

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
