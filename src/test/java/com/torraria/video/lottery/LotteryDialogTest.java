/*
 * Tests LotteryDialog and its wheel, LotteryNewDialogView, opened from the picture page, from the
 * cash page, or directly on a payload built by json. Spinning is driven by hand: drawAndStop taps
 * the draw button, advances the main looper in 50 ms steps, draws the wheel onto an offscreen
 * canvas whenever it is dirty, and records the lit cell during the final stage. Private state such
 * as rotaryIndex, txType and the wheel's bitmaps is read by reflection through field. It is
 * checked against the prize list, the prize dialog's title and message, the withdraw rows and the
 * account balance.
 */
package com.torraria.video.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.torraria.video.home.me.PersonFragment;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;
import com.torraria.video.home.picture.PictureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.common.AccountManager;
import app.common.LotteryDialog;

/** The lottery wheel as the picture page and the cash page open it, the backend stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class LotteryDialogTest {
    /** The wheel's cell lit at each step (LotteryNewDialogView.isHighlighted). */
    private static final int[] CELL_OF_STEP = {0, 1, 2, 5, 8, 7, 6, 3};

    /**
     * Created fresh for each test after TestBackend is reset and logged in; every dialog here is
     * shown on it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.reset();
        TestBackend.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void twoDrawsStopOnTheReturnedPrizes() {
        // The first draw starts from the picture page and the second from the cash page; the two
        // drawn prize ids are expected to differ.
        int first = drawAndCheck(openFromPicturePage());
        int second = drawAndCheck(openFromCashPage());
        assertNotEquals("the stand-in picked another prize", first, second);
    }

    @Test
    public void infoFillsTheDialogAndItsRowAndRuleWork() {
        LotteryDialog dialog = openFromPicturePage();
        assertEquals("Today's jackpot", text(dialog, R.id.lucky_tips1));
        assertEquals("5.0元", text(dialog, R.id.tv_money));
        assertEquals("Draw to win up to 5 yuan", text(dialog, R.id.tv_next_withdraw));
        assertEquals(View.GONE, dialog.findViewById(R.id.lucky_count_down).getVisibility());
        assertEquals("Someone withdrew 0.3 yuan", ((TextView) ((ViewGroup) dialog.findViewById(R.id.barrage_view)).getChildAt(1)).getText().toString());

        dialog.findViewById(R.id.img_rule).performClick();
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), rule.getComponent().getClassName());
        // The rule icon opens the in-app web page whose URL ends in /rule.html.
        assertTrue(rule.getStringExtra(X5WebViewActivity.KEY_URL).endsWith("/rule.html"));

        RecyclerView list = dialog.findViewById(R.id.recycler);
        TestBackend.await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("0.3元", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        // 0.3 yuan goes straight to the bound WeChat account.
        row.performClick();
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提现成功".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The balance is expected to fall by the row's 0.3, since 3.5 − 0.3 = 3.2; it is compared
        // within 1e-6 rather than exactly.
        TestBackend.await(() -> Math.abs(AccountManager.getInstance().getTotalMoney() - 3.2) < 1e-6);
    }

    @Test
    public void rowAboveOneYuanOpensTheWithdrawFormWithItsTypes() {
        // A single withdraw row worth 2: being above one yuan, it opens WxWithdrawActivity instead
        // of paying out.
        LotteryDialog dialog = show(json(9, 1, "{\"desc\":\"d\",\"progress\":300,\"secend_progress\":0,\"withdraw_type\":1,\"cash_num\":\"2\","
                + "\"reward_extract\":{\"type\":\"lottery\",\"tx_type\":\"type_withdraw_to_weixin\",\"withdraw_tips\":\"Paid to WeChat\"}}"));
        RecyclerView list = dialog.findViewById(R.id.recycler);
        TestBackend.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(WxWithdrawActivity.class.getName(), form.getComponent().getClassName());
        // The cash extra is a String holding the amount as a double, so 2 becomes 2.0. The
        // withdraw_type extra carries reward_extract.type, not the row's numeric withdraw_type.
        assertEquals("2.0", form.getStringExtra("cash"));
        assertEquals("lottery", form.getStringExtra("withdraw_type"));
        assertEquals("Paid to WeChat", form.getStringExtra("withdraw_tips"));
        assertEquals("type_withdraw_to_weixin", form.getStringExtra("tx_type"));
    }

    @Test
    public void rowCountdownsCountOnAfterARebindAndPauseWhileTheDialogIsClosed() {
        // Two rows, with 60 s and 300 s left.
        LotteryDialog dialog = show(json(9, 1, "{\"progress\":60,\"secend_progress\":0,\"cash_num\":\"0.3\"},"
                + "{\"progress\":300,\"secend_progress\":0,\"cash_num\":\"0.5\"}"));
        RecyclerView list = dialog.findViewById(R.id.recycler);
        TestBackend.await(() -> list.getChildCount() == 2);
        // the first row's end rebinds the list; the second counts on from 240 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView time = list.getChildAt(1).findViewById(R.id.tv_time);
        // 61 s after the list was shown, 300 − 61 = 239 s remain, printed as 00:03:59.
        assertEquals("00:03:59后失效", time.getText().toString());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds with the dialog dismissed leave the same view's text unchanged.
        assertEquals("00:03:59后失效", time.getText().toString());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The row is looked up again after show, and 2 more seconds count it down from 239 to 237
        // s.
        assertEquals("00:03:57后失效", ((TextView) list.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void prizeWithNoWheelCellStillStops() {
        // Nine prizes whose ids the stand-in never returns: no cell matches, the wheel stops on
        // the first one and the prize dialog follows.
        LotteryDialog dialog = show(json(9, 101, ""));
        assertEquals(0, drawAndStop(dialog));
    }

    @Test
    public void failedDrawKeepsTheWheelStill() {
        // A stale level is refused: the server's message is shown and nothing spins.
        LotteryDialog dialog = show(json(8, 1, "").replace("\"level\":1", "\"level\":7"));
        dialog.findViewById(R.id.tv_lottery).performClick();
        TestBackend.await(() -> "抽奖次数已更新，请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // isLotteryStarted stays false and the draw button stays enabled, so another draw can be
        // tried.
        assertFalse((Boolean) field(dialog.findViewById(R.id.lotteryview), "isLotteryStarted"));
        assertTrue(dialog.findViewById(R.id.tv_lottery).isEnabled());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedImagesKeepTheirCellsAndNoDrawChangeStillAsks() {
        // Five of eight prize images fail to load, and the payload has no draw_change.
        LotteryDialog dialog = show(json(8, 1, "").replaceAll("prize[1-5]\\.png", "none.png")
                .replace("\"draw_change\":{\"progress\":0,\"secend_progress\":0,\"level\":1},", ""));
        List<Bitmap> cells = (List<Bitmap>) field(dialog.findViewById(R.id.lotteryview), "normalBitmaps");
        // Prizes 0-4 keep empty cells 0-3 and 5 around the middle cell 4; prizes 5-7 show on 6-8.
        for (int cell : new int[] {0, 1, 2, 3, 5}) {
            // A pixel of 0 is fully transparent in ARGB, so that cell was left empty. Prizes 5 to
            // 7 use prize6 to prize8 and must have drawn something.
            assertEquals("cell " + cell, 0, cells.get(cell).getPixel(10, 10));
        }
        for (int cell : new int[] {6, 7, 8}) {
            assertNotEquals("cell " + cell, 0, cells.get(cell).getPixel(10, 10));
        }
        // Without draw_change, the draw tap still ends in the same refusal toast as the stale
        // level.
        dialog.findViewById(R.id.tv_lottery).performClick();
        TestBackend.await(() -> "抽奖次数已更新，请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Draws, checks the wheel stopped on the prize the stand-in returned; returns its id. */
    private int drawAndCheck(LotteryDialog dialog) {
        int cell = drawAndStop(dialog);
        // rotaryIndex holds the drawn prize's id, which is looked up in draw_list to find its
        // position; if ids repeat, the last match wins.
        int id = (Integer) field(dialog, "rotaryIndex");
        List<LotteryEntity.DataBean.DrawListBean> prizes = ((LotteryEntity) field(dialog, "lotteryEntity")).getData().getDraw_list();
        int position = -1;
        for (int i = 0; i < prizes.size(); i++) {
            if (prizes.get(i).getId() == id) {
                position = i;
            }
        }
        // The images fill the grid row by row around the middle cell 4.
        assertEquals("prize " + id, position < 4 ? position : position + 1, cell);
        AlertDialog prize = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String txType = (String) field(dialog, "txType");
        // A txType of cash or gold expects the 恭喜抽中 title; any other value, null included, expects
        // 恭喜获得.
        assertEquals("cash".equals(txType) || "gold".equals(txType) ? "恭喜抽中" : "恭喜获得", shadowOf(prize).getTitle().toString());
        // The message must begin with + followed by the reward field's string form.
        assertTrue(shadowOf(prize).getMessage().toString().startsWith("+" + field(dialog, "reward")));
        prize.dismiss();
        return id;
    }

    /** Taps the picture page's draw entry (PictureHeaderView). */
    private LotteryDialog openFromPicturePage() {
        View page = AppBoxPages.open(activity, PictureFragment.class).getView();
        View entry = page.findViewById(R.id.red_cg_anim);
        // The entry is tapped only after it turns visible.
        TestBackend.await(() -> entry.getVisibility() == View.VISIBLE);
        return awaitLottery(entry);
    }

    /** Taps the draw task's button on the cash page (RewardAdapter). */
    private LotteryDialog openFromCashPage() {
        View page = AppBoxPages.open(activity, PersonFragment.class).getView();
        // The draw task is taken to be row 2 of the cash page's reward list; its button opens the
        // lottery.
        View row = AppBoxPages.row(page.findViewById(R.id.reward_recyclerview), 2);
        return awaitLottery(row.findViewById(R.id.ib_task_btn));
    }

    private LotteryDialog awaitLottery(View entry) {
        // The dialog shown before the tap is kept, so that an earlier LotteryDialog, such as the
        // one from a first draw, is not mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        entry.performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof LotteryDialog);
        return loaded((LotteryDialog) ShadowDialog.getLatestDialog());
    }

    /** Opens the dialog on a payload, the way RewardAdapter and PictureHeaderView do. */
    private LotteryDialog show(String payload) {
        // The dismiss callback does nothing here.
        LotteryDialog dialog = new LotteryDialog(activity, payload, d -> { });
        dialog.show();
        return loaded(dialog);
    }

    private static LotteryDialog loaded(LotteryDialog dialog) {
        LotteryNewDialogView wheel = dialog.findViewById(R.id.lotteryview);
        // selectedBitmaps is expected to hold nine bitmaps, for the eight-prize and nine-prize
        // payloads alike, before the dialog counts as loaded.
        TestBackend.await(() -> ((List<?>) field(wheel, "selectedBitmaps")).size() == 9);
        return dialog;
    }

    /**
     * Taps the draw button and lets the clock run, drawing the wheel whenever it asks to be
     * redrawn (Robolectric draws no window), until the prize dialog opens; returns the cell lit
     * at the stop.
     */
    private static int drawAndStop(LotteryDialog dialog) {
        LotteryNewDialogView wheel = dialog.findViewById(R.id.lotteryview);
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_lottery).performClick();
        // The wheel must have started, and the draw button must be disabled, before any frame is
        // drawn.
        TestBackend.await(() -> (Boolean) field(wheel, "isLotteryStarted"));
        assertFalse(dialog.findViewById(R.id.tv_lottery).isEnabled());
        // The canvas matches the wheel's laid-out size, and the wheel is drawn once right after
        // the start.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        int cell = -1;
        // Runs at most 600 steps of 50 ms, which is 30 s of clock, and stops as soon as a new
        // alert dialog, the prize dialog, appears.
        for (int i = 0; i < 600 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (wheel.isDirty()) {
                wheel.draw(canvas);
            }
            if ((Boolean) field(wheel, "isFinalStage")) {
                // The lit cell is read only in the final stage, by mapping invalidateCount through
                // CELL_OF_STEP, which lists the outer cells clockwise from the top left. The last
                // value read before the prize dialog opens is the stop cell.
                cell = CELL_OF_STEP[(Integer) field(wheel, "invalidateCount") % 9];
            }
        }
        assertNotNull("a prize dialog opened", ShadowAlertDialog.getLatestAlertDialog());
        assertFalse("the wheel stopped and the lottery closed", dialog.isShowing());
        return cell;
    }

    /** A rotary_draw_info answer: count prizes with ids from firstId, the stand-in's media, level 1. */
    private static String json(int count, int firstId, String withdrawRow) {
        StringBuilder prizes = new StringBuilder();
        String base = System.getProperty("backend.url");
        for (int i = 0; i < count; i++) {
            // Images cycle through prize1 to prize8 by i % 8 + 1, so a ninth prize reuses
            // prize1.png. Every prize shares prize1_on.png as its selected image.
            prizes.append(i == 0 ? "" : ",").append("{\"id\":").append(firstId + i)
                    .append(",\"no_select_url\":\"").append(base).append("/media/prize").append(i % 8 + 1)
                    .append(".png\",\"selected_url\":\"").append(base).append("/media/prize1_on.png\"}");
        }
        // withdrawRow is pasted in raw as the withdraw_list elements, so callers pass object text
        // without brackets. scroll_msg_list is empty and rotary_rule_url is blank.
        return "{\"code\":1,\"data\":{\"jackpot_info\":{\"desc\":\"\",\"reward\":5.0,\"l_desc\":\"\"},\"rotary_rule_url\":\"\","
                + "\"draw_change\":{\"progress\":0,\"secend_progress\":0,\"level\":1},\"draw_list\":[" + prizes + "],"
                + "\"scroll_msg_list\":[],\"withdraw_list\":[" + withdrawRow + "]}}";
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses. Any
            // reflective failure becomes an IllegalStateException carrying the cause.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
