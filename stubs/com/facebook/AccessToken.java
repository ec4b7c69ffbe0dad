// Stand-in for a social sign-in service's access token: getCurrentAccessToken() is null
// unless a profile is signed in through FacebookLogin.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return FacebookLogin.current() != null ? new AccessToken() : null;
    }
}
