/*
 * Tests the two edit-and-delete lists of the app module. Recently used apps load two rows for type
 * "app". The right title button enters edit mode, select all sets the delete label to 删除(2), and
 * deleting empties the list, shows the empty tag and leaves edit mode. Collected apps are reached
 * from the app center's suggest icon. Deleting with nothing picked there shows a toast, and
 * picking the single row first lets the delete go through.
 */
package com.lannevel.box.home.app;

import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.open;
import static com.lannevel.box.home.AppBoxPages.row;
import static com.lannevel.box.home.AppBoxPages.tapFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.app.adapter.HistoryListAdapter;
import com.lannevel.box.home.app.entry.HistoryEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHistoryActivityTest {
    /**
     * Reloading backend data before each test keeps deletions made by one test from shrinking the
     * other's lists.
     */
    @Before
    public void setUp() {
        TestBackend.reset();
    }

    /**
     * Both screens use the same recycler_view id, so one helper counts rows on either.
     */
    private static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Recently used apps from /app/last_use/list; edit, select all, delete on the stand-in; an untyped app opens nothing. */
    @Test
    public void selectAllDeletesRecentlyUsed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppHistoryActivity.class).putExtra("type", "app");
        AppHistoryActivity activity = Robolectric.buildActivity(AppHistoryActivity.class, intent).setup().get();
        TestBackend.await(() -> count(activity) == 2);
        HistoryListAdapter untyped = new HistoryListAdapter(activity);
        untyped.setFrom("app_history_detail");
        // The adapter gets the same origin string and one empty HistoryEntry, so its row has no
        // type and tapping it must start no activity.
        untyped.bindData(new ArrayList<>(List.of(new HistoryEntry())));
        assertNull(tapFirst(untyped, activity.findViewById(R.id.recycler_view)));

        click(activity, R.id.btn_right);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_field).getVisibility());
        click(activity, R.id.select_all);
        assertEquals("删除(2)", ((TextView) activity.findViewById(R.id.delete)).getText().toString());
        click(activity, R.id.delete);
        // Delete goes to the backend, so the list empties only after the answer; await polls the
        // looper until then.
        TestBackend.await(() -> count(activity) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_tag).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.action_field).getVisibility());
    }

    /** The app center opens the collected apps; delete asks for a pick first, then removes it. */
    @Test
    public void collectedAppsFromAppCenterDeletePicked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = open(main, AppCenterFragment.class).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_suggest).getVisibility());
        home.findViewById(R.id.img_suggest).performClick();
        Intent intent = nextStarted();
        assertEquals(AppCollectActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent builds the collect screen, so it gets exactly the extras the app
        // center sent.
        AppCollectActivity activity = Robolectric.buildActivity(AppCollectActivity.class, intent).setup().get();
        TestBackend.await(() -> count(activity) == 1);
        click(activity, R.id.btn_right);
        click(activity, R.id.delete);
        assertEquals("请选择要删除的应用", ShadowToast.getTextOfLatestToast());

        // Tapping a row in edit mode selects it, which the label then counts as 删除(1).
        row(activity.findViewById(R.id.recycler_view), 0).performClick();
        assertEquals("删除(1)", ((TextView) activity.findViewById(R.id.delete)).getText().toString());
        click(activity, R.id.delete);
        TestBackend.await(() -> count(activity) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_tag).getVisibility());
    }
}
