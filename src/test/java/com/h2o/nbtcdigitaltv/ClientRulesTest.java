/*
 * Checks ApiClient's callback handling against the local server, and the must-rate list kept in
 * AppPreferences. The network test moves from no token to a signed-in user, then to a base URL
 * with an unknown path and to one with a closed port. The list test shows that additions skip
 * repeated ids and removals take from the front, separately for each user.
 */
package com.h2o.nbtcdigitaltv;

import com.google.gson.Gson;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.entity.Showtime;
import com.h2o.nbtcdigitaltv.model.response.HeaderResponse;
import com.h2o.nbtcdigitaltv.model.response.ItemListResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;

import org.junit.Test;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ClientRulesTest extends AppTestBase {

    private TestSubscriber<ItemListResponse> channelsFrom(String base) {
        // BaseServiceClient.create reads api.base.url when it builds a service, so the property is
        // set before the request. setUpServer restores it for the next test.
        System.setProperty("api.base.url", base);
        TestSubscriber<ItemListResponse> reply = new TestSubscriber<>();
        ApiClient.getInstance().getFirstChannelPage(context, reply);
        return reply;
    }

    @Test
    public void callbackWrapperPassesResultsAndErrorsOnButDropsUnauthorized() {
        // A null callback without a token must not throw.
        ApiClient.getInstance().getProfile(context, null);
        TestSubscriber<HeaderResponse> anonymous = new TestSubscriber<>();
        ApiClient.getInstance().getProfile(context, anonymous);
        // With no token the profile reply is swallowed: the subscriber receives no value, no
        // completion and no error.
        anonymous.assertNoValues();
        anonymous.assertNoTerminalEvent();

        signIn(true);
        TestSubscriber<HeaderResponse> signedIn = new TestSubscriber<>();
        ApiClient.getInstance().getProfile(context, signedIn);
        signedIn.assertCompleted();
        assertEquals("Somchai", signedIn.getOnNextEvents().get(0).getData().getFirstName());

        // Swapping /v2/ for /v9/ keeps the host but hits a path the server does not serve, so the
        // HTTP error comes through with code 404.
        TestSubscriber<ItemListResponse> notFound = channelsFrom(baseUrl().replace("/v2/", "/v9/"));
        notFound.assertError(HttpException.class);
        assertEquals(404, ((HttpException) notFound.getOnErrorEvents().get(0)).code());
        // Nothing listens on port 1, so the connection failure arrives as a ConnectException.
        channelsFrom("http://127.0.0.1:1/v2/").assertError(ConnectException.class);
    }

    private static List<Integer> ids(List<Showtime> list) {
        List<Integer> ids = new ArrayList<>();
        for (Showtime showtime : list) {
            ids.add(showtime.getId());
        }
        return ids;
    }

    @Test
    public void favouritesSkipDuplicateIdsAndRemoveFromTheFront() {
        String user = "keeper";
        assertNull(AppPreferences.getMustRateList(context, user));
        // Removing from a list that was never stored leaves it absent rather than creating an
        // empty one.
        AppPreferences.removeFirstFromMustRateList(context, user);
        assertNull(AppPreferences.getMustRateList(context, user));

        Gson gson = new Gson();
        AppPreferences.addToMustRateList(context, user, gson.fromJson("{\"id\":9,\"name\":\"Night Report\"}", Showtime.class));
        AppPreferences.addToMustRateList(context, user, gson.fromJson("{\"id\":15,\"name\":\"Family Ties\"}", Showtime.class));
        // The second id 9 is dropped and the first entry keeps its name, giving [9, 15].
        AppPreferences.addToMustRateList(context, user, gson.fromJson("{\"id\":9,\"name\":\"Again\"}", Showtime.class));
        List<Showtime> kept = AppPreferences.getMustRateList(context, user);
        assertEquals("[9, 15] Night Report", ids(kept) + " " + kept.get(0).getName());
        assertNull(AppPreferences.getMustRateList(context, "someone else"));

        AppPreferences.removeFirstFromMustRateList(context, user);
        assertEquals("[15]", ids(AppPreferences.getMustRateList(context, user)).toString());
        AppPreferences.removeFirstFromMustRateList(context, user);
        // Removing past the end leaves an empty list, not null.
        AppPreferences.removeFirstFromMustRateList(context, user);
        assertEquals("[]", ids(AppPreferences.getMustRateList(context, user)).toString());
    }
}
