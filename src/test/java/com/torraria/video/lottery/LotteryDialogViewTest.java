package com.torraria.video.lottery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The 3x3 prize grid on its own: the centre cell starts a spin, which holds the lock until it ends. */
@RunWith(RobolectricTestRunner.class)
public class LotteryDialogViewTest {

    @Test
    public void centreTapIsLockedUntilTheSpinEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LotteryDialogView grid = new LotteryDialogView(activity);
        List<LotteryInfoEntity> prizes = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            LotteryInfoEntity prize = new LotteryInfoEntity();
            prize.setMsg1(i + " yuan");
            prize.setMsg2("Prize " + i);
            prizes.add(prize);
        }
        grid.setLuckConfs(prizes);
        int[] clicks = {0};
        int[] finishes = {0};
        grid.setOnLuckyClickListener(isClick -> clicks[0]++);
        grid.setOnLotteryFinishCallBack(() -> finishes[0]++);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        // The first draw records the cell bounds that taps are tested against.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);

        tapCentre(grid);
        assertEquals(1, clicks[0]);

        grid.setLuckNum(4);
        grid.startLottery();
        tapCentre(grid);
        // Robolectric draws no window: each step asks for a redraw, which the loop makes.
        for (int i = 0; i < 100 && finishes[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (grid.isDirty()) {
                grid.draw(canvas);
            }
        }
        assertEquals("the spin's tap was locked out", 1, clicks[0]);
        assertEquals(1, finishes[0]);

        // reset for the next draw, which the centre starts as the first one
        grid.resetLottery();
        tapCentre(grid);
        assertEquals(2, clicks[0]);
    }

    private static void tapCentre(LotteryDialogView grid) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, grid.getWidth() / 2f, grid.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(down);
        down.recycle();
    }
}
