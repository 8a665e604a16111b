/*
 * Checks the style B and style D app center pages inside the launcher. Each test opens the "more"
 * control of a named category row and expects AppCenterDetailActivity with that category as
 * origin_category and type "app". Each also binds its own item adapter over one empty app and
 * expects its tap to start nothing.
 */
package com.lannevel.box.home.appstyleB;

import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.open;
import static com.lannevel.box.home.AppBoxPages.rowTitled;
import static com.lannevel.box.home.AppBoxPages.tapFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.home.appstyleB.adapter.AppCenterBItemAdapter;
import com.lannevel.box.home.appstyleD.AppStyleDCenterFragment;
import com.lannevel.box.home.appstyleD.adapter.AppCenterDItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStyleBCenterFragmentTest {
    /** An app the server sent without a type. */
    private static final List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> UNTYPED =
            List.of(new AppCenterEntry.DataBeanX.CategoryListBean.DataBean());

    /** Style B lists the categories of /app/home; "more" opens the category detail; an untyped app opens nothing. */
    @Test
    public void styleBMoreOpensCategoryDetail() {
        // Reloading backend data gives both tests the same category rows.
        TestBackend.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = open(activity, AppStyleBCenterFragment.class).getView().findViewById(R.id.recyclerView);
        // Style B's row has a lay_more area while style D's uses an img_more icon, so each test
        // clicks its own view id.
        rowTitled(list, R.id.tv_title, "Tools").findViewById(R.id.lay_more).performClick();
        assertDetail("Tools");
        // The category list serves only as a parent for the row view; null means the tap started
        // no activity.
        assertNull(tapFirst(new AppCenterBItemAdapter(UNTYPED, activity, "Tools"), list));
    }

    /** Style D the same, through its more icon. */
    @Test
    public void styleDMoreOpensCategoryDetail() {
        TestBackend.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = open(activity, AppStyleDCenterFragment.class).getView().findViewById(R.id.recyclerView);
        rowTitled(list, R.id.tv_title, "Reading").findViewById(R.id.img_more).performClick();
        assertDetail("Reading");
        assertNull(tapFirst(new AppCenterDItemAdapter(UNTYPED, activity, "Reading"), list));
    }

    /**
     * Reads the queued start from the "more" click, then checks its target class and both extras.
     */
    private static void assertDetail(String category) {
        Intent detail = nextStarted();
        assertEquals(AppCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(category, detail.getStringExtra("origin_category"));
        assertEquals("app", detail.getStringExtra("type"));
    }
}
