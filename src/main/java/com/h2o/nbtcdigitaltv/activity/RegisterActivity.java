/*
 * Collects a new account's details, checks them on the device and sends them to the registration
 * API. Tapping the action text runs validateForm and then validateGender. Only when both pass are
 * the trimmed field values and the gender string passed to register. register posts them and, on a
 * zero status, stores the returned token and reports RESULT_OK. The birthday field is filled only
 * through the date picker: touching it opens the dialog, and onDateSet either rejects a future
 * date and reopens the picker or writes the date as yyyy-MM-dd. The gender field is state shared
 * between the spinner listener and the submit path.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.body.BodyRegister;
import com.h2o.nbtcdigitaltv.model.response.TokenResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import rx.Observer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/**
 * Acts as its own click, touch and date-set listener, so onClick and onTouch route by view id and
 * onDateSet receives the picker's result.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, DatePickerDialog.OnDateSetListener {

    private EditText firstName, lastName, username, password, confirmPassword, email, birthday;
    private Spinner genderSpinner;
    /**
     * Stays null until the spinner selects position 1 or 2, and any other position leaves the last
     * value in place; validateGender therefore checks the spinner position rather than this field.
     */
    private String gender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is set, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The header views are configured only when the base reports them bound, while the form
        // fields below are looked up either way.
        if (areViewsBound()) {
            titleText.setText(getResources().getString(R.string.Register_thai));
            actionText.setText(getResources().getString(R.string.Submit));
            actionText.setOnClickListener(this);
            exitButton.setOnClickListener(this);
        }

        firstName = (EditText) findViewById(R.id.edt_first_name);
        lastName = (EditText) findViewById(R.id.edt_last_name);
        username = (EditText) findViewById(R.id.edt_username);

        password = (EditText) findViewById(R.id.edt_password);
        confirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
        email = (EditText) findViewById(R.id.edt_email);

        birthday = (EditText) findViewById(R.id.edt_birthday);

        genderSpinner = (Spinner) findViewById(R.id.spin_sex);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the spinner's placeholder and maps to no value; 1 becomes "male"
                // and 2 becomes "female".
                if (i == 1) gender = "male";
                else if (i == 2) gender = "female";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        birthday.setOnTouchListener(this);
    }

    public boolean isValidUsername(String name) {
        // Accepts only ASCII letters and digits, with at least one character: "user01" matches,
        // while "user_01" or "ผู้ใช้" fails.
        return Pattern.compile("^[a-zA-Z0-9]+$").matcher(name).matches();
    }

    private void register(String first, String last, String u, String pw, String mail, String birth, String sex) {

        // The loading dialog is dismissed when the server refuses the request or the call errors.
        final MaterialDialog dialog = createLoadingDialog();

        // The first constructor argument is null; the rest follow this method's parameter order.
        BodyRegister register = new BodyRegister(null, first, last, u, pw, mail, birth, sex);

        ApiClient.getInstance().registerAccount(this, register, new Observer<TokenResponse>() {
            @Override
            public void onNext(TokenResponse response) {
                // Status 0 means the account was created; any other status shows the server's
                // message and keeps the form open.
                if (response.getStatus() == 0) {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.register_success), Toast.LENGTH_LONG).show();
                    // The token is stored before the redirect so the next screen can read it.
                    AppPreferences.setToken(RegisterActivity.this, response.getToken());
                    setResult(RESULT_OK);
                    redirectByLogin(RegisterActivity.this);
                } else {
                    dialog.dismiss();
                    // The empty-string concatenation turns a null message into the text "null"
                    // instead of passing null to content.
                    new MaterialDialog.Builder(RegisterActivity.this)
                            .title(getResources().getString(R.string.alert_wrong))
                            .content("" + response.getMessage())
                            .positiveText(getResources().getString(R.string.ok))
                            .show();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_exit:
                finish();
                break;
            case R.id.txt_action:
                // The && short-circuits, so the gender toast appears only after every text field
                // has passed.
                if (validateForm() && validateGender()) {
                    register(firstName.getText().toString().trim(),
                            lastName.getText().toString().trim(),
                            username.getText().toString().trim(),
                            password.getText().toString().trim(),
                            email.getText().toString().trim(),
                            birthday.getText().toString().trim(),
                            gender);
                }
                break;
        }
    }

    private boolean validateForm() {
        // Stops at the first failing check, showing its toast and focusing its field. Every
        // emptiness check comes before the password match and the email format check, so the user
        // is sent to the earliest missing field first.
        boolean formValid = false;

        if (isTextEmpty(firstName)) {
            Toast.makeText(this, getResources().getString(R.string.input_name), Toast.LENGTH_LONG).show();
            firstName.requestFocus();
        } else if (isTextEmpty(lastName)) {
            Toast.makeText(this, getResources().getString(R.string.input_lastname), Toast.LENGTH_LONG).show();
            lastName.requestFocus();
        } else if (isTextEmpty(username)) {
            Toast.makeText(this, getResources().getString(R.string.input_username), Toast.LENGTH_LONG).show();
            username.requestFocus();
        } else if (username.getText().toString().trim().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.input_length_username), Toast.LENGTH_LONG).show();
            username.requestFocus();
        } else if (!isValidUsername(username.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.username_invalid), Toast.LENGTH_LONG).show();
            username.requestFocus();
        } else if (isTextEmpty(password)) {
            Toast.makeText(this, getResources().getString(R.string.input_password), Toast.LENGTH_LONG).show();
            password.requestFocus();
        } else if (password.getText().toString().trim().length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.input_length_password), Toast.LENGTH_LONG).show();
            password.requestFocus();
        } else if (isTextEmpty(confirmPassword)) {
            Toast.makeText(this, getResources().getString(R.string.input_confirm_password), Toast.LENGTH_LONG).show();
            confirmPassword.requestFocus();
        } else if (isTextEmpty(email)) {
            Toast.makeText(this, getResources().getString(R.string.input_email), Toast.LENGTH_LONG).show();
            email.requestFocus();
        } else if (isTextEmpty(birthday)) {
            Toast.makeText(this, getResources().getString(R.string.input_birthday), Toast.LENGTH_LONG).show();
            birthday.requestFocus();
        } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.input_confirm_password_not_match), Toast.LENGTH_LONG).show();
            confirmPassword.requestFocus();
        } else if (!isValidEmail(email.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
            email.requestFocus();
        } else {
            formValid = true;
        }

        return formValid;
    }

    private boolean validateGender() {
        boolean genderValid = true;
        // Position 0 is the placeholder entry, so choosing it counts as no gender selected.
        if (genderSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getResources().getString(R.string.select_gender), Toast.LENGTH_LONG).show();
            genderSpinner.requestFocus();
            genderValid = false;
        }

        return genderValid;
    }

    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date and reports the choice back to onDateSet on this
        // activity.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(RegisterActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // to prevent future date
        Calendar c = Calendar.getInstance();
        // This sets today's time to 00:00:00, but the milliseconds keep their current value. For
        // example, if the current time is 14:05:07.250, today becomes 00:00:00.250. A picked date
        // of today is then 00:00:00.000, which is not after it and is accepted, while tomorrow is
        // rejected.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        Date today = c.getTime();

        // monthOfYear is zero-based, as GregorianCalendar expects, so it is passed through
        // unchanged.
        Date userInput = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
        if (userInput.after(today)) {
            new MaterialDialog.Builder(RegisterActivity.this)
                    .title(getResources().getString(R.string.wrong_info))
                    .content(getResources().getString(R.string.content_birthday_wrong_input))
                    .positiveText(getResources().getString(R.string.ok))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // Confirming the error reopens the picker so the user can pick again.
                            showDatePicker();
                        }
                    })
                    .show();
        } else {
            // For example, year 1990, monthOfYear 4 and day 3 are written as "1990-05-03".
            String dateString = new SimpleDateFormat("yyyy-MM-dd").format(userInput);
            birthday.setText(dateString);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event opens the picker. Returning true consumes the touch, so the
        // EditText's own touch handling is skipped for it.
        if (v.getId() == R.id.edt_birthday && event.getAction() == MotionEvent.ACTION_UP) {
            showDatePicker();
            return true;
        }

        return false;
    }
}
