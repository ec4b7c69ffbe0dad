package com.h2o.nbtcdigitaltv.services;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.e_2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.h2o.nbtcdigitaltv.api.ApiClient;
import com.h2o.nbtcdigitaltv.model.response.RawResponse;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;

public class FirebaseIDService extends FirebaseInstanceIdService {

    /**
     * Each new FCM token is pushed to the server as part of a profile update.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);
    }

    /**
     * The token is sent together with the stored user's profile fields, so the update carries the
     * current profile along with it.
     */
    private void sendTokenToServer(final String fcmToken){
        String userJson = AppPreferences.getToken(getApplicationContext());
        // With no stored user value there is nothing to update, so the new token is not sent.
        if(TextUtils.isEmpty(userJson)){
            return;
        }

        // The stored value is read by the keys firstname, lastname, email, birthdate and gender.
        e_2 reader = new e_2(userJson);
        String firstName = reader.a("firstname").b();
        String lastName = reader.a("lastname").b();
        String email = reader.a("email").b();
        String birthDate = reader.a("birthdate").b();
        String gender = reader.a("gender").b();

        ApiClient.getInstance().updateProfileWithoutAddress(
                getApplicationContext(),
                fcmToken,
                firstName,
                lastName,
                email,
                birthDate,
                gender,
                new e.c_2<RawResponse>() {
                    // All three callbacks are empty, so success and failure of the upload are both
                    // ignored here.
                    @Override
                    public void h_() {
                    }

                    @Override
                    public void a(RawResponse response) {

                    }

                    @Override
                    public void a(Throwable e) {
                    }
                }
        );
    }
}
