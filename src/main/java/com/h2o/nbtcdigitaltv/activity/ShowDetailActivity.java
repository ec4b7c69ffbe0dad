/*
 * Shows one showtime, chosen by the intent's showtime_id, and lets the user follow, share or
 * report it. initViews binds the views and the video views, then starts loadShowtime and loadTags
 * side by side. loadShowtime fills the texts, rating and media, and its onComplete passes the same
 * loading dialog to checkFollowStatus, which sets the follow label when the user's programs for
 * that date include this program. That label's text is the only follow state: onClick compares it
 * to choose followProgram, which schedules a notification, or unfollowProgram, which cancels one.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.api.DialogHelper;
import com.h2o.nbtcdigitaltv.custom.FullscreenChromeClient;
import com.h2o.nbtcdigitaltv.custom.PageWebViewClient;
import com.h2o.nbtcdigitaltv.custom.TagChip;
import com.h2o.nbtcdigitaltv.custom.VideoEnabledWebView;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.entity.ShowtimeInfo;
import com.h2o.nbtcdigitaltv.model.response.ItemResponse;
import com.h2o.nbtcdigitaltv.model.response.SerializableListResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowInfoResponse;
import com.h2o.nbtcdigitaltv.model.response.ShowTag;
import com.h2o.nbtcdigitaltv.model.response.ShowWrapperListResponse;
import com.h2o.nbtcdigitaltv.services.NotificationTimeShow;

import com.h2o.nbtcdigitaltv.api.ApiCallback;

import me.kaede.tagview.TagView;

public class ShowDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private RatingBar ratingBar;

    private TagView tagView;

    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private VideoEnabledWebView webView;
    private TextView detailText;
    private TextView followText;
    private TextView rateText;
    /**
     * Keys the showtime and tag requests and is handed on to the report screen.
     */
    private int showtimeId;
    private String headerTitle;
    private TextView timeText;
    private ImageView programImage;
    private FullscreenChromeClient videoChromeClient;
    private View loadingView;
    private DialogHelper dialogHelper;
    /**
     * Null until loadShowtime succeeds; follow and share taps do nothing while it is null.
     */
    private Showtime program;
    private String videoUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        if (getIntent() != null) {
            // -1 when no id is passed. headerTitle is forced non-null so that titleText.setText
            // and the empty-title check in loadShowtime always get a string.
            showtimeId = getIntent().getIntExtra("showtime_id", -1);
            headerTitle = getIntent().getStringExtra("header_program_title");

            if (headerTitle == null)
                headerTitle = "";
        }

        super.onCreate(savedInstanceState);
    }

    private void loadShowtime() {
        // This dialog is dismissed by onError here or, after a normal finish, by the callbacks of
        // checkFollowStatus.
        final MaterialDialog loadingDialog = createLoadingDialog();
        ApiClient.getInstance().getShowtime(this, showtimeId, new ApiCallback<ItemResponse>() {
            @Override
            public void onSuccess(ItemResponse response) {
                program = response.getData();
                // The title passed in the intent wins, and the program name is shown only when
                // none was passed. For example, no title extra and a program named "News" gives
                // the title "News".
                if (!TextUtils.isEmpty(program.getName()) && TextUtils.isEmpty(headerTitle)) {
                    titleText.setText(program.getName());
                }

                detailText.setText(program.getDescription());
                ratingBar.setRating(program.getRating());
                rateText.setText(program.getRateName());
                // The time line joins the start time, the end time and the channel name, with a
                // fixed Thai phrase before the channel name.
                timeText.setText(program.formatStartDatetime(false) + " - " + program.getEndTimeText()
                        + " ทางช่อง " + program.getChannelName());

                // The web view is used only when a media resource is set and isMediaVideo()
                // returns false; every other case shows the image view instead.
                if (!TextUtils.isEmpty(program.getMediaResource()) && !program.isMediaVideo()) {
                    webView.setVisibility(View.VISIBLE);
                    programImage.setVisibility(View.GONE);

                    String url = program.getMediaResource();
                    videoUrl = url;
                    // HLS streams are played in the full-screen player instead of the web view
                    if (url.contains("m3u8")) {
                        // The full-screen player gets the URL under link_video, and the web view
                        // stays visible but loads nothing.
                        Intent playerIntent = new Intent(ShowDetailActivity.this, ExoFullScreenActivity.class);
                        playerIntent.putExtra("link_video", url);
                        startActivity(playerIntent);
                    } else  {
                        playVideo(url);
                    }

                } else {
                    webView.setVisibility(View.GONE);
                    programImage.setVisibility(View.VISIBLE);

                    // The picture resource is preferred; when there is none, the media resource
                    // itself is handed to Glide as the image source.
                    if (!TextUtils.isEmpty(program.getPictureResource())) {
                        Glide.with(ShowDetailActivity.this)
                                .load(program.getPictureResource())
                                .into(programImage);
                    } else {
                        Glide.with(ShowDetailActivity.this)
                                .load(program.getMediaResource())
                                .into(programImage);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                // Follow status is checked only after the showtime request finishes, because it
                // reads the program's date and id; the dialog is dismissed there rather than here.
                checkFollowStatus(loadingDialog);
            }
        });
    }

    /**
     * Asks the server to follow the program. On success it sets the label that onClick reads on
     * the next tap and shows a message dialog built from the program name and string resources.
     */
    private void followProgram(int programId) {
        final MaterialDialog loadingDialog = createLoadingDialog();
        ApiClient.getInstance().addUserPrograms(ShowDetailActivity.this, programId, new ApiCallback<ShowInfoResponse>() {
            @Override
            public void onSuccess(ShowInfoResponse response) {
                // Setting the label to the followed text is what makes the next tap unfollow.
                followText.setText(getResources().getString(R.string.followed));
                // The answer is the program's next airing, or null when none is left.
                if (response.getData() != null) {
                    NotificationTimeShow.schedule(ShowDetailActivity.this, response.getData());
                }
                dialogHelper.showMessageDialog(getResources().getString(R.string.follow_program) + " \"" +
                        program.getName() + "\" \n" + getResources().getString(R.string.content_follow_program) + " \"" +
                        getResources().getString(R.string.my_program) + "\"");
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

    /**
     * Lists the user's programs for this showtime's date and sets the follow label when any of
     * them has the same program id. It never sets the label back, so a non-match leaves the label
     * as it was.
     */
    private void checkFollowStatus(final MaterialDialog loadingDialog) {
        // Requires program to be set; only loadShowtime's onComplete calls this method.
        ApiClient.getInstance().getUserPrograms(ShowDetailActivity.this, program.getDate(),
                new ApiCallback<SerializableListResponse>() {
                    @Override
                    public void onSuccess(SerializableListResponse response) {
                        for (ShowtimeInfo followedShow : response.getData()) {
                            if (followedShow.getProgramId() == program.getProgramId()) {
                                followText.setText(getResources().getString(R.string.followed));
                            }
                        }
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

    /**
     * Removes the program from the user's follows, switches the label back to the follow text and
     * cancels any notification scheduled for this program id.
     */
    private void unfollowProgram(final int programId) {
        final MaterialDialog loadingDialog = new DialogHelper(this).createLoadingDialog();
        ApiClient.getInstance().deleteUserPrograms(ShowDetailActivity.this, programId, new ApiCallback<ShowInfoResponse>() {
            @Override
            public void onSuccess(ShowInfoResponse response) {
                Toast.makeText(ShowDetailActivity.this,
                        getResources().getString(R.string.cancel_followed),
                        Toast.LENGTH_SHORT).show();
                followText.setText(getResources().getString(R.string.follow));
                NotificationTimeShow.cancel(ShowDetailActivity.this, programId);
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
    protected int getLayoutId() {
        return R.layout.activity_show_detail;
    }

    @Override
    protected void initViews() {
        dialogHelper = new DialogHelper(this);
        LinearLayout followGroup = (LinearLayout) findViewById(R.id.group_follow);
        LinearLayout shareGroup = (LinearLayout) findViewById(R.id.group_share);
        Button reportButton = (Button) findViewById(R.id.btn_report);

        tagView = (TagView) findViewById(R.id.tag_view);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        detailText = (TextView) findViewById(R.id.txt_detail);
        followText = (TextView) findViewById(R.id.txt_follow);
        timeText = (TextView) findViewById(R.id.txt_time);
        rateText = (TextView) findViewById(R.id.txt_program_rate);
        programImage = (ImageView) findViewById(R.id.img_program);

        // Follow, share and report taps all go to onClick, which tells them apart by view id;
        // rating bar touches go to onTouch.
        followGroup.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        shareGroup.setOnClickListener(this);
        ratingBar.setOnTouchListener(this);

        if (areViewsBound()) {
            titleText.setText(headerTitle);
            actionText.setVisibility(View.GONE);
            exitButton.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Video views must be found before loadShowtime, whose callback loads into webView. loadTags
        // runs alongside it and ignores errors.
        initVideoViews();
        loadShowtime();
        loadTags();
    }

    /**
     * Adds one chip per tag of this showtime and ignores errors. Chips are appended without
     * clearing, and the method is called only once, from initViews, so nothing is repeated.
     */
    private void loadTags() {
        ApiClient.getInstance().getShowtimeTags(ShowDetailActivity.this, showtimeId,
                new ApiCallback<ShowWrapperListResponse>() {
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onSuccess(ShowWrapperListResponse response) {
                        for (ShowTag tag : response.getData()) {
                            tagView.addTag(new TagChip(ShowDetailActivity.this, tag, true));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_follow:
                if (program != null) {
                    // Follow state is read from the label, so the text must equal
                    // R.string.followed exactly. A tap before the showtime has loaded is ignored.
                    if (followText.getText().equals(getResources().getString(R.string.followed)))
                        unfollowProgram(program.getProgramId());
                    else
                        followProgram(program.getProgramId());
                }
                break;

            case R.id.group_share:
                if (program != null) {
                    String pictureUrl = "";
                    // The share dialog gets a picture URL only when isPictureVideo() returns true;
                    // otherwise it gets an empty string.
                    if (program.isPictureVideo()) {
                        pictureUrl = program.getPictureResource();
                    }
                    dialogHelper.showShareDialog(this, program.getName(),
                            program.getDescription(),
                            program.getShareUrl(),
                            pictureUrl);
                }
                break;

            case R.id.btn_report:
                Intent intent = new Intent(this, ReportActivity.class);
                // The report screen gets the showtime id under the same key this screen reads.
                intent.putExtra("showtime_id", showtimeId);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // Consumes touches so the rating bar stays read-only
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * One-shot listener: on the first press or release, it gives the touched view focus if it
     * lacks it, then detaches itself from webView. Returning false leaves the touch for the web
     * view itself to handle.
     */
    private View.OnTouchListener webTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!view.hasFocus()) {
                        view.requestFocus();
                    }
                    webView.setOnTouchListener(null);
                    break;
            }
            return false;
        }
    };

    /**
     * Does nothing for an empty URL. Otherwise it wires a full-screen chrome client over the
     * normal and video layouts, the loading view and webView, whose onProgressChanged only logs.
     * Both clients are set before loadUrl so that the load goes through them.
     */
    private void playVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            videoChromeClient = new FullscreenChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    Log.d("webview", "onProgressChanged " + newProgress);
                }
            };
            videoChromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
                @Override
                public void onToggledFullscreen(boolean enable) {
                    // Entering full screen forces landscape, ORs in the fullscreen and
                    // keep-screen-on flags so other window flags are kept, and dims the system
                    // bars. Leaving full screen reverses each step, clearing the flags with
                    // AND-NOT and returning to portrait.
                    if (enable) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        // The low-profile and visible system UI flags need API level 14,
                        // ICE_CREAM_SANDWICH.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                }
            });
            webView.setWebChromeClient(videoChromeClient);
            webView.setWebViewClient(new PageWebViewClient());
            webView.loadUrl(url);
        }
    }

    private void initVideoViews() {
        // Finds the views that playVideo hands to the chrome client and attaches the one-shot
        // focus listener.
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = (ViewGroup) findViewById(R.id.videoLayout);

        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        // Inflated without a parent and attached to no layout here; it is only handed to the
        // chrome client.
        loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        webView.setOnTouchListener(webTouchListener);
    }

}
