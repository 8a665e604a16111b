package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.lannevel.box.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
        account.addListener(listener);
        assertFalse(UserStateChecker.isLoggedIn());

        TestBackend.login();

        assertTrue(account.isLogin());
        assertEquals("y10001", account.getYid());
        assertEquals("Test User", account.getNickName());
        assertTrue(account.getAvatarUrl().startsWith(System.getProperty("backend.url") + "/media/"));
        assertEquals(12000, account.getCoins());
        assertTrue(heard.contains("state"));

        heard.clear();
        account.logout(true);
        assertFalse(account.isLoggedIn());
        assertEquals("", account.getYid());
        assertEquals(0, account.getTotalMoney(), 0);
        assertEquals("[state, info]", heard.toString());
    }

    @Test
    public void refreshAfterWithdrawShowsTheLowerBalance() {
        TestBackend.login();
        AccountManager account = AccountManager.getInstance();
        account.addAccountListener(listener);
        double before = account.getMoney();
        AtomicReference<String> answer = new AtomicReference<>();
        RetrofitHttpManager.post("https://api.example/behaviors/extract_cash")
                .params("type", "type_withdraw_to_weixin").params("yid", account.getYid()).params("amount", "1.0")
                .params("wechat_open_id", account.getWeixinId())
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        answer.set((String) result);
                    }
                });
        TestBackend.await(() -> answer.get() != null);
        assertTrue(answer.get().contains("\"code\":1"));

        account.refresh();
        TestBackend.await(() -> heard.contains("info"));
        assertEquals(before - 1.0, account.getBalance(), 0.001);
    }
}
