/*
 * Exercises the search screen opened with type "app". Typing queries the backend: an unmatched key
 * shows the no-data view, and a match is listed with the typed key coloured. An answer that
 * arrives after the box is cleared is dropped. Opened results are kept as history that survives a
 * new activity until cleared. A hand-built adapter checks that a result with no type starts
 * nothing.
 */
package com.lannevel.box.home.Search;

import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.row;
import static com.lannevel.box.home.AppBoxPages.tapFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.lannevel.box.home.Search.adapter.SearchAdapter;
import com.lannevel.box.home.Search.entry.SearchEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {
    /**
     * Each call builds a fresh activity; the history checks rely on a second start reading what
     * the first one saved.
     */
    private static SearchListActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("type", "app");
        return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
    }

    /**
     * Results as the user types, key highlighted, no-data view, history kept across starts and
     * cleared; a result without a type opens nothing.
     */
    @Test
    public void searchHighlightsNoDataAndKeepsHistory() {
        TestBackend.reset();
        SearchListActivity activity = start();
        EditText input = activity.findViewById(R.id.et_search);
        RecyclerView results = activity.findViewById(R.id.gridView_hot);
        View noData = activity.findViewById(R.id.lay_no_data);

        input.setText("zzz");
        TestBackend.await(() -> noData.getVisibility() == View.VISIBLE);

        input.setText("oo");
        TestBackend.await(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, noData.getVisibility());
        TextView name = row(results, 0).findViewById(R.id.tv_name);
        assertEquals("Books", name.getText().toString());
        Spanned spanned = (Spanned) name.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span runs from 1 to 3, which is the "oo" inside "Books" (B at 0, o at 1 and 2), so
        // only the typed key is coloured.
        assertEquals(1, spanned.getSpanStart(spans[0]));
        assertEquals(3, spanned.getSpanEnd(spans[0]));

        // Tapping a typed result starts an activity and, as the later start shows, records "Books"
        // in history.
        row(results, 0).performClick();
        assertNotNull(nextStarted());

        // an answer that arrives after the box was cleared shows nothing
        input.setText("oo");
        // Setting the key and clearing it at once leaves the "oo" request in flight. Waiting until
        // the OkHttp dispatcher has no running calls lets that answer land before the list is
        // checked to be empty.
        input.setText("");
        TestBackend.await(() -> RetrofitHttpManager.getClient().dispatcher().runningCallsCount() == 0);
        AppBoxPages.frames();
        assertEquals(0, results.getAdapter().getItemCount());
        activity.finish();

        SearchListActivity again = start();
        FrameLayout history = again.findViewById(R.id.list_history);
        assertEquals(View.VISIBLE, again.findViewById(R.id.lay_history).getVisibility());
        assertEquals("Books", ((TextView) history.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        again.findViewById(R.id.img_del_history).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.lay_history).getVisibility());
        // A fresh start after clearing also hides history, so the clear removes the saved list,
        // not only the view.
        assertTrue(start().findViewById(R.id.lay_history).getVisibility() == View.GONE);

        SearchEntry.DataBean.ResultBean untyped = new SearchEntry.DataBean.ResultBean();
        untyped.setName("Untyped");
        SearchAdapter adapter = new SearchAdapter(again, List.of(untyped), "app");
        adapter.setKey("oo");
        // The results list serves only as a parent for the adapter's row view; tapFirst returns
        // null when no activity was started.
        assertNull(tapFirst(adapter, results));
    }
}
