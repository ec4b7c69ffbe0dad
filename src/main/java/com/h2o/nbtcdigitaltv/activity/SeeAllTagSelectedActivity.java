/*
 * Lists the signed-in user's tags as checked chips and lets each tap remove or re-add a tag
 * through the API. Every onStart runs loadSelectedTags, which replaces all chips with the server's
 * list. onTagClick then picks removeTag or selectTag from the chip's checked state. On success,
 * both post a "TAG_UPDATE" event carrying the tag name on the default EventBus and call
 * toggleTagState on the chip. Each request opens a loading dialog that its onError or onComplete
 * callback dismisses.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.custom.EventMessage;
import com.h2o.nbtcdigitaltv.custom.TagChip;
import com.h2o.nbtcdigitaltv.model.entity.TagName;
import com.h2o.nbtcdigitaltv.model.response.CategoryListResponse;
import com.h2o.nbtcdigitaltv.model.response.CategoryResponse;

import com.h2o.nbtcdigitaltv.api.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

public class SeeAllTagSelectedActivity
        extends BaseActivity implements OnTagClickListener {

    /**
     * Chip container found in initViews; the load and toggle callbacks all write to it, so
     * initViews has to run before any of them.
     */
    private TagView tagView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call comes ahead
        // of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches the user's tags and shows each one as a chip marked checked, so a first tap on any
     * of them deletes it.
     */
    private void loadSelectedTags() {
        final MaterialDialog loadingDialog = createLoadingDialog();
        ApiClient.getInstance().getUserTags(this, new ApiCallback<CategoryListResponse>() {
            @Override
            public void onSuccess(CategoryListResponse response) {
                List<Tag> tags = new ArrayList<>();
                for (TagName item : response.getData()) {
                    TagChip tag = new TagChip(SeeAllTagSelectedActivity.this, item, true);
                    tag.setStateChecked(true);
                    tags.add(tag);
                }
                // Clearing first matters because this load repeats on every onStart; without it,
                // each return to the screen would add the same chips again.
                tagView.removeAllTags();
                tagView.addTags(tags);
            }

            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than once in initViews makes the list match the server each time the
        // screen becomes visible.
        loadSelectedTags();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initViews() {
        TextView txtTagTitle = (TextView) findViewById(R.id.txt_tag_title);

        LinearLayout searchGroup = (LinearLayout) findViewById(R.id.tag_search_group);
        // The search row and heading of the shared layout are hidden, since this screen only shows
        // tags.
        searchGroup.setVisibility(View.GONE);
        txtTagTitle.setVisibility(View.GONE);

        tagView = (TagView) findViewById(R.id.tag_view);
        tagView.setGravity(Gravity.CENTER);
        tagView.setOnTagClickListener(this);

        // titleText, actionText and exitButton are touched only when areViewsBound() is true. The
        // action text gets the submit label but stays hidden.
        if (areViewsBound()) {
            titleText.setText(getResources().getString(R.string.all_tag_selected));
            actionText.setText(getResources().getString(R.string.Submit));
            actionText.setVisibility(View.GONE);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onTagClick(int i, Tag tag) {
        // Checked chips are deleted on the server and unchecked ones are added, so the chip state
        // is what says whether the user holds the tag.
        if (tag.isStateChecked())
            removeTag(tag);
        else
            selectTag(tag);
    }

    private void removeTag(final Tag tag) {
        final MaterialDialog loadingDialog = createLoadingDialog();
        ApiClient.getInstance().deleteUserTags(this, tag.getText(), new ApiCallback<CategoryResponse>() {
            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(CategoryResponse response) {
                broadcastTagUpdate(tag);
                toggleTagState(tagView, tag, false);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        });
    }

    private void broadcastTagUpdate(Tag tag) {
        Bundle bundle = new Bundle();
        // Listeners read the changed tag's text from the "tag_name" key of the bundle.
        bundle.putString("tag_name", tag.getText());
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("TAG_UPDATE", bundle));
    }

    private void selectTag(final Tag tag) {
        final MaterialDialog loadingDialog = createLoadingDialog();
        ApiClient.getInstance().addUserTags(SeeAllTagSelectedActivity.this, tag.getText(),
                new ApiCallback<CategoryResponse>() {

                    @Override
                    public void onError(Throwable t) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(CategoryResponse response) {
                        broadcastTagUpdate(tag);
                        toggleTagState(tagView, tag, false);
                        Toast.makeText(SeeAllTagSelectedActivity.this,
                                getResources().getString(R.string.add_tag) + " "
                                        + tag.getText() + " "
                                        + getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }
}
