// Stand-in for a social sign-in service's callback manager: the object a screen keeps while
// a sign-in runs. Sign-ins here answer at once, so it holds nothing.
package com.facebook;

public final class CallbackManager {

    private CallbackManager() {
    }

    public static final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
