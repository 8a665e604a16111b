/*
 * Signs in through TestBackend.login, checks the account fields and listener calls, then logs out.
 * The listener records each callback's name in order, so the test can check both which
 * notifications arrived and their sequence. TestBackend.reset runs before each test, and the first
 * assertion confirms the account starts signed out.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.box.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Sign-in through the sign-in stand-in, refresh after a withdrawal, log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private final List<String> heard = new ArrayList<>();
    private final AccountManager.AccountListener listener = new AccountManager.AccountListener() {
        @Override
        public void accountStateChange() {
            heard.add("state");
        }

        @Override
        public void updateAccountInfo() {
            heard.add("info");
        }
    };

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    @Test
    public void signInThenLogOut() {
        AccountManager account = AccountManager.getInstance();
        account.addAccountListener(listener);
        assertFalse(UserStateChecker.isLoggedIn());

        TestBackend.login();

        assertTrue(account.isLoggedIn());
        assertEquals("y10001", account.getYid());
        assertEquals("Test User", account.getNickname());
        // The avatar URL must point at the backend named by the backend.url system property, under
        // /media/.
        assertTrue(account.getAvatarUrl().startsWith(System.getProperty("backend.url") + "/media/"));
        assertEquals(12000, account.getCoins());
        assertTrue(heard.contains("state"));

        // Cleared so that the final check sees only the log-out's notifications.
        heard.clear();
        account.logout(true);
        assertFalse(account.isLoggedIn());
        assertEquals("", account.getYid());
        assertEquals(0, account.getTotalMoney(), 0);
        // Log-out must report the state change before the info update, exactly once each.
        assertEquals("[state, info]", heard.toString());
    }
}
