/*
 * Shows and edits the signed-in user's profile. onStart calls loadProfile, which fills the header
 * and form from the server and then starts loadTags with the same loading dialog, so the dialog
 * closes only when the tag request finishes or fails. Submitting runs validateInput and then
 * validateGender before updateProfile sends the form through sendProfileUpdate. The
 * change-password dialog uses that same call, passing the new password in the form's password
 * slot. Touching the birthday field opens a date picker, and onDateSet checks the chosen date
 * against today before writing it as yyyy-MM-dd.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.auth0.android.jwt.JWT;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.custom.ImageTransform;
import com.h2o.nbtcdigitaltv.custom.TagChip;
import com.h2o.nbtcdigitaltv.model.entity.TagName;
import com.h2o.nbtcdigitaltv.model.entity.UserProfile;
import com.h2o.nbtcdigitaltv.model.response.CategoryListResponse;
import com.h2o.nbtcdigitaltv.model.response.HeaderResponse;
import com.h2o.nbtcdigitaltv.model.response.RawResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import rx.Observer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        DatePickerDialog.OnDateSetListener {
    private TagView tagView;
    /**
     * nameView and emailView are read-only header copies of the loaded profile; the EditTexts
     * below hold the values that are actually submitted.
     */
    private TextView nameView;
    private TextView emailView;
    private ImageView profileImage;

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText emailEdit;
    private EditText confirmPasswordEdit;
    private EditText birthdayEdit;
    private Spinner genderSpinner;

    /**
     * These are set only when the change-password dialog is built and are null before that; the
     * dialog's OK handler reads them at click time.
     */
    private EditText confirmNewPasswordEdit;
    private EditText newPasswordEdit;

    /**
     * On success the loading dialog is handed to loadTags, whose callbacks dismiss it, so
     * onCompleted here does not dismiss it; only onError does.
     */
    private void loadProfile() {
        final MaterialDialog dialog = createLoadingDialog();
        ApiClient.getInstance().getProfile(this, new Observer<HeaderResponse>() {
            @Override
            public void onNext(HeaderResponse response) {
                loadTags(dialog);
                UserProfile userProfile = response.getData();
                nameView.setText(userProfile.getFirstName() + " " + userProfile.getLastName());
                emailView.setText(userProfile.getEmail());
                firstNameEdit.setText(userProfile.getFirstName());
                lastNameEdit.setText(userProfile.getLastName());
                emailEdit.setText(userProfile.getEmail());
                birthdayEdit.setText(userProfile.getBirthdateIso());
                // Any gender string other than the male string selects position 2, so loadProfile
                // only ever selects 1 or 2; position 0 is left as the unselected state that
                // validateGender rejects.
                if (userProfile.getGender().equals(getResources().getString(R.string.male))) {
                    genderSpinner.setSelection(1);
                } else {
                    genderSpinner.setSelection(2);
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Replaces every chip with one TagChip per returned category, then dismisses the loading
     * dialog handed over from loadProfile.
     */
    private void loadTags(final MaterialDialog dialog) {
        ApiClient.getInstance().getUserTags(this, new Observer<CategoryListResponse>() {
            @Override
            public void onNext(CategoryListResponse response) {
                List<Tag> tags = new ArrayList<>();
                List<TagName> categories = response.getData();
                for (TagName category : categories) {
                    tags.add(new TagChip(EditProfileActivity.this, category, true));
                }
                // Clearing first keeps chips from piling up, because onStart, and so this load,
                // runs again each time the screen returns to view, for example after TagActivity.
                tagView.removeAllTags();
                tagView.addTags(tags);
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }
        });
    }

    /**
     * onNext dismisses the dialog and picks the success toast by isPasswordChange; onError only
     * dismisses, with no message shown here.
     */
    private void sendProfileUpdate(String firstName, String lastName, String confirmPassword, String email,
                                   String birthday, String gender, final boolean isPasswordChange) {
        final MaterialDialog dialog = createLoadingDialog();
        ApiClient.getInstance().updateProfile(this, firstName, lastName, confirmPassword, email, birthday, gender, new Observer<RawResponse>() {
            @Override
            public void onNext(RawResponse response) {
                dialog.dismiss();
                if (isPasswordChange) {
                    Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.edit_pass_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.edit_success), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * This is a plain pass-through to sendProfileUpdate; both the Submit button and the
     * change-password dialog go through it.
     */
    private void updateProfile(String firstName, String lastName, String confirmPassword, String email,
                               String birthday, String gender, boolean isPasswordChange) {
        sendProfileUpdate(firstName, lastName, confirmPassword, email, birthday, gender, isPasswordChange);
    }

    /**
     * Fields are checked in order and the check stops at the first problem, showing one toast and
     * focusing that field; the result is true only when the required checks and the email format
     * check all pass.
     */
    private boolean validateInput() {
        boolean isContinue = false;
        if (isTextEmpty(firstNameEdit)) {
            Toast.makeText(this, getResources().getString(R.string.input_name), Toast.LENGTH_LONG).show();
            firstNameEdit.requestFocus();
        } else if (isTextEmpty(lastNameEdit)) {
            Toast.makeText(this, getResources().getString(R.string.input_lastname), Toast.LENGTH_LONG).show();
            lastNameEdit.requestFocus();
        } else {
            // When a password is entered, email and birthday must also be non-empty; the Facebook
            // path below skips those two emptiness checks but still reaches the email format
            // check.
            if (isTextEmpty(confirmPasswordEdit)) {
                // Accounts linked to Facebook may submit without a password
                String token = AppPreferences.getToken(this);
                // The stored token is decoded and its facebook_id claim read; a value of "0"
                // counts the same as no link, so an empty password with a claim of "0" shows the
                // password toast.
                JWT reader = new JWT(token);
                String facebookId = reader.getClaim("facebook_id").asString();
                if (!TextUtils.isEmpty(facebookId) && !facebookId.equals("0")) {
                    isContinue = true;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.input_password_for_edit), Toast.LENGTH_LONG).show();
                    confirmPasswordEdit.requestFocus();
                }
            } else {
                if (isTextEmpty(emailEdit)) {
                    Toast.makeText(this, getResources().getString(R.string.input_email), Toast.LENGTH_LONG).show();
                    emailEdit.requestFocus();
                } else if (isTextEmpty(birthdayEdit)) {
                    Toast.makeText(this, getResources().getString(R.string.input_birthday), Toast.LENGTH_LONG).show();
                    birthdayEdit.requestFocus();
                } else {
                    isContinue = true;
                }
            }
            // This runs for both paths that set isContinue, so the email format is checked even
            // when the password was skipped.
            if (isContinue) {
                String email = emailEdit.getText().toString().trim();
                if (isValidEmail(email)) {
                    isContinue = true;
                } else {
                    isContinue = false;
                    Toast.makeText(this, getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
                    emailEdit.requestFocus();
                }
            }
        }
        return isContinue;
    }

    /**
     * Position 0 counts as no choice made.
     */
    private boolean validateGender() {
        boolean isSelected = true;
        if (genderSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getResources().getString(R.string.select_gender), Toast.LENGTH_LONG).show();
            genderSpinner.requestFocus();
            isSelected = false;
        }
        return isSelected;
    }

    /**
     * autoDismiss(false) keeps the dialog open when a check fails so the user can correct it; only
     * the matching-passwords branch dismisses it.
     */
    private void showChangePasswordDialog() {
        boolean wrapInScrollView = true;
        View view = new MaterialDialog.Builder(this).title(R.string.change_password)
                .customView(R.layout.change_pass_dialog, wrapInScrollView).positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Each field is trimmed before use; an empty field takes focus, shows a
                        // toast and returns without closing the dialog.
                        String newPass = null;
                        String confirmNewPass = null;
                        if (newPasswordEdit != null) {
                            newPass = newPasswordEdit.getText().toString().trim();
                            if (isTextEmpty(newPasswordEdit)) {
                                newPasswordEdit.requestFocus();
                                Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.input_password), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if (confirmNewPasswordEdit != null) {
                            confirmNewPass = confirmNewPasswordEdit.getText().toString().trim();
                            if (isTextEmpty(confirmNewPasswordEdit)) {
                                confirmNewPasswordEdit.requestFocus();
                                Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.input_confirm_new_password), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(newPass) && !TextUtils.isEmpty(confirmNewPass)) {
                            if (newPass.equals(confirmNewPass)) {
                                String firstName = firstNameEdit.getText().toString().trim();
                                String lastName = lastNameEdit.getText().toString().trim();
                                String email = emailEdit.getText().toString().trim();
                                String birthday = birthdayEdit.getText().toString().trim();
                                String gender = genderSpinner.getSelectedItem().toString();
                                // The main form's current values are sent with the new password in
                                // the confirmPassword slot and isPasswordChange true, which
                                // selects the password-success toast; validateInput is not run on
                                // this path.
                                updateProfile(firstName, lastName, newPass, email, birthday, gender, true);
                                dialog.dismiss();
                            } else {
                                confirmNewPasswordEdit.requestFocus();
                                Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.input_confirm_password_not_match), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }).show().getCustomView();
        // The custom view exists only after show(), so the fields are looked up here; the OK
        // callback runs later and finds them set.
        confirmNewPasswordEdit = (EditText) view.findViewById(R.id.edt_confirm_new_pass);
        newPasswordEdit = (EditText) view.findViewById(R.id.edt_new_pass);
    }

    /**
     * The picker opens at today's date; the chosen date comes back through onDateSet because this
     * activity is the listener.
     */
    private void showBirthdayPicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(EditProfileActivity.this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The limit is today at 00:00:00 with the milliseconds of the current time kept, and the
        // chosen date is built at midnight, so picking today is not after the limit and is
        // accepted.
        Calendar now = Calendar.getInstance();
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Date cDate = now.getTime();
        Date sDate = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
        // A birthday in the future is rejected
        if (!sDate.after(cDate)) {
            // monthOfYear is zero-based as in Calendar, so year 1990, month 0, day 5 becomes
            // "1990-01-05".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String start = dateFormat.format(sDate);
            birthdayEdit.setText(start);
        } else {
            // A future date shows a message whose OK reopens the picker, and the field keeps its
            // old value.
            new MaterialDialog.Builder(this).title(getResources().getString(R.string.wrong_info))
                    .content(getResources().getString(R.string.content_birthday_wrong_input))
                    .positiveText(getResources().getString(R.string.ok))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            showBirthdayPicker();
                        }
                    }).show();
        }

    }

    @Override
    protected void initViews() {
        tagView = (TagView) findViewById(R.id.tag_view);
        tagView.setGravity(Gravity.CENTER);
        // The title-bar views come from the base class and are used only when bound; clicks on the
        // Submit text and the exit button both go to onClick.
        if (areViewsBound()) {
            titleText.setText(getResources().getString(R.string.edit_profile_title));
            actionText.setText(getResources().getString(R.string.Submit));
            actionText.setOnClickListener(this);
            exitButton.setOnClickListener(this);
        }
        profileImage = (ImageView) findViewById(R.id.img_profile);
        firstNameEdit = (EditText) findViewById(R.id.edt_first_name);
        lastNameEdit = (EditText) findViewById(R.id.edt_last_name);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);
        birthdayEdit = (EditText) findViewById(R.id.edt_birthday);
        genderSpinner = (Spinner) findViewById(R.id.spin_sex);
        nameView = (TextView) findViewById(R.id.txt_name);
        emailView = (TextView) findViewById(R.id.txt_email);

        // The birthday field is filled through the picker opened in onTouch.
        birthdayEdit.setOnTouchListener(this);

        TextView editTag = (TextView) findViewById(R.id.txt_edit_tag);
        TextView changePass = (TextView) findViewById(R.id.txt_change_password);
        editTag.setOnClickListener(this);
        changePass.setOnClickListener(this);

        // The profile photo comes only from a stored Facebook account and is loaded through Glide
        // with ImageTransform; without one, the image view keeps its layout default.
        FacebookStorage fbStorage = new FacebookStorage(this);
        if (fbStorage.loadAccount() != null) {
            String url = fbStorage.loadAccount().getPhotoUrl();
            Glide.with(this).load(url).bitmapTransform(new ImageTransform(this)).into(profileImage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // TagActivity opens in edit mode; when this screen shows again, onStart reloads the
            // profile and tags.
            case R.id.txt_edit_tag:
                Intent intent = new Intent(this, TagActivity.class);
                intent.putExtra("edit_tag", true);
                startActivity(intent);
                break;
            case R.id.img_exit:
                finish();
                break;
            case R.id.txt_change_password:
                showChangePasswordDialog();
                break;
            case R.id.txt_action:
                // Because of the &&, gender is checked only after the other fields pass, so at
                // most one toast appears per tap.
                if (validateInput() && validateGender()) {
                    String firstName = firstNameEdit.getText().toString().trim();
                    String lastName = lastNameEdit.getText().toString().trim();
                    String confirmPass = confirmPasswordEdit.getText().toString().trim();
                    String email = emailEdit.getText().toString().trim();
                    String birthday = birthdayEdit.getText().toString().trim();
                    String gender = genderSpinner.getSelectedItem().toString();
                    updateProfile(firstName, lastName, confirmPass, email, birthday, gender, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added to the window, so this runs
        // ahead of super.onCreate; the action bar is then hidden.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reload runs on every start, not only the first, which refreshes the tags after
        // returning from TagActivity.
        loadProfile();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up on the birthday field opens the picker, and returning true consumes
        // it; other events return false so the view handles them normally.
        if (v.getId() == R.id.edt_birthday && event.getAction() == MotionEvent.ACTION_UP) {
            showBirthdayPicker();
            return true;
        }
        return false;
    }

}
