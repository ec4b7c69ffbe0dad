/*
 * Drives the registration form under Robolectric. Each test builds a fresh RegisterActivity
 * through open, fills every field with passing values, then changes one field and taps Submit,
 * reading the toast Robolectric captured. Validation stops at the first failing field, so the
 * pattern tests read the toast of the next check as proof that the tested field passed. The first
 * test also goes to the server: a taken username must bring up the server's message in a dialog,
 * and a fresh one must store a token whose claims and credentials are then checked.
 */
package com.h2o.nbtcdigitaltv;

import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.jwt.JWT;
import com.h2o.nbtcdigitaltv.activity.RegisterActivity;
import com.h2o.nbtcdigitaltv.activity.TagActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.response.TokenResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Holds the activity from the latest open; set and submit act on it, so open must run before
 * either.
 */
public class RegisterTest extends AppTestBase {
    private RegisterActivity form;

    /** A filled form with a valid username, gender left at "choose" unless given. */
    private void open(int gender) {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be filled.
        form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        set(R.id.edt_first_name, "Somsri");
        set(R.id.edt_last_name, "Dee");
        set(R.id.edt_username, "new" + System.nanoTime());
        set(R.id.edt_password, "secret12");
        set(R.id.edt_confirm_password, "secret12");
        set(R.id.edt_email, "somsri@mail.co.th");
        set(R.id.edt_birthday, "1991-02-03");
        ((Spinner) form.findViewById(R.id.spin_sex)).setSelection(gender);
        // Lets the spinner's selection settle before any submit reads it.
        idle();
    }

    private void set(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Sets one field, taps Submit and gives the toast shown. */
    private String submit(int id, String text) {
        set(id, text);
        // The toast read next is the latest one Robolectric recorded, so a submit that shows none
        // would return an older toast.
        form.findViewById(R.id.txt_action).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersOrShowsTheServersMessage() {
        // signIn returns a username that already exists; clearing its token makes the register
        // screen start signed out.
        String taken = signIn(false);
        AppPreferences.clearToken(context);
        open(1);
        assertEquals(form.getString(R.string.input_confirm_password_not_match),
                submit(R.id.edt_confirm_password, "secret13"));
        // No dialog means the mismatch was caught on the form and never reached the server's
        // message path.
        assertNull(ShadowDialog.getLatestDialog());

        set(R.id.edt_confirm_password, "secret12");
        // The taken name passes the local checks, and the server's refusal shows as MaterialDialog
        // content instead of a toast.
        submit(R.id.edt_username, taken);
        assertEquals("username already taken",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertNull(nextStarted(form));

        String user = "new" + System.nanoTime();
        assertEquals(form.getString(R.string.register_success), submit(R.id.edt_username, user));
        assertEquals(TagActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // Spinner position 1 was chosen in open, which the token's gender claim reads back as
        // "male".
        JWT token = new JWT(AppPreferences.getToken(context));
        assertEquals(user, token.getClaim("username").asString());
        assertEquals("male", token.getClaim("gender").asString());
        TestSubscriber<TokenResponse> login = new TestSubscriber<>();
        // The first event is read straight away without waiting, so the login has already
        // completed when the call returns; status 0 shows the new credentials work.
        ApiClient.getInstance().login(context, "", user, "secret12", login);
        assertEquals(0, login.getOnNextEvents().get(0).getStatus());
    }

    @Test
    public void emailPattern() {
        open(0);
        // With gender left at position 0, an email that passes yields the select_gender toast,
        // which serves as the pass signal.
        String passed = form.getString(R.string.select_gender), failed = form.getString(R.string.email_invalid);
        for (String email : new String[]{"a@b.co", "A.b-c_9@x-y.mail.MUSE", " ann@mail.co.th "}) {
            assertEquals(email, passed, submit(R.id.edt_email, email));
        }
        // A TLD of four letters ("MUSE") passes while one or six letters fail, as do digits in the
        // TLD, a missing or empty part, a double dot, '+' and an inner space.
        for (String email : new String[]{"a@b.c", "a@b.museum", "a@b.c0m", "a@b", "ab.com", "@b.com",
                "a@.com", "a@b..com", "a+b@c.com", "a b@c.com"}) {
            assertEquals(email, failed, submit(R.id.edt_email, email));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void usernamePattern() {
        open(0);
        set(R.id.edt_password, "");
        String passed = form.getString(R.string.input_password), failed = form.getString(R.string.username_invalid);
        for (String name : new String[]{"abc123", "ABCDEF", "123456", "  user01  "}) {
            assertEquals(name, passed, submit(R.id.edt_username, name));
        }
        for (String name : new String[]{"abc_12", "abc 12", "abc-12", "abcdé1", "ผู้ใช้ไทย", "user01!"}) {
            assertEquals(name, failed, submit(R.id.edt_username, name));
        }
        // The length message wins over the pattern message, so length is checked first, on the
        // trimmed name "ab_1".
        assertEquals(form.getString(R.string.input_length_username), submit(R.id.edt_username, " ab_1 "));
    }
}
