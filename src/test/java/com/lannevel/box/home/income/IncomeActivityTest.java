/*
 * Opens IncomeActivity and checks three things: the cash records list first loads 20 rows,
 * scrolling to its end loads more, and tapping the coin tab swaps in a different list whose first
 * row reads "gold". The tabs are fragments, so shownList picks the list of whichever one is
 * resumed, and the test follows a tab switch by comparing list instances.
 */
package com.lannevel.box.home.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest {

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    /**
     * Returns the income_recycler of the first resumed fragment that has a view, or null when none
     * is resumed; a fragment that is kept but not resumed is skipped, which is how the shown tab
     * is told apart from a hidden one.
     */
    private static RecyclerView shownList(IncomeActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                return f.getView().findViewById(R.id.income_recycler);
            }
        }
        return null;
    }

    @Test
    public void cashRecordsPageOnScrollAndCoinTabShowsGold() throws InterruptedException {
        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        TestBackend.await(() -> shownList(activity) != null && shownList(activity).getAdapter().getItemCount() == 20);
        RecyclerView cash = shownList(activity);

        cash.smoothScrollToPosition(19);
        // Up to 10 seconds of real time: each turn moves the main looper 50 ms of virtual time and
        // sleeps 20 ms, so both the scroll and loading off the main thread can progress. The loop
        // ends as soon as the count leaves 20.
        long end = System.currentTimeMillis() + 10_000;
        while (cash.getAdapter().getItemCount() == 20 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(cash.getAdapter().getItemCount() > 20);

        activity.findViewById(R.id.income_tab_coin).performClick();
        // The coin list must be a new instance, not cash, and must have laid out at least one
        // child before its first row can be read.
        TestBackend.await(() -> shownList(activity) != cash && shownList(activity).getChildCount() > 0);
        assertEquals("gold", ((TextView) shownList(activity).getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
