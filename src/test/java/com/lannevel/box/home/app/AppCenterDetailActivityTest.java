/*
 * Checks the category detail list. It first loads three apps for the category given in the intent,
 * a scroll that settles at the end loads one more, and a pull-down refresh drops back to three.
 * The title shows the category. A second test points the backend URL at an unreachable port and
 * expects the network view in place of the list.
 */
package com.lannevel.box.home.app;

import static com.lannevel.box.home.AppBoxPages.frames;
import static com.lannevel.box.home.AppBoxPages.tapFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.app.adapter.AppCenterDetailAdapter;
import com.lannevel.box.home.app.entry.AppDetailEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCenterDetailActivityTest {
    /**
     * Both extras are read by the detail screen; the first test expects the origin category back
     * as the title.
     */
    private static AppCenterDetailActivity start(String origin, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCenterDetailActivity.class)
                .putExtra("origin_category", origin).putExtra("type", type);
        return Robolectric.buildActivity(AppCenterDetailActivity.class, intent).setup().get();
    }

    /**
     * /app/category/list page 0, load more appends page 1, pull to refresh starts again at
     * page 0; an app without a type opens nothing.
     */
    @Test
    public void loadMoreAppendsAndPullRefreshReloads() {
        TestBackend.reset();
        AppCenterDetailActivity activity = start("全部", "app");
        XRecyclerView list = activity.findViewById(R.id.recyclerView);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        AppCenterDetailAdapter untyped = new AppCenterDetailAdapter(activity, "全部");
        untyped.addAll(List.of(new AppDetailEntry.DataBean()));
        assertNull(tapFirst(untyped, list));

        frames();
        // With the last row laid out by frames, reporting an idle scroll state makes the list ask
        // for the next page, raising the count to 4.
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);

        float density = activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The three events make a 100 dp downward drag over 100 ms, scaled by density so the
        // distance is the same at any screen density. The refresh it starts brings the count back
        // to 3.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 10 + 50 * density, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 10 + 100 * density, 0));
        // the pull ends at rest: no fling settles after the refresh and loads the next page
        list.stopScroll();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("全部", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    /** A failed request hides the list behind the network view. */
    @Test
    public void networkErrorShowsNetworkView() {
        // Port 1 on loopback normally has no listener, so the request fails. The finally block
        // calls start() to point backend.url back at the shared test server for later tests.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        try {
            AppCenterDetailActivity activity = start("Tools", "app");
            TestBackend.await(() -> activity.findViewById(R.id.network_view).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        } finally {
            TestBackend.start();
        }
    }
}
