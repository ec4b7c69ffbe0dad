/*
 * Lets a user file a report about a showtime whose id arrives in the "showtime_id" intent extra.
 * Report types are fetched from the API into the spinner, with a placeholder at index 0. Two text
 * watchers insert dashes into the phone and personal-id fields as characters are typed. On submit,
 * only the phone field and the type choice are checked. The selected Category's id, the trimmed
 * texts, the showtime id and the stored user id are then sent, and the screen closes on a zero
 * status.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.adapter.DropdownAdapter;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.Category;
import com.h2o.nbtcdigitaltv.model.response.DayListResponse;
import com.h2o.nbtcdigitaltv.model.response.EmptyResponse;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

import rx.Observer;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneField, personalIdField, detailField;
    private Spinner reportTypeSpinner;

    /**
     * Each flag is written in beforeTextChanged and read in onTextChanged of the same edit. It
     * records whether the text ended in something other than a dash just before that change.
     */
    private boolean phoneAllowsDash;
    private boolean personalIdAllowsDash;

    /**
     * Stays 0 when there is no intent or no "showtime_id" extra, and is sent unchanged with the
     * report.
     */
    private int showtimeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is set, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();

        if (getIntent() != null) {
            showtimeId = getIntent().getIntExtra("showtime_id", 0);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The types are fetched until they have loaded once, so a chosen type survives a restart.
        if (reportTypeSpinner.getAdapter() == null) {
            loadReportTypes();
        }
    }

    @Override
    protected void initViews() {
        if (areViewsBound()) {
            exitButton.setOnClickListener(this);
            actionText.setOnClickListener(this);
        }

        phoneField = (EditText) findViewById(R.id.edt_phone);
        personalIdField = (EditText) findViewById(R.id.edt_personal_id);
        detailField = (EditText) findViewById(R.id.edt_detail);

        reportTypeSpinner = (Spinner) findViewById(R.id.spin_report);

        // Inserts dashes into the phone number while typing
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Deleting the auto-inserted dash works because of this flag. When "081-" loses
                // its dash, the text before the change ends in "-", so the flag is false and the
                // resulting "081" gets no new dash.
                phoneAllowsDash = isLastCharNotDash(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "081" gives length 3 and appends "-" to make "081-". Typing on to
                // "081-234" appends again to make "081-234-". The append re-enters this watcher at
                // length 4 or 8, which adds nothing.
                if ((s.length() == 3 || s.length() == 7) && phoneAllowsDash) phoneField.append("-");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Inserts dashes into the personal id while typing
        personalIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                personalIdAllowsDash = isLastCharNotDash(s);
                // Empty text would otherwise give false from isLastCharNotDash, which would block
                // the dash after the first character.
                if (s.length() == 0) {
                    personalIdAllowsDash = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The dashes land after the 1st, 5th, 10th and 12th characters typed. For example,
                // typing digits gives "1-", "1-2345-", "1-2345-67890-" and "1-2345-67890-12-",
                // followed by the last digit.
                if ((s.length() == 1 || s.length() == 6 || s.length() == 12 || s.length() == 15) && personalIdAllowsDash) {
                    personalIdField.append("-");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean isLastCharNotDash(CharSequence s) {
        // Returns false for empty text as well as for text ending in "-".
        return s.length() > 0 && !String.valueOf(s.charAt(s.length() - 1)).equals("-");
    }


    private void loadReportTypes() {

        final MaterialDialog dialog = createLoadingDialog();

        ApiClient.getInstance().getReportTypes(this, new Observer<DayListResponse>() {
            @Override
            public void onNext(DayListResponse response) {
                // The placeholder goes first with id -1, so validateReportType can reject index 0.
                response.getData().add(0, new Category(-1, getResources().getString(R.string.report_type)));

                DropdownAdapter adapter = new DropdownAdapter(ReportActivity.this, response.getData());
                // Each successful load replaces the spinner's adapter, and that non-null adapter
                // is what onStart checks.
                reportTypeSpinner.setAdapter(adapter);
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

    private void submitReport(int showtimeId, int typeId, String idCard, String phone, String detail) {

        int userId = UserInfo.getUserId(this);

        final MaterialDialog dialog = createLoadingDialog();

        ApiClient.getInstance().submitReport(this, showtimeId, userId, typeId, idCard, phone, detail, new Observer<EmptyResponse>() {
            @Override
            public void onNext(EmptyResponse response) {
                // The screen closes only on status 0. A refusal shows the server's message and keeps
                // the form open, as the error callback does.
                if (response.getStatus() == 0) {
                    Toast.makeText(ReportActivity.this, getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ReportActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
                }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_exit:
                finish();
                break;
            case R.id.txt_action:
                // Only the phone and the report type are required; the personal id and detail may
                // be sent empty.
                if (validatePhone() && validateReportType()) {
                    String phone = phoneField.getText().toString().trim();
                    String idCard = personalIdField.getText().toString().trim();
                    String detail = detailField.getText().toString().trim();
                    // Because validateReportType passed, the position is above 0, so this is a
                    // fetched Category and not the placeholder.
                    Category selected = (Category) reportTypeSpinner.getSelectedItem();
                    submitReport(showtimeId, selected.getId(), idCard, phone, detail);
                }
                break;
        }
    }

    private boolean validatePhone() {
        boolean phoneValid = true;
        if (isTextEmpty(phoneField)) {
            Toast.makeText(this, getResources().getString(R.string.input_phone), Toast.LENGTH_LONG).show();
            phoneField.requestFocus();
            phoneValid = false;
        }

        return phoneValid;
    }

    private boolean validateReportType() {
        boolean reportTypeValid = true;
        // Treating <= 0 as invalid covers the placeholder at index 0 and also
        // AdapterView.INVALID_POSITION (-1), which is returned when nothing is selected, for
        // example before the types have loaded.
        if (reportTypeSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, getResources().getString(R.string.select_report_type), Toast.LENGTH_LONG).show();
            reportTypeSpinner.requestFocus();
            reportTypeValid = false;
        }

        return reportTypeValid;
    }
}
