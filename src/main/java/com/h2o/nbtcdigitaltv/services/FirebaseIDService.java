/*
 * Reacts to a refreshed Firebase Cloud Messaging registration token by sending it to the server
 * along with the profile fields held in the user's saved login token. onTokenRefresh reads the new
 * token and hands it to sendTokenToServer. That method loads the saved token from AppPreferences,
 * decodes its claims as a JWT and passes them, with the new token, to
 * ApiClient.updateProfileWithDeviceToken.
 */
package com.h2o.nbtcdigitaltv.services;

import android.text.TextUtils;
import android.util.Log;

import com.auth0.android.jwt.JWT;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.response.RawResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;

import rx.Observer;

public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(final String fcmToken){
        String token = AppPreferences.getToken(getApplicationContext());
        // With no stored token there is nothing to update, so the new token is not sent.
        if(TextUtils.isEmpty(token)){
            return;
        }

        // The token's claims are read by the keys firstname, lastname, email, birthdate and gender.
        JWT reader = new JWT(token);
        String firstName = reader.getClaim("firstname").asString();
        String lastName = reader.getClaim("lastname").asString();
        String email = reader.getClaim("email").asString();
        String birthDate = reader.getClaim("birthdate").asString();
        String gender = reader.getClaim("gender").asString();

        // The profile fields are resent as they appear in the saved token, so the update carries
        // the current profile values together with the new device token.
        ApiClient.getInstance().updateProfileWithDeviceToken(
                getApplicationContext(),
                fcmToken,
                firstName,
                lastName,
                email,
                birthDate,
                gender,
                new Observer<RawResponse>() {
                    // All three callbacks are empty, so neither a response nor an error is acted
                    // on.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(RawResponse response) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }
        );
    }
}
