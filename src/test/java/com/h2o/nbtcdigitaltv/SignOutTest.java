/*
 * Checks that the drawer's sign-out row clears both the app token and a saved Facebook account,
 * then opens the login screen and finishes the main screen.
 */
package com.h2o.nbtcdigitaltv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.h2o.nbtcdigitaltv.activity.LoginActivity;
import com.h2o.nbtcdigitaltv.activity.MainActivity;
import com.h2o.nbtcdigitaltv.model.UserAccount;
import com.h2o.nbtcdigitaltv.storage.AppPreferences;
import com.h2o.nbtcdigitaltv.storage.FacebookStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignOutTest extends AppTestBase {

    @Test
    public void drawerSignOutClearsTheAccountAndOpensLogin() {
        signIn(true);
        // A saved Facebook account lets the test show that sign-out removes it too.
        UserAccount account = new UserAccount();
        account.setName("Malee Suk");
        new FacebookStorage(context).edit().save(account).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // The fifth drawer row, position 4, must be the sign-out entry; the click goes to its item
        // view.
        View row = ((RecyclerView) main.findViewById(R.id.nav_list)).findViewHolderForAdapterPosition(4).itemView;
        assertEquals(main.getString(R.string.sign_out), ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.item).performClick();

        // The stored token reads back empty, not null.
        assertEquals("", AppPreferences.getToken(context));
        assertNull(new FacebookStorage(context).loadAccount());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Finishing the main screen keeps back from returning to it after sign-out.
        assertTrue(main.isFinishing());
    }
}
