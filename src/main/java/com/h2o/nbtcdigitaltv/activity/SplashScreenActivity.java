/*
 * Holds the splash screen for three seconds, then opens the tag, main or login screen and
 * finishes. The delay survives pausing: onResume posts navigateRunnable with the remaining time
 * and records the clock, and onPause cancels it and works out how much time is left. The runnable
 * picks the target from the Facebook access token, a stored Facebook account, the stored app token
 * and canSelectTag for the stored username.
 */
package com.h2o.nbtcdigitaltv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Window;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.h2o.nbtcdigitaltv.R;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;
import com.h2o.nbtcdigitaltv.storage.UserInfo;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Holds two kinds of value in turn: the milliseconds still to wait while paused, and the time
     * onResume ran while the timer is live.
     */
    private long remainingDelay = DateUtils.SECOND_IN_MILLIS * 3;
    private String logTag = "SplashScreenActivity";
    private Handler handler;
    private Runnable navigateRunnable;
    /**
     * Delay posted by the latest onResume.
     */
    private long currentDelay;
    private CallbackManager callbackManager;

    private void openMain() {
        Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
        startActivity(mainIntent);
    }

    private void openTag() {
        Intent tagIntent = new Intent(SplashScreenActivity.this, TagActivity.class);
        startActivity(tagIntent);
    }

    private void openLogin() {
        Intent loginIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        startActivity(loginIntent);
    }

    @Override
    protected void initViews() {
        // handler and navigateRunnable are created here and used by onResume and onPause, so this
        // must run before either of them.
        handler = new Handler();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {
                FacebookStorage facebookStorage = new FacebookStorage(SplashScreenActivity.this);
                // When there is no current access token, the stored token alone decides between
                // login and the main screens. Otherwise a stored Facebook account is also
                // required.
                if (AccessToken.getCurrentAccessToken() == null) {
                    if (!TextUtils.isEmpty(AppPreferences.getToken(SplashScreenActivity.this))) {
                        // A user who may still pick tags goes to the tag screen first; others go
                        // straight to the main screen.
                        if (AppPreferences.canSelectTag(SplashScreenActivity.this, UserInfo.getUsername(SplashScreenActivity.this))) {
                            openTag();
                        } else {
                            openMain();
                        }
                    } else {
                        openLogin();
                    }
                } else {
                    if (facebookStorage.loadAccount() != null) {
                        // With an account but an empty token, the login screen opens.
                        if (!TextUtils.isEmpty(AppPreferences.getToken(SplashScreenActivity.this))) {
                            if (AppPreferences.canSelectTag(SplashScreenActivity.this, UserInfo.getUsername(SplashScreenActivity.this))) {
                                openTag();
                            } else {
                                openMain();
                            }
                        } else {
                            openLogin();
                        }
                    } else {
                        openLogin();
                    }
                }
                // Finishing takes the splash off the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splashscreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    // Keeps the unused part of the splash delay so it continues after resuming
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(navigateRunnable);
        // Example: resumed with 3000 ms and paused 1200 ms later, remainingDelay becomes 3000 -
        // 1200 = 1800, which the next onResume posts.
        remainingDelay = currentDelay - (System.currentTimeMillis() - remainingDelay);
    }

    @Override
    public void onResume() {
        super.onResume();
        currentDelay = remainingDelay;
        handler.postDelayed(navigateRunnable, currentDelay);
        // Overwrites the remaining time with the start time, which onPause subtracts from the
        // current time to get how long the timer ran.
        remainingDelay = System.currentTimeMillis();
    }
}
