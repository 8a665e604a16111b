package com.torraria.video.home.emoji;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.torraria.video.home.picture.QuizPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EmojiQuizTest {

    @Test
    public void emojiQuestionAnsweredAfterARevive() {
        MainActivity activity = QuizPages.launch();
        View page = QuizPages.open(activity, "表情");
        AlertDialog guide = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        QuizPages.tap(page, R.id.recycler_question, R.id.ib_answer_btn, "The Sea");
        AlertDialog wrong = QuizPages.awaitDialog(guide);
        assertEquals("回答错误", QuizPages.title(wrong));
        // revive after the ad: the same question comes again, and can be answered right
        wrong.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView options = page.findViewById(R.id.recycler_question);
        // the reload binds the options again, which clears the tapped one's selection
        TestBackend.await(() -> {
            for (int i = 0; i < options.getChildCount(); i++) {
                if (options.getChildAt(i).findViewById(R.id.ib_answer_btn).isSelected()) {
                    return false;
                }
            }
            return true;
        });
        TextView title = page.findViewById(R.id.tv_question_title);
        assertEquals("Which film is this clip from?", title.getText().toString());
        QuizPages.tap(page, R.id.recycler_question, R.id.ib_answer_btn, "Film");
        assertEquals("回答正确", QuizPages.title(QuizPages.awaitDialog(wrong)));
    }
}
