/*
 * Shows every available tag as a tag cloud, marks the ones the user already follows, and lets the
 * user follow or unfollow a tag by tapping it. initViews starts loadTagList, which fetches all
 * tags, wraps each in a TagChip and passes the list and its loading dialog to applyInterestedTags.
 * That second request selects the followed chips, adds the chips to the view and dismisses the
 * dialog. A tap sends an add or delete request chosen by the chip's checked state, and the chip
 * flips only after the server reports success. TAG_UPDATE events from EventBus flip a chip by
 * name.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiCallback;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.custom.EventMessage;
import com.h2o.nbtcdigitaltv.custom.TagChip;
import com.h2o.nbtcdigitaltv.model.entity.Tag2;
import com.h2o.nbtcdigitaltv.model.entity.TagName;
import com.h2o.nbtcdigitaltv.model.response.CategoryListResponse;
import com.h2o.nbtcdigitaltv.model.response.CategoryResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowListResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened with the "edit_tag" extra, Submit only closes the screen; otherwise Submit opens
 * MainActivity and records that this user has finished tag selection.
 */
public class TagActivity extends BaseActivity implements View.OnClickListener, OnTagClickListener {
    private EditText searchEdit;
    private TagView tagView;
    private boolean editMode;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, so the check keeps a second
        // register call from happening; the single unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, and BaseActivity.onCreate
        // calls setContentView, so this step and reading the extra come before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();

        if (getIntent() != null) {
            editMode = getIntent().getBooleanExtra("edit_tag", false);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initViews() {
        ImageButton searchButton = (ImageButton) findViewById(R.id.btn_search_tag);
        Button seeAllBtn = (Button) findViewById(R.id.btn_seeall_tag);
        searchEdit = (EditText) findViewById(R.id.edt_search_tag);
        tagView = (TagView) findViewById(R.id.tag_view);

        searchButton.setOnClickListener(this);
        seeAllBtn.setOnClickListener(this);
        tagView.setGravity(Gravity.CENTER);
        tagView.setOnTagClickListener(this);

        // The title bar views are looked up by BaseActivity; they are set up only when all three
        // exist in this layout.
        if (areViewsBound()) {
            titleText.setText(getResources().getString(R.string.select_tag_interesting));
            actionText.setText(getResources().getString(R.string.Submit));
            exitButton.setOnClickListener(this);
            actionText.setOnClickListener(this);
        }

        loadTagList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_tag:
                String search = searchEdit.getText().toString().trim();
                // An empty or whitespace-only query shows the hint toast instead of opening the
                // search screen.
                if (TextUtils.isEmpty(search)) {
                    Toast.makeText(this, getResources().getString(R.string.search_tag_hint), Toast.LENGTH_LONG).show();
                } else {
                    Intent searchIntent = new Intent(this, SearchTagActivity.class);
                    searchIntent.putExtra("search_result", search);
                    startActivity(searchIntent);
                }
                break;
            case R.id.btn_seeall_tag:
                Intent intent = new Intent(this, SeeAllTagSelectedActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_action:
                if (editMode) {
                    finish();
                } else {
                    openMain();
                }
                break;
            case R.id.img_exit:
                finish();
                break;
            default:
                break;
        }
    }

    // Opens the main screen and stops offering the tag selection to this user.
    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // The flag is stored per username, so BaseActivity.redirectByLogin sends this user
        // straight to MainActivity from then on.
        AppPreferences.setCanSelectTag(TagActivity.this, UserInfo.getUsername(TagActivity.this), false);
    }

    private void loadTagList() {
        final MaterialDialog dialog = createLoadingDialog();
        ApiClient.getInstance().getTags(TagActivity.this, new ApiCallback<ShowListResponse>() {
            @Override
            public void onSuccess(ShowListResponse response) {
                List<Tag> tags = new ArrayList<Tag>();
                List<Tag2> tagItems = response.getData();

                for (Tag2 tagItem : tagItems) {
                    TagChip chip = new TagChip(TagActivity.this, tagItem, false);
                    tags.add(chip);
                }

                // Old chips are cleared so a reload does not show tags twice; the new chips reach
                // the view only after the user's tags are known.
                tagView.removeAllTags();
                applyInterestedTags(tags, dialog);
            }

            @Override
            public void onError(Throwable error) {
                // Only the error path dismisses here; on success the dialog is handed on and
                // applyInterestedTags closes it, which is why onComplete leaves it open.
                dialog.dismiss();
            }

            @Override
            public void onComplete() { }
        });
    }

    /**
     * Sends the tag text. On success the chip is flipped to selected. The dialog is dismissed in
     * both onError and onComplete, so it closes whichever one runs.
     */
    private void addInterestedTag(final Tag tag) {
        final MaterialDialog dialog = createLoadingDialog();
        ApiClient.getInstance().addUserTags(TagActivity.this, tag.getText(), new ApiCallback<CategoryResponse>() {
            @Override
            public void onSuccess(CategoryResponse response) {
                // With swapColors false, an unchecked chip sits at the unselected color, so the
                // toggle turns it selected and checked to match the tag now stored for the user.
                toggleTagState(tagView, tag, false);
                Toast.makeText(TagActivity.this, getResources().getString(R.string.add_tag) + " " + tag.getText() + " " + getResources().getString(R.string.interested_tag_already), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        });
    }

    private void removeInterestedTag(final Tag tag) {
        final MaterialDialog dialog = createLoadingDialog();
        ApiClient.getInstance().deleteUserTags(TagActivity.this, tag.getText(), new ApiCallback<CategoryResponse>() {
            @Override
            public void onSuccess(CategoryResponse response) {
                // A checked chip is not at the unselected color, so the same toggle returns it to
                // unselected and unchecked.
                toggleTagState(tagView, tag, false);
                Toast.makeText(TagActivity.this, getResources().getString(R.string.delete_tag) + " " + tag.getText() + " " + getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable error) { dialog.dismiss(); }

            @Override
            public void onComplete() { dialog.dismiss(); }
        });
    }

    // Marks the tags the user already follows, then shows all tags.
    private void applyInterestedTags(final List<Tag> tags, final MaterialDialog dialog) {
        ApiClient.getInstance().getUserTags(TagActivity.this, new ApiCallback<CategoryListResponse>() {
            @Override
            public void onSuccess(CategoryListResponse response) {
                // Each chip is compared with every followed name, and a match toggles it from
                // unselected to selected. A name listed twice toggles the same chip twice and
                // leaves it unselected. Example: tags [A, B] and followed [B] give only B selected
                // before addTags.
                for (Tag tag : tags) {
                    for (TagName name : response.getData()) {
                        if (tag.getText().equals(name.getTagName())) {
                            toggleTagState(tagView, tag, false);
                        }
                    }
                }

                // Chips are added only here, so if this request fails the cloud stays empty while
                // the dialog is still dismissed.
                tagView.addTags(tags);
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onTagClick(int i, Tag tag) {
        // Checked means followed, so a tap on a checked chip removes the tag and a tap on an
        // unchecked chip adds it.
        if (tag.isStateChecked()) {
            removeInterestedTag(tag);
        } else {
            addInterestedTag(tag);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // The bundle's "tag_name" picks the chip to flip; a missing bundle or an empty name is
        // ignored.
        if (event.type.equals("TAG_UPDATE")) {
            if (event.bundle != null) {
                String tagName = event.bundle.getString("tag_name");
                if (!TextUtils.isEmpty(tagName)) {
                    Tag tag = tagView.findTagsByName(tagName);
                    toggleTagState(tagView, tag, false);
                }
            }
        }
    }
}
