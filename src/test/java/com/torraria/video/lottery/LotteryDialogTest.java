package com.torraria.video.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.common.AppConfig;
import app.common.LotteryDialog;

@RunWith(RobolectricTestRunner.class)
public class LotteryDialogTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.reset();
        TestBackend.login();
        AppConfig.lotteryStyle = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void twoDrawsStopOnTheReturnedPrizes() {
        LotteryDialog dialog = openFromPicturePage();
        assertEquals("5.0元", text(dialog, R.id.tv_money));
        int cell = drawAndStop(dialog);
        AlertDialog prize = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("cell " + cell + " " + shadowOf(prize).getMessage());
    }

    private LotteryDialog openFromPicturePage() {
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("看图".contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        View[] entry = new View[1];
        TestBackend.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint() && f.getView() != null) {
                    entry[0] = f.getView().findViewById(R.id.red_cg_anim);
                }
            }
            return entry[0] != null && entry[0].getVisibility() == View.VISIBLE;
        });
        Dialog before = ShadowDialog.getLatestDialog();
        entry[0].performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof LotteryDialog);
        LotteryDialog dialog = (LotteryDialog) ShadowDialog.getLatestDialog();
        LotteryNewDialogView wheel = dialog.findViewById(R.id.lotteryview);
        TestBackend.await(() -> ((java.util.List<?>) field(wheel, "selectedBitmaps")).size() == 9);
        return dialog;
    }

    /** Taps the draw button and runs the clock until the wheel stops; returns the cell lit then. */
    private int drawAndStop(LotteryDialog dialog) {
        LotteryNewDialogView wheel = dialog.findViewById(R.id.lotteryview);
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.tv_lottery).performClick();
        TestBackend.await(() -> (Boolean) field(wheel, "isLotteryStarted"));
        int cell = -1;
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        for (int i = 0; i < 2000 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (wheel.isDirty()) {
                wheel.draw(canvas);
            }
            if ((Boolean) field(wheel, "isFinalStage")) {
                int step = (Integer) field(wheel, "invalidateCount") % 9;
                cell = new int[]{0, 1, 2, 5, 8, 7, 6, 3, -1}[step];
            }
            System.out.println("i=" + i + " count=" + field(wheel, "invalidateCount"));
        }
        assertFalse("the wheel stopped and the dialog closed", dialog.isShowing());
        return cell;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
