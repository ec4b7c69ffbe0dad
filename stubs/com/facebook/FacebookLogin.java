// Stand-in for a social sign-in service: nobody is signed in unless a test's own call to
// signIn sets a signed-in profile. logIn reports that profile, or a cancel when there is none.
package com.facebook;

import android.app.Activity;

public final class FacebookLogin {

    public interface Callback {
        void onSignedIn(Profile profile);

        void onCancel();
    }

    public static final class Profile {
        public final String id, name, firstName, lastName, email, photoUrl;

        public Profile(String id, String name, String firstName, String lastName, String email, String photoUrl) {
            this.id = id;
            this.name = name;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.photoUrl = photoUrl;
        }
    }

    private static Profile current;

    private FacebookLogin() {
    }

    /**
     * Sets the signed-in profile; null signs out.
     */
    public static synchronized void signIn(Profile profile) {
        current = profile;
    }

    public static void logIn(Activity activity, Callback callback) {
        Profile profile = current();
        if (profile != null) {
            callback.onSignedIn(profile);
        } else {
            callback.onCancel();
        }
    }

    public static void logOut() {
        signIn(null);
    }

    static synchronized Profile current() {
        return current;
    }
}
