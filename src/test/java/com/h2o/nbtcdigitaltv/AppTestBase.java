/*
 * Base for Robolectric tests that talk to a local TvApiServer. setUpServer runs before each test:
 * it starts the shared server once, points BaseServiceClient at it through api.base.url, and swaps
 * RxJava's io and Android main schedulers for the immediate scheduler. The helpers rely on that
 * setup: signIn and call get their reply synchronously, and texts reads the view tree as rendered
 * text.
 */
package com.h2o.nbtcdigitaltv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.body.BodyRegister;
import com.h2o.nbtcdigitaltv.model.response.TokenResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import rx.Observer;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import server.TvApiServer;

import static org.junit.Assert.assertEquals;

/**
 * Runs each test against the server replacement on 127.0.0.1 (one per test JVM), with RxJava's io
 * and main schedulers made immediate so a request has its answer before the call returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Created once under the class lock and kept for every later test in the JVM. It is never
     * stopped here.
     */
    private static TvApiServer server;
    private static final AtomicInteger users = new AtomicInteger();

    protected Context context;

    @Before
    public void setUpServer() throws IOException {
        synchronized (AppTestBase.class) {
            if (server == null) {
                server = TvApiServer.start(0);
            }
        }
        // Set again for each test because tests such as ClientRulesTest point the property
        // elsewhere.
        System.setProperty("api.base.url", server.getBaseUrl());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // RxAndroidPlugins accepts only one schedulers hook, so it is reset before registering.
        // AndroidSchedulers.reset then drops its cached main scheduler so the new hook is read.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        AndroidSchedulers.reset();
        context = RuntimeEnvironment.getApplication();
    }

    protected static String baseUrl() {
        return server.getBaseUrl();
    }

    /** A new account registered through ApiClient; its token is stored as after a login. */
    protected String signIn(boolean tagsChosen) {
        // The counter plus the nanosecond remainder keeps usernames unique on the server, which
        // lives on across tests.
        String username = "user" + users.incrementAndGet() + "x" + System.nanoTime() % 100000;
        TokenResponse reply = call(o -> ApiClient.getInstance().registerAccount(context, new BodyRegister("", "Somchai",
                "Jaidee", username, "secret12", username + "@mail.example", "1990-05-17", "male"), o));
        // Status 0 is a successful registration. The token is then stored so later calls carry it.
        assertEquals(0, reply.getStatus());
        AppPreferences.setToken(context, reply.getToken());
        AppPreferences.setCanSelectTag(context, username, !tagsChosen);
        return username;
    }

    /** The answer of an ApiClient call (the schedulers are immediate). */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<Observer<T>> request) {
        // The one-slot array lets the anonymous observer hand back the reply. It is filled before
        // accept returns only because the schedulers are immediate, and it stays null if no onNext
        // arrives.
        Object[] reply = new Object[1];
        request.accept(new Observer<T>() {
            public void onNext(T response) { reply[0] = response; }
            // An error fails the test at once instead of returning null.
            public void onError(Throwable error) { throw new AssertionError(error); }
            public void onCompleted() { }
        });
        return (T) reply[0];
    }

    protected static Intent nextStarted(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Every visible text under the view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree, so texts reports only what a user could
        // see. Text views are read depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
