/*
 * Starts the launcher and checks that its pager and tab strip agree: the adapter has as many pages
 * as the tab container has children. Page 0 must be an AppCenterFragment that is marked
 * user-visible and actually shown.
 */
package com.lannevel.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsWithEveryPageAndTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the queued work so the fragment views exist before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.main_pager);
        assertNotNull(pager.getAdapter());
        assertEquals(pager.getAdapter().getCount(), ((android.view.ViewGroup) activity.findViewById(R.id.main_tabs)).getChildCount());
        // the first page shows
        androidx.fragment.app.Fragment first = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(first instanceof com.lannevel.box.home.app.AppCenterFragment && first.getUserVisibleHint() && first.getView().isShown());
    }
}
