/*
 * Robolectric tests of PersonFragment, the cash page, and the withdrawal-form and cash-record
 * activities it starts. setUp clears ClickGuard's static tap history and resets TestBackend. It
 * then opens the page logged out, signs in from GuessVideoFragment's login dialog, and opens
 * PersonFragment again, so each test starts from a page that saw the sign-in. Tests tap amount and
 * task rows, read toasts and the intents taken with AppBoxPages.nextStarted, and build the started
 * activities by hand from those intents. Some tests change the backend's private state through
 * standIn() so that later refreshes return other data.
 */
package com.torraria.video.home.me;

import static com.lannevel.box.home.AppBoxPages.frames;
import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.home.QuizPages;
import com.torraria.video.home.answer.GuessVideoFragment;
import com.torraria.video.home.me.withdraw.CashingRecordActivity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

import app.common.AccountManager;
import app.common.ClickGuard;
import app.common.DialogManager;
import app.common.EventBusManager;
import backend.BackendServer;

/** The cash page as the launcher shows it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    private MainActivity activity;
    private View page;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The tap guard's last taps are static; the test clock restarts with each test.
        Field lastClicks = ClickGuard.class.getDeclaredField("lastClicks");
        // Reflection reaches the private static map; left uncleared, a tap at a clock time an
        // earlier test also used could be dropped as a repeat.
        lastClicks.setAccessible(true);
        ((Map<?, ?>) lastClicks.get(null)).clear();
        TestBackend.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 我的 seen logged out, signed in from 猜视频's login dialog, then 我的 is tapped again
        AppBoxPages.open(activity, PersonFragment.class);
        AppBoxPages.open(activity, GuessVideoFragment.class);
        // The login dialog is shown directly and its positive button pressed; the await covers the
        // asynchronous sign-in.
        DialogManager.showLoginDialog(activity);
        QuizPages.press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        TestBackend.await(() -> AccountManager.getInstance().isLoggedIn());
        page = AppBoxPages.open(activity, PersonFragment.class).getView();
    }

    private RecyclerView amounts() {
        RecyclerView grid = page.findViewById(R.id.grid_cashing);
        // Row 2 is requested only to reach the third amount before the grid is used, and the
        // result is ignored.
        row(grid, 2);
        return grid;
    }

    @Test
    public void amountsLoadAndAnAmountTheBalanceCoversIsWithdrawn() {
        RecyclerView grid = amounts();
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView money = page.findViewById(R.id.tv_money);
        assertEquals("3.5元", money.getText().toString());
        // laid out whole, though the page was made before the sign-in changed it
        assertTrue(money.getWidth() >= money.getPaint().measureText("3.5元"));
        RecyclerView tasks = page.findViewById(R.id.reward_recyclerview);
        assertTrue(((TextView) row(tasks, 0).findViewById(R.id.tv_task_title)).getText().toString().endsWith("后可提现"));

        // Row 0 is an amount the 3.5 balance covers: after the withdrawal the balance is 3.2, so
        // the amount is 0.3.
        row(grid, 0).performClick();
        page.findViewById(R.id.btn_cashing).performClick();
        QuizPages.dialog("提现成功").dismiss();
        TestBackend.await(() -> AccountManager.getInstance().getTotalMoney() == 3.2);

        page.findViewById(R.id.btn_coin_to_cash).performClick();
        // 12000 coins exchanging for about 0.12 yuan works out to 100000 coins per yuan.
        assertTrue(shadowOf(QuizPages.dialog("金币兑换")).getMessage().toString().startsWith("12000金币约可兑换0.12元"));
    }

    @Test
    public void anAmountBeyondTheBalanceIsRefusedAndANamedOneOpensTheForm() {
        RecyclerView grid = amounts();
        // Row 2 is the 50 yuan amount, beyond the 3.5 balance: the tap only toasts 余额不足 and starts
        // no activity.
        row(grid, 2).performClick();
        assertTrue(((TextView) page.findViewById(R.id.txt_cashing_info)).getText().toString().contains("Level 30"));
        page.findViewById(R.id.btn_cashing).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        row(grid, 1).performClick();
        AppBoxPages.frames();
        // Idling one second lets the second btn_cashing tap through rather than being taken as a
        // repeat of the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.btn_cashing).performClick();
        Intent form = nextStarted();
        // Row 1 is the 1.0 amount, passed to WxWithdrawActivity as the cash extra together with
        // withdraw_type wx and from personal.
        assertEquals(WxWithdrawActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1.0", form.getStringExtra("cash"));
        assertEquals("wx", form.getStringExtra("withdraw_type"));
        assertEquals("personal", form.getStringExtra("from"));
    }

    @Test
    public void aDoneRewardTaskIsWithdrawnOnceAndShowsInTheCashRecord() throws Exception {
        // three right answers finish the "Draw 3 times" task (progress 3, 0.5元)
        TestBackend.post("/game/submit_answer", "question_id=q1&answer_id=q1");
        TestBackend.post("/game/submit_answer", "question_id=q2&answer_id=q2");
        // The third answer is sent as user_select text instead of answer_id, URL-encoded as form
        // data.
        TestBackend.post("/game/submit_answer", "question_id=q3&user_select=" + URLEncoder.encode("草地", "UTF-8"));
        // The event makes the page reload; the await steps frames until row 1's title shows
        // 00:00:00.
        EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));
        RecyclerView tasks = page.findViewById(R.id.reward_recyclerview);
        TestBackend.await(() -> {
            frames();
            return tasks.getChildCount() > 1 && ((TextView) tasks.getChildAt(1).findViewById(R.id.tv_task_title)).getText().toString().contains("00:00:00");
        });
        // The same button view is tapped twice to check that the reward is paid once: 3.5 minus
        // 0.5 leaves 3.0, and the second form submission gets 该奖励已提现.
        View withdraw = row(tasks, 1).findViewById(R.id.ib_task_btn);
        withdraw.performClick();
        Intent intent = nextStarted();
        assertEquals("0.5", intent.getStringExtra("cash"));
        Robolectric.buildActivity(WxWithdrawActivity.class, intent).setup().get().findViewById(R.id.tv_withdraw_btn).performClick();
        QuizPages.dialog("提现成功").dismiss();
        TestBackend.await(() -> AccountManager.getInstance().getTotalMoney() == 3.0);

        withdraw.performClick();
        Robolectric.buildActivity(WxWithdrawActivity.class, nextStarted()).setup().get().findViewById(R.id.tv_withdraw_btn).performClick();
        TestBackend.await(() -> "该奖励已提现".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.txt_cashing_record).performClick();
        CashingRecordActivity records = Robolectric.buildActivity(CashingRecordActivity.class, nextStarted()).setup().get();
        // The withdrawal just made is the first record, titled 提现 and still 审核中.
        View record = row(records.findViewById(R.id.income_recycler), 0);
        assertEquals("提现", ((TextView) record.findViewById(R.id.title)).getText().toString());
        assertEquals("审核中", ((TextView) record.findViewById(R.id.tv_withdraw_status)).getText().toString());
    }

    @Test
    public void fewerAmountsOrARefusedRefreshLeaveThePageWhole() throws ReflectiveOperationException {
        RecyclerView grid = amounts();
        row(grid, 2).performClick();
        // the backend drops the 50 yuan amount: the first one is selected instead
        standIn().getAsJsonArray("extract_cashs").remove(2);
        EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 2);
        // With two amounts left the empty-state layout stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.layout_net_empty).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.txt_cashing_info)).getText().toString().contains("New users"));

        // a refresh the backend refuses (the session ended elsewhere) empties the task list shown
        RecyclerView tasks = page.findViewById(R.id.reward_recyclerview);
        // Waiting for task row 2 makes sure three tasks are shown first, so an empty list
        // afterwards comes from the refused refresh.
        row(tasks, 2);
        // Changing the user's yid in the backend state makes the next refresh fail for the page's
        // session, after which the money shows ----.
        standIn().getAsJsonObject("user").addProperty("yid", "y2");
        EventBusManager.getInstance().post(new PersonRefreshMessageEvent(0));
        TextView money = page.findViewById(R.id.tv_money);
        TestBackend.await(() -> "----".contentEquals(money.getText()));
        frames();
        assertEquals(0, tasks.getChildCount());
    }

    @Test
    public void aDoneTaskBeyondTheBalanceShowsTheShortfall() throws ReflectiveOperationException {
        // the first task done from the start and worth more than the balance, on a page opened anew
        JsonObject task = standIn().getAsJsonArray("reward_info").get(0).getAsJsonObject();
        task.addProperty("progress", 0);
        task.addProperty("cash_num", "9");
        // A new MainActivity is built so a freshly opened page loads the changed task; its
        // cash_num of 9 exceeds the 3.5 balance, so the tap only toasts 余额不足.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tasks = AppBoxPages.open(again, PersonFragment.class).getView().findViewById(R.id.reward_recyclerview);
        row(tasks, 0).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashRecordListsTheCashRecords() {
        page.findViewById(R.id.txt_cashing_record).performClick();
        Intent intent = nextStarted();
        assertEquals(CashingRecordActivity.class.getName(), intent.getComponent().getClassName());
        CashingRecordActivity records = Robolectric.buildActivity(CashingRecordActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.income_recycler);
        // Reaching row 0 requires income_recycler to have at least one record.
        row(list, 0);
    }

    /** The backend stand-in's state, for answers that none of its paths gives. */
    private static JsonObject standIn() throws ReflectiveOperationException {
        // Reads TestBackend's private static server and then that server's private state object;
        // changes made to the returned object show in the backend's later responses.
        Field server = TestBackend.class.getDeclaredField("server");
        server.setAccessible(true);
        Field state = BackendServer.class.getDeclaredField("state");
        state.setAccessible(true);
        return (JsonObject) state.get(server.get(null));
    }
}
