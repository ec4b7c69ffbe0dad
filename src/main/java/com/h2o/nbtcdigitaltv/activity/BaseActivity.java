package com.h2o.nbtcdigitaltv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

/**
 * Base for screens. onCreate sets the layout from getLayoutId, binds the shared header views, then
 * calls initViews. Subclasses must set any field initViews needs before calling super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected TextView titleText;
    protected TextView actionText;
    protected ImageView exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        bindViews();
        initViews();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.txt_title);
        actionText = (TextView) findViewById(R.id.txt_action);
        exitButton = (ImageView) findViewById(R.id.img_exit);
    }

    /**
     * True only when the layout contains all three header views.
     */
    protected boolean areViewsBound() {
        return titleText != null && actionText != null && exitButton != null;
    }

    /**
     * Indeterminate progress dialog. Callers must dismiss it.
     */
    protected MaterialDialog createLoadingDialog() {
        return new MaterialDialog.Builder(this).content("Loading please wait...").progress(true, 0).show();
    }

    // Opens the tag selection while the user may still pick tags, otherwise the main screen
    protected void redirectByLogin(Activity activity) {
        if (AppPreferences.canSelectTag(activity, UserInfo.getUsername(activity))) {
            Intent intent = new Intent(activity, TagActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    // Switches the tag between its selected and unselected color; the flag swaps the two colors
    protected void toggleTagState(TagView tagView, Tag tag, boolean swapColors) {
        int unSelectColor = ContextCompat.getColor(this, R.color.bg_tag);
        int selectedColor = ContextCompat.getColor(this, R.color.bg_tag_select);

        if (swapColors) {
            unSelectColor = ContextCompat.getColor(this, R.color.bg_tag_select);
            selectedColor = ContextCompat.getColor(this, R.color.bg_tag);
        }

        // With swapColors false, a tag at the unselected color becomes selected and checked. Any
        // other color becomes unselected and unchecked.
        if (tag.getLayoutColor() == unSelectColor) {
            tag.setLayoutColor(selectedColor);
            tag.setStateChecked(true);
        } else {
            tag.setLayoutColor(unSelectColor);
            tag.setStateChecked(false);
        }

        // Redraws the tags after the color change.
        tagView.notifyTag();
    }

    protected boolean isTextEmpty(EditText editText) {
        // Whitespace-only text counts as empty.
        return editText.getText().toString().trim().length() == 0;
    }

    protected boolean isValidEmail(String email) {
        String emailRegex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        // Create the Pattern using the regular expression
        Pattern pattern = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);

        // Use the Pattern to create a Matcher with our input string
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }
}
