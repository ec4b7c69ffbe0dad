/*
 * Opens EditProfileActivity for a freshly registered user and walks its save checks in the order
 * the activity applies them, then the change-password dialog and the birthday picker. Each save
 * attempt fixes one field, so the next toast names the next failing check. Server state is read
 * back through ApiClient to prove what was stored.
 */
package com.h2o.nbtcdigitaltv;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.h2o.nbtcdigitaltv.activity.EditProfileActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.UserProfile;
import com.h2o.nbtcdigitaltv.model.response.CategoryResponse;
import com.h2o.nbtcdigitaltv.model.response.HeaderResponse;
import com.h2o.nbtcdigitaltv.model.response.TokenResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EditProfileTest extends ScreenSteps {

    private int login(String user, String password) {
        // Status 0 means the server accepted the credentials, and 1 that it refused them.
        TokenResponse r = call(o -> ApiClient.getInstance().login(context, "", user, password, o));
        return r.getStatus();
    }

    @Test
    public void loadsValidatesSavesChangesPasswordAndRefusesFutureBirthday() {
        String user = signIn(true);
        // A tag added through the API before the activity starts appears in its tag view.
        AppTestBase.<CategoryResponse>call(o -> ApiClient.getInstance().addUserTags(context, "travel", o));
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Somchai Jaidee", text(a, R.id.txt_name));
        assertEquals(user + "@mail.example", text(a, R.id.edt_email));
        assertEquals("1990-05-17", text(a, R.id.edt_birthday));
        Spinner gender = (Spinner) a.findViewById(R.id.spin_sex);
        // Position 0 holds no gender, 1 is male as registered, and choosing 2 below saves female.
        assertEquals(1, gender.getSelectedItemPosition());
        assertEquals("travel\n", texts(a.findViewById(R.id.tag_view)));

        View save = a.findViewById(R.id.txt_action);
        EditText first = (EditText) a.findViewById(R.id.edt_first_name);
        EditText email = (EditText) a.findViewById(R.id.edt_email);
        first.setText(" ");
        save.performClick();
        assertEquals(str(R.string.input_name), toast());
        // With a valid name, the next check is the password typed into the confirm field.
        first.setText("Somsak");
        save.performClick();
        assertEquals(str(R.string.input_password_for_edit), toast());
        ((EditText) a.findViewById(R.id.edt_confirm_password)).setText("secret12");
        save.performClick();
        assertEquals(str(R.string.email_invalid), toast()); // the app takes top-level domains of 2 to 4 letters
        email.setText("somsak@mail.com");
        // Position 0 of the gender spinner is refused even with a valid email.
        gender.setSelection(0);
        save.performClick();
        assertEquals(str(R.string.select_gender), toast());
        gender.setSelection(2);
        save.performClick();
        assertEquals(str(R.string.edit_success), toast());
        HeaderResponse me = call(o -> ApiClient.getInstance().getProfile(context, o));
        UserProfile saved = me.getData();
        assertEquals("Somsak somsak@mail.com female", saved.getFirstName() + " " + saved.getEmail() + " " + saved.getGender());

        a.findViewById(R.id.txt_change_password).performClick();
        MaterialDialog dialog = shown(str(R.string.change_password));
        ((EditText) dialog.findViewById(R.id.edt_new_pass)).setText("newpass99");
        ((EditText) dialog.findViewById(R.id.edt_confirm_new_pass)).setText("newpass98");
        // Differing entries give the mismatch toast, and matching entries change the password.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(str(R.string.input_confirm_password_not_match), toast());
        ((EditText) dialog.findViewById(R.id.edt_confirm_new_pass)).setText("newpass99");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(str(R.string.edit_pass_success), toast());
        // After the change succeeds, the dialog is no longer shown.
        assertNull(shown(str(R.string.change_password)));
        // Afterwards only the new password logs in.
        assertEquals(0, login(user, "newpass99"));
        assertEquals(1, login(user, "secret12"));

        Calendar day = Calendar.getInstance();
        // The month comes from Calendar, zero-based, as a DatePickerDialog listener receives it.
        // Today is accepted as a birthday.
        a.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(today, text(a, R.id.edt_birthday));
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is refused with the wrong-info dialog, and the field keeps today's value.
        a.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals(str(R.string.content_birthday_wrong_input),
                shown(str(R.string.wrong_info)).getContentView().getText().toString());
        assertEquals(today, text(a, R.id.edt_birthday));
    }
}
