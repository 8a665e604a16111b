/*
 * Starts MainActivity under Robolectric, posts page keys through PageJumper, and reads the
 * selected tab's text to tell which launcher page shows. The main looper is idled after setup and
 * after each jump, because the switch is posted rather than applied at once.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A page key posted through PageJumper switches the launcher to that page; an unknown key leaves it. */
@RunWith(RobolectricTestRunner.class)
public class PageJumperTest {
    /**
     * Returns the text of the first selected child in the tab row, or null when none is selected.
     * It assumes every tab child is a TextView.
     */
    private static String selectedTab(MainActivity activity) {
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).isSelected()) {
                return ((TextView) tabs.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void keySwitchesLauncherPage() {
        TestBackend.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PageJumper.jumpToPage(MainActivity.KEY_MY_PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", selectedTab(activity));
        PageJumper.jumpToPage("no_such_page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", selectedTab(activity));
    }
}
