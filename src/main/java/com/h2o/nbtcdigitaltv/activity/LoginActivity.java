/*
 * Signs the user in by sending either typed credentials or a Facebook profile to ApiClient, with a
 * loading dialog shown for each request. Username login and Facebook login both end in
 * onLoginResponse, which dismisses that dialog and then either stores the token and leaves the
 * screen or shows the server's message. The Facebook path first saves the profile locally, then
 * tries a login and, on a non-zero status, falls back to registration while the same dialog stays
 * up. The forgot-password link opens an email dialog that leads to resetPassword, and the register
 * link opens RegisterActivity.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookLogin;
import com.google.firebase.iid.FirebaseInstanceId;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.api.ApiCallback;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.UserAccount;
import com.h2o.nbtcdigitaltv.model.body.BodyLoginFacebook;
import com.h2o.nbtcdigitaltv.model.body.BodyRegister;
import com.h2o.nbtcdigitaltv.model.response.SimpleResponse;
import com.h2o.nbtcdigitaltv.model.response.TokenResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;

/**
 * Sign-in screen: username and password, or Facebook. A Facebook profile the server does not know
 * yet is registered first. On status 0 the token is saved and the user is redirected by login.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initViews and read only when the login button is pressed.
     */
    private EditText username, password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added to the window, so this
        // runs ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        username = (EditText) findViewById(R.id.edt_username);
        password = (EditText) findViewById(R.id.edt_password);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
        findViewById(R.id.txt_forgot_password).setOnClickListener(this);
        findViewById(R.id.txt_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The fields are checked in order, so only the first empty one gets a toast and
                // focus, and nothing is sent until both hold text.
                if (isTextEmpty(username)) {
                    Toast.makeText(this, getResources().getString(R.string.input_username), Toast.LENGTH_LONG).show();
                    username.requestFocus();
                } else if (isTextEmpty(password)) {
                    Toast.makeText(this, getResources().getString(R.string.input_password), Toast.LENGTH_LONG).show();
                    password.requestFocus();
                } else {
                    // The username is trimmed but the password is sent as typed, so spaces in a
                    // password are kept.
                    login(username.getText().toString().trim(), password.getText().toString());
                }
                break;
            case R.id.btn_facebook:
                FacebookLogin.logIn(this, new FacebookLogin.Callback() {
                    @Override
                    public void onSignedIn(FacebookLogin.Profile profile) {
                        // The profile is stored before the server answers, so it stays saved even
                        // if the login request then fails.
                        saveAccount(profile);
                        loginWithFacebook(profile);
                    }

                    // Cancelling the Facebook sign-in does nothing and leaves the screen as it is.
                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.txt_forgot_password:
                showForgotPassword();
                break;
            case R.id.txt_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void login(String user, String pw) {
        final MaterialDialog dialog = createLoadingDialog();
        // The current Firebase instance token is sent with the credentials, and the callback owns
        // the dialog so it can dismiss it on any answer or error.
        ApiClient.getInstance().login(this, FirebaseInstanceId.getInstance().getToken(), user, pw, loginCallback(dialog));
    }

    /**
     * Shared by username login and Facebook registration. A success goes to onLoginResponse and an
     * error only dismisses the dialog. Completion does nothing, because one of the other two has
     * already closed the dialog.
     */
    private ApiCallback<TokenResponse> loginCallback(final MaterialDialog dialog) {
        return new ApiCallback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse response) {
                onLoginResponse(response, dialog);
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    // Status 0 saves the token and leaves this screen; any other status shows the server's message
    private void onLoginResponse(TokenResponse response, MaterialDialog dialog) {
        dialog.dismiss();
        if (response.getStatus() == 0) {
            AppPreferences.setToken(this, response.getToken());
            redirectByLogin(this);
        } else {
            // Prefixing "" turns a null message into the text "null", so the content passed to the
            // dialog is never null.
            new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.alert_wrong))
                    .content("" + response.getMessage())
                    .positiveText(getResources().getString(R.string.ok))
                    .show();
        }
    }

    // The photo URL is kept in the account, where the drawer header reads it
    private void saveAccount(FacebookLogin.Profile profile) {
        UserAccount account = new UserAccount();
        account.setName(profile.name);
        account.setFirstName(profile.firstName);
        account.setLastName(profile.lastName);
        account.setEmail(profile.email);
        account.setFacebookId(profile.id);
        account.setPhotoUrl(profile.photoUrl);
        // Written through FacebookStorage's editor; MainActivity clears the same storage on
        // sign-out.
        new FacebookStorage(this).edit().save(account).apply();
    }

    /**
     * A non-zero status means the server does not know this Facebook id yet, so the profile is
     * registered and that answer is handled as a login.
     */
    private void loginWithFacebook(final FacebookLogin.Profile profile) {
        final MaterialDialog dialog = createLoadingDialog();
        // The Facebook id fills both of the first two fields, and the current Firebase token goes
        // last.
        BodyLoginFacebook body = new BodyLoginFacebook(profile.id, profile.id, profile.firstName, profile.lastName,
                profile.email, "", "", FirebaseInstanceId.getInstance().getToken());

        ApiClient.getInstance().loginWithFacebook(this, body, new ApiCallback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse response) {
                if (response.getStatus() == 0) {
                    onLoginResponse(response, dialog);
                } else {
                    // The loading dialog is handed on without being dismissed, so it stays up
                    // through the registration request until loginCallback closes it.
                    registerWithFacebook(profile, dialog);
                }
            }

            @Override
            public void onError(Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void registerWithFacebook(FacebookLogin.Profile profile, final MaterialDialog dialog) {
        // The Facebook id is passed in both the first and the fourth field.
        BodyRegister body = new BodyRegister(profile.id, profile.firstName, profile.lastName, profile.id, "",
                profile.email, "", "");

        // The registration answer is handled exactly like a login answer: status 0 stores its
        // token and redirects.
        ApiClient.getInstance().registerWithFacebook(this, body, loginCallback(dialog));
    }

    private void showForgotPassword() {
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.forgot_password))
                .content(getResources().getString(R.string.forgot_password_content))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(getResources().getString(R.string.hint_email), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The address is trimmed, then checked for emptiness before format, so
                        // each case gets its own toast and only a well-formed address reaches
                        // resetPassword.
                        String email = input.toString().trim();
                        if (TextUtils.isEmpty(email)) {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.input_email), Toast.LENGTH_LONG).show();
                        } else if (!isValidEmail(email)) {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
                        } else {
                            resetPassword(email);
                        }
                    }
                })
                .positiveText(getResources().getString(R.string.Submit))
                .negativeText(getResources().getString(R.string.cancel))
                .show();
    }

    private void resetPassword(String email) {
        final MaterialDialog dialog = createLoadingDialog();
        ApiClient.getInstance().requestPasswordReset(this, email, new ApiCallback<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response) {
                dialog.dismiss();
                // This dialog appears for any status. Only its title depends on whether the status
                // is 0, and the server's message is always the content.
                new MaterialDialog.Builder(LoginActivity.this)
                        .title(getResources().getString(response.getStatus() == 0 ? R.string.success : R.string.alert_wrong))
                        .content("" + response.getMessage())
                        .positiveText(getResources().getString(R.string.ok))
                        .show();
            }

            @Override
            public void onError(Throwable error) {
                // A failed request only closes the loading dialog.
                dialog.dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
