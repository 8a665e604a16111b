/*
 * Starts MainActivity through Robolectric and opens a page the way a user would, by clicking each
 * tab whose text equals the title. It then waits until a fragment of the wanted class is both
 * user-visible and resumed, and returns it.
 */
package com.lannevel.box;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

/** Starts the launcher and opens one of its pages by tapping its tab, as a user does. */
public final class MainPages {
    private MainPages() {
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static <T extends Fragment> T open(MainActivity activity, String title, Class<T> type) {
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // The page switch finishes through the main looper, so the fragment is looked up only
        // after waiting; an unknown title clicks nothing and the wait fails after about 10 s.
        TestBackend.await(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint() && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }
}
