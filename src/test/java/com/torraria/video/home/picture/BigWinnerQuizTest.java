package com.torraria.video.home.picture;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BigWinnerQuizTest {

    @Test
    public void onlineUsersDialogListsTheStandInsUsers() {
        MainActivity activity = QuizPages.launch();
        View page = QuizPages.open(activity, "大赢家");
        TextView online = page.findViewById(R.id.tv_online_count);
        TestBackend.await(() -> online.getText().length() > 0);

        AlertDialog guide = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        page.findViewById(R.id.rl_count).performClick();
        AlertDialog dialog = QuizPages.awaitDialog(guide);
        assertEquals("在线用户", QuizPages.title(dialog));
        RecyclerView users = (RecyclerView) Shadows.shadowOf(dialog).getView();
        TestBackend.await(() -> users.getChildCount() == users.getAdapter().getItemCount());
        String first = ((TextView) users.getChildAt(0).findViewById(R.id.name)).getText().toString();
        assertEquals("Amy", first);
        assertEquals("12.5元", ((TextView) users.getChildAt(0).findViewById(R.id.tv_cash)).getText().toString());
    }
}
