/*
 * Drives the game center tab of MainActivity under Robolectric and checks where its controls lead
 * by reading the intents they start. The first test finds rows in the tab's RecyclerView and taps
 * the more link, the search bar and the suggestion icon. It then wraps a game that has only a
 * style set in each of three adapters, checks that tapping it through tapFirst returns null, and
 * checks that the fragment's loader parses a code-0 answer to null. The second test logs in before
 * opening the tab and reads the static flag AppLauncher.feedReadTimeShowing afterwards.
 */
package com.lannevel.box.home.game;

import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.open;
import static com.lannevel.box.home.AppBoxPages.rowTitled;
import static com.lannevel.box.home.AppBoxPages.tapFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.game.adapter.GameCenterAdapter;
import com.lannevel.box.home.game.adapter.GameHotAdapter;
import com.lannevel.box.home.game.adapter.GameNewAdapter;
import com.lannevel.box.home.game.entry.GameCenterEntry;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.common.AppLauncher;
import app.common.UrlConfig;

@RunWith(RobolectricTestRunner.class)
public class GameCenterFragmentTest {
    /**
     * Styled rows from /app/games; more opens the detail; search; the suggestion icon opens
     * feedback; a game without a type opens nothing; an error answer reads as no rows.
     */
    @Test
    public void gameCenterRowsMoreSearchAndFeedback() throws Exception {
        // Reset comes before the activity is built, so the activity and the tab opened from it
        // start from the backend state that reset leaves, not from whatever an earlier test left.
        TestBackend.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameCenterFragment fragment = open(activity, GameCenterFragment.class);
        View page = fragment.getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);

        // The return value is unused: this line only looks up, through rowTitled, a row whose
        // tv_name reads 更多游戏.
        rowTitled(list, R.id.tv_name, "更多游戏");
        rowTitled(list, R.id.tv_name, "Board games").findViewById(R.id.tv_more).performClick();
        // nextStarted returns the intent the more tap started; both the detail and search screens
        // must receive the extra type set to "game".
        Intent detail = nextStarted();
        assertEquals(AppCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("game", detail.getStringExtra("type"));

        page.findViewById(R.id.lay_search).performClick();
        Intent search = nextStarted();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("game", search.getStringExtra("type"));

        assertEquals(View.VISIBLE, page.findViewById(R.id.lay_suggest).getVisibility());
        page.findViewById(R.id.img_suggest).performClick();
        Intent feedback = nextStarted();
        assertEquals(X5WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback URL travels under X5WebViewActivity.KEY_URL, while the title is only
        // required to be non-empty, so its wording can change without breaking this test.
        assertEquals(UrlConfig.getFeedbackUrl(), feedback.getStringExtra(X5WebViewActivity.KEY_URL));
        assertTrue(feedback.getStringExtra("title").length() > 0);

        // The game gets only a style of "rectangle" and no type; the hot, new and center adapters
        // must each make tapFirst return null for it.
        GameCenterEntry.DataBean.GameListBean untyped = new GameCenterEntry.DataBean.GameListBean();
        untyped.setStyle("rectangle");
        assertNull(tapFirst(new GameHotAdapter(activity, List.of(untyped), "Hot"), list));
        assertNull(tapFirst(new GameNewAdapter(activity, List.of(untyped), "New"), list));
        // The inner loader class is created through fragment.new, so it is bound to this fragment
        // instance; the false argument is passed as is.
        GameCenterFragment.GameListDataLoader rows = fragment.new GameListDataLoader(false);
        rows.getDataList().add(untyped);
        assertNull(tapFirst(new GameCenterAdapter(activity, rows), list));
        // A body with code 0 and a message parses to null, which the tab treats as no rows.
        assertNull(rows.parseResponse(new JSONObject("{\"code\":0,\"message\":\"busy\"}")));
    }

    /** Signed in, the game tab marks the read-time view as showing. */
    @Test
    public void signedInTabShowsReadTimeView() {
        // Logging in before the tab opens is what this test depends on to find the read-time flag
        // set.
        TestBackend.reset();
        TestBackend.login();
        open(Robolectric.buildActivity(MainActivity.class).setup().get(), GameCenterFragment.class);
        assertTrue(AppLauncher.feedReadTimeShowing);
    }
}
