// Stand-in for a social sign-in service's access token: a() is the current token, null
// unless a profile is signed in through FacebookLogin.
package com.facebook;

public final class a_2 {

    private a_2() {
    }

    public static a_2 a() {
        return FacebookLogin.current() != null ? new a_2() : null;
    }
}
