/*
 * Drives the login screen through Robolectric and checks what the user sees. The open helper
 * builds LoginActivity and stores it in the login field, which logIn, forgot and the tests all
 * read, so open must run first. Input goes into the username and password fields before a button
 * click. Results are read from the latest toast, the latest MaterialDialog's title and content,
 * the stored token and user name, and the next activity started. The tests cover blank input, a
 * wrong password, username trimming, forgot-password replies and a Facebook sign-in that registers
 * an unknown account.
 */
package com.h2o.nbtcdigitaltv;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.jwt.JWT;
import com.facebook.FacebookLogin;
import com.h2o.nbtcdigitaltv.activity.LoginActivity;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.activity.TagActivity;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.UserAccount;
import com.h2o.nbtcdigitaltv.model.body.BodyLoginFacebook;
import com.h2o.nbtcdigitaltv.model.response.TokenResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {
    /**
     * Set only by open; every other helper reads it, so they fail with a NullPointerException
     * before open has run.
     */
    private LoginActivity login;

    private LoginActivity open() {
        return login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are set on each call, so every call fully replaces the previous input before the
     * click.
     */
    private void logIn(String user, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Only the most recent dialog is inspected. The cast fails if that dialog is not a
     * MaterialDialog.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Joins the title and content with ": ", for example the alert_wrong title plus ": wrong
     * username or password". It throws if no dialog has been shown yet.
     */
    private static String shown() {
        return dialog().getTitleView().getText() + ": " + dialog().getContentView().getText();
    }

    @Test
    public void logsInOrShowsTheServersMessage() {
        // The token is cleared so the screen opens signed out. The later successful login with
        // secret12 relies on the account signIn returned.
        String user = signIn(true);
        AppPreferences.clearToken(context);
        open();
        // Whitespace-only values are rejected with a toast, and the assertNull shows no dialog
        // appears, so these checks happen before any request.
        logIn("  ", "secret12");
        assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());
        logIn(user, " ");
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password leaves the token empty and starts nothing.
        logIn(user, "secret13");
        assertEquals(login.getString(R.string.alert_wrong) + ": wrong username or password", shown());
        assertEquals("", AppPreferences.getToken(context));
        assertNull(nextStarted(login));

        // Spaces around the name are trimmed: the stored username equals the bare name,
        // MainActivity starts and the login screen finishes.
        logIn(" " + user + " ", "secret12");
        assertEquals(user, UserInfo.getUsername(context));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /**
     * Needs open to have run. The returned text is the reply dialog that replaces the input
     * dialog.
     */
    private String forgot(String email) {
        login.findViewById(R.id.txt_forgot_password).performClick();
        dialog().getInputEditText().setText(email);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        return shown();
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        open();
        // The leading space in the email does not reach the reply. An address made unique with
        // nanoTime has no account and gets the alert_wrong title.
        assertEquals(login.getString(R.string.success) + ": a link to reset the password was sent to demo@example.com",
                forgot(" demo@example.com"));
        assertEquals(login.getString(R.string.alert_wrong) + ": no account with this email",
                forgot("nobody" + System.nanoTime() + "@example.com"));
    }

    @Test
    public void facebookRegistersAnUnknownAccountAndLogsIn() {
        // The nanoTime-based id makes the account new on each run, so the click registers it.
        String id = "9" + System.nanoTime();
        // The profile seeded here is what the Facebook button receives; it is reset to null right
        // after the click.
        FacebookLogin.signIn(new FacebookLogin.Profile(id, "Malee Suk", "Malee", "Suk", id + "@mail.example",
                "http://pic.example/" + id + ".png"));
        open().findViewById(R.id.btn_facebook).performClick();
        FacebookLogin.signIn(null);

        // The saved account and the token's facebook_id and firstname claims all come from the
        // seeded profile. A newly registered account goes to TagActivity.
        UserAccount saved = new FacebookStorage(context).loadAccount();
        assertEquals("Malee Suk", saved.getName());
        assertEquals("http://pic.example/" + id + ".png", saved.getPhotoUrl());
        JWT token = new JWT(AppPreferences.getToken(context));
        assertEquals(id, token.getClaim("facebook_id").asString());
        assertEquals("Malee", token.getClaim("firstname").asString());
        assertEquals(TagActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // Calling loginWithFacebook directly with the same id checks the second attempt's status,
        // read from the subscriber's first event.
        TestSubscriber<TokenResponse> again = new TestSubscriber<>();
        ApiClient.getInstance().loginWithFacebook(context,
                new BodyLoginFacebook(id, id, "Malee", "Suk", "", "", "", ""), again);
        assertEquals(0, again.getOnNextEvents().get(0).getStatus());
    }
}
