package com.torraria.video.home.me;

import static com.lannevel.box.home.AppBoxPages.frames;
import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.torraria.video.home.QuizPages;
import com.torraria.video.home.me.withdraw.CashingRecordActivity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.common.AccountManager;
import app.common.ClickGuard;

/** J26: the cash page as the launcher shows it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    private MainActivity activity;
    private View page;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The tap guard's last taps are static; the test clock restarts with each test.
        Field lastClicks = ClickGuard.class.getDeclaredField("lastClicks");
        lastClicks.setAccessible(true);
        ((Map<?, ?>) lastClicks.get(null)).clear();
        TestBackend.reset();
        TestBackend.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = AppBoxPages.open(activity, PersonFragment.class).getView();
    }

    private RecyclerView amounts() {
        RecyclerView grid = page.findViewById(R.id.grid_cashing);
        row(grid, 2);
        return grid;
    }

    @Test
    public void amountsLoadAndAnAmountTheBalanceCoversIsWithdrawn() {
        RecyclerView grid = amounts();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("3.5元", ((TextView) page.findViewById(R.id.txt_my_money)).getText().toString());
        RecyclerView tasks = page.findViewById(R.id.reward_recyclerview);
        assertTrue(((TextView) row(tasks, 0).findViewById(R.id.tv_task_title)).getText().toString().endsWith("后可提现"));

        row(grid, 0).performClick();
        page.findViewById(R.id.btn_cashing).performClick();
        QuizPages.dialog("提现成功").dismiss();
        TestBackend.await(() -> AccountManager.getInstance().getTotalMoney() == 3.2);

        page.findViewById(R.id.btn_coin_to_cash).performClick();
        assertTrue(shadowOf(QuizPages.dialog("金币兑换")).getMessage().toString().startsWith("12000金币约可兑换0.12元"));
    }

    @Test
    public void anAmountBeyondTheBalanceIsRefusedAndANamedOneOpensTheForm() {
        RecyclerView grid = amounts();
        row(grid, 2).performClick();
        assertTrue(((TextView) page.findViewById(R.id.txt_cashing_info)).getText().toString().contains("Level 30"));
        page.findViewById(R.id.btn_cashing).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        row(grid, 1).performClick();
        AppBoxPages.frames();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.btn_cashing).performClick();
        Intent form = nextStarted();
        assertEquals(WxWithdrawActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1.0", form.getStringExtra("cash"));
        assertEquals("wx", form.getStringExtra("withdraw_type"));
        assertEquals("personal", form.getStringExtra("from"));
    }

    @Test
    public void cashRecordListsTheCashRecords() {
        page.findViewById(R.id.txt_cashing_record).performClick();
        Intent intent = nextStarted();
        assertEquals(CashingRecordActivity.class.getName(), intent.getComponent().getClassName());
        CashingRecordActivity records = Robolectric.buildActivity(CashingRecordActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.income_recycler);
        row(list, 0);
    }
}
