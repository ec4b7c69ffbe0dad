// Stand-in for a social sign-in service's callback manager: the object a screen keeps while
// a sign-in runs. Sign-ins here answer at once, so it holds nothing.
package com.facebook;

public final class e_2 {

    private e_2() {
    }

    public static final class a_2 {

        private a_2() {
        }

        public static e_2 a() {
            return new e_2();
        }
    }
}
