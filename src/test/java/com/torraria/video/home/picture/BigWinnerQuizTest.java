/*
 * Opens the big-winner quiz page in MainActivity as a returning, logged-in user and waits for the
 * online count to appear. It then taps the count and checks the first row of the online-users
 * dialog against TestBackend's data.
 */
package com.torraria.video.home.picture;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.torraria.video.home.QuizPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BigWinnerQuizTest {

    @Test
    public void onlineUsersDialogListsTheStandInsUsers() {
        TestBackend.reset();
        QuizPages.returningUser();
        TestBackend.login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = AppBoxPages.open(activity, BigWinnerFragment.class).getView();
        QuizPages.clipPlays(page);
        TextView online = page.findViewById(R.id.tv_online_count);
        TestBackend.await(() -> online.getText().length() > 0);

        page.findViewById(R.id.rl_count).performClick();
        AlertDialog dialog = QuizPages.dialog("在线用户");
        // The dialog's view is the RecyclerView itself. The wait below lasts until every adapter
        // item has a laid-out child, so child 0 is the first user.
        RecyclerView users = (RecyclerView) Shadows.shadowOf(dialog).getView();
        TestBackend.await(() -> users.getChildCount() == users.getAdapter().getItemCount());
        String first = ((TextView) users.getChildAt(0).findViewById(R.id.name)).getText().toString();
        assertEquals("Amy", first);
        // Cash is shown with the 元 suffix, 12.5 becoming 12.5元.
        assertEquals("12.5元", ((TextView) users.getChildAt(0).findViewById(R.id.tv_cash)).getText().toString());
    }
}
