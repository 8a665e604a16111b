/*
 * Signs in from the launcher's login dialog and checks that the personal page follows the account.
 * Coins start at "0", then read "12000" with the name "Test User" once the backend answers, and
 * fall back to "0" after log-out without reopening the page.
 */
package com.lannevel.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lannevel.box.home.personal.PersonalTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.common.AccountManager;
import app.common.DialogManager;

/** The login dialog signs in through the sign-in stand-in; the personal page started from the launcher shows the account it answered; log-out clears it. */
@RunWith(RobolectricTestRunner.class)
public class LoginThroughLauncherTest {
    @Test
    public void loginDialogSignsInAndThePersonalPageShowsTheAccount() {
        // Resetting first reloads the backend data and clears the AccountManager singleton from
        // earlier tests, so the page starts signed out.
        TestBackend.reset();
        MainActivity activity = MainPages.start();
        PersonalTabFragment page = MainPages.open(activity, "个人", PersonalTabFragment.class);
        TextView coins = page.getView().findViewById(R.id.tv_coin_num);
        assertEquals("0", coins.getText().toString());

        DialogManager.showLoginDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The coin count changes only after the backend answers, so await idles the main looper
        // and polls until it reads 12000, failing after about 10 s.
        TestBackend.await(() -> "12000".equals(coins.getText().toString()));

        TextView name = page.getView().findViewById(R.id.user_name);
        assertEquals("Test User", name.getText().toString());
        assertTrue(AccountManager.getInstance().isLoggedIn());

        AccountManager.getInstance().logout(true);
        TestBackend.await(() -> "0".equals(coins.getText().toString()));
    }
}
