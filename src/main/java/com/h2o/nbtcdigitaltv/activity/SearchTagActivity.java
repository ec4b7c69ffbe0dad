/*
 * Searches tags by the keyword from the "search_result" extra and lets the user add each result
 * to, or remove it from, their own tags. searchTags fills the TagView with TagChip items,
 * replacing whatever it showed before. A tap is routed by the tag's checked state: a checked tag
 * goes to deleteTag and an unchecked one to addTag. Each of these calls the API with the tag text
 * and, on a response, posts a "TAG_UPDATE" event carrying the tag name, passes the tag to
 * toggleTagState and shows a toast. Each request shows a loading dialog that closes on completion
 * or error.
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
import com.h2o.nbtcdigitaltv.model.entity.Tag2;
import com.h2o.nbtcdigitaltv.model.response.CategoryResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowListResponse;

import rx.Observer;

import java.util.ArrayList;
import java.util.List;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

import org.greenrobot.eventbus.EventBus;

public class SearchTagActivity extends BaseActivity implements OnTagClickListener {

    private TagView tagView;

    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();

        keyword = getIntent().getStringExtra("search_result");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) findViewById(R.id.txt_tag_title);
        LinearLayout group = (LinearLayout) findViewById(R.id.tag_search_group);
        // The search input group is hidden because the keyword comes fixed from the intent.
        group.setVisibility(View.GONE);
        tagView = (TagView) findViewById(R.id.tag_view);
        tagView.setGravity(Gravity.CENTER);
        tagView.setOnTagClickListener(this);

        if (areViewsBound()) {
            titleText.setText(getResources().getString(R.string.search_result));
            actionText.setVisibility(View.GONE);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        textView.setText(getResources().getString(R.string.search_result) + " \"" + keyword + "\"");

        searchTags();
    }

    private void searchTags() {
        final MaterialDialog dialog = createLoadingDialog();

        ApiClient.getInstance().searchTags(this, keyword, new Observer<ShowListResponse>() {
            @Override
            public void onNext(ShowListResponse response) {
                List<Tag> tags = new ArrayList<>();
                // Every returned item becomes a TagChip built with false as its third argument.
                for (Tag2 dataItem : response.getData()) {
                    tags.add(new TagChip(SearchTagActivity.this, dataItem, false));
                }
                // Clearing first means a repeated search replaces the chips instead of appending
                // duplicates.
                tagView.removeAllTags();
                tagView.addTags(tags);
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onTagClick(int position, final Tag tag) {
        // The chip's current checked state picks the action: checked means the tag is removed,
        // unchecked means it is added.
        if (tag.isStateChecked()) {
            deleteTag(tag);
        } else {
            addTag(tag);
        }
    }

    private void addTag(final Tag tag) {
        final MaterialDialog dialog = createLoadingDialog();

        // Adding goes through addUserTags with the tag text, while deleteTag uses deleteUserTags.
        ApiClient.getInstance().addUserTags(this, tag.getText(), new Observer<CategoryResponse>() {
            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onNext(CategoryResponse response) {
                // The event is posted before the chip's state is changed, and only when the server
                // responds; an error just closes the dialog.
                notifyTagUpdate(tag);

                toggleTagState(tagView, tag, false);

                Toast.makeText(SearchTagActivity.this, getResources().getString(R.string.add_tag) + " " + tag.getText() + " " + getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }
        });
    }

    private void deleteTag(final Tag tag) {
        final MaterialDialog dialog = createLoadingDialog();

        ApiClient.getInstance().deleteUserTags(this, tag.getText(), new Observer<CategoryResponse>() {
            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onNext(CategoryResponse response) {
                // Delete posts the same "TAG_UPDATE" event as add, so listeners learn only which
                // tag changed, not how.
                notifyTagUpdate(tag);

                toggleTagState(tagView, tag, false);

                Toast.makeText(SearchTagActivity.this, getResources().getString(R.string.delete_tag) + " " + tag.getText() + " " + getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }
        });
    }

    private void notifyTagUpdate(Tag tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag_name", tag.getText());
        // The bundle carries only the tag text under "tag_name". Both addTag and deleteTag post
        // this same key, so the event does not say whether the tag was added or removed.
        EventBus.getDefault().post(new EventMessage("TAG_UPDATE", bundle));
    }
}
