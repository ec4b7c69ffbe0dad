/*
 * Checks where the splash screen sends the user once its delay ends. afterSplash builds a splash,
 * advances the main looper past two and then three seconds and returns the started intent; the
 * route depends on having an app token and on whether that user may still pick tags. A Facebook
 * session without an app token still leads to login.
 */
package com.h2o.nbtcdigitaltv;

import com.facebook.FacebookLogin;
import com.h2o.nbtcdigitaltv.activity.LoginActivity;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.activity.SplashScreenActivity;
import com.h2o.nbtcdigitaltv.activity.TagActivity;
import com.h2o.nbtcdigitaltv.model.UserAccount;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashScreenTest extends AppTestBase {

    private Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing is started after two seconds but the splash is finishing after three, so the
        // delay lies between those two marks.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(nextStarted(splash));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return nextStarted(splash);
    }

    @Test
    public void routesByTokenAndTagChoice() {
        // No token leads to login; a signed-in user who may still pick tags goes to TagActivity,
        // and one who may not goes to the main screen.
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        String user = signIn(false);
        assertEquals(TagActivity.class.getName(), afterSplash().getComponent().getClassName());
        com.h2o.nbtcdigitaltv.storage.AppPreferences.setCanSelectTag(context, user, false);
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void facebookSessionWithoutAppTokenOpensLogin() {
        UserAccount account = new UserAccount();
        account.setName("Malee Suk");
        new FacebookStorage(context).edit().save(account).apply();
        // The Facebook session is cleared in finally so it never leaks into other tests, even when
        // the assertion fails.
        FacebookLogin.signIn(new FacebookLogin.Profile("91", "Malee Suk", "Malee", "Suk", "malee@mail.example", ""));
        try {
            assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        } finally {
            FacebookLogin.signIn(null);
        }
    }
}
