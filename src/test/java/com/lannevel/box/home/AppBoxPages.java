package com.lannevel.box.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helpers for the app box pages: page switching, list rows, started activities. */
public final class AppBoxPages {
    private AppBoxPages() {
    }

    /** Switches the launcher to the page showing a fragment of cls and returns it. */
    public static <T extends Fragment> T open(MainActivity activity, Class<T> cls) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.main_pager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (cls.isInstance(pages.getItem(i))) {
                // straight to its tab, as a user taps it
                activity.showPage(i);
                frames();
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (cls.isInstance(f) && f.getUserVisibleHint()) {
                        return cls.cast(f);
                    }
                }
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** Runs the main looper with the clock moving, so layout passes happen. */
    public static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits (with the backend answering) until the list shows the row at position. */
    public static View row(RecyclerView list, int position) {
        TestBackend.await(() -> {
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > position) {
                list.scrollToPosition(position);
            }
            frames();
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of list whose view titleId reads title. */
    public static View rowTitled(RecyclerView list, int titleId, String title) {
        row(list, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            TextView t = v.findViewById(titleId);
            if (t != null && title.contentEquals(t.getText())) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Binds the adapter's first row in parent, taps it and returns the activity it started, if any. */
    public static <VH extends RecyclerView.ViewHolder> Intent tapFirst(RecyclerView.Adapter<VH> adapter, ViewGroup parent) {
        VH holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        return nextStarted();
    }
}
