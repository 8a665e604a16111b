package app.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The tap filter the quiz, lottery and cash pages rest on: per key, within a 500 ms window. */
@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {
    @Test
    public void secondTapInWindowIsFilteredPerKeyUntilWindowEnds() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(ClickGuard.isFastClick(101));
        assertTrue(ClickGuard.isFastClick(101));
        assertFalse(ClickGuard.isFastClick(202));
        assertFalse(ClickGuard.isFastClick());
        assertTrue(ClickGuard.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickGuard.WINDOW_MS + 1));
        assertFalse(ClickGuard.isFastClick(101));
        assertFalse(ClickGuard.isFastClick());
    }
}
