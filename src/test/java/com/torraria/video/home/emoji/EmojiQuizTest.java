package com.torraria.video.home.emoji;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.torraria.video.home.picture.QuizPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiQuizTest {

    @Test
    public void emojiQuestionAnsweredShowsTheResult() {
        MainActivity activity = QuizPages.launch();
        View page = QuizPages.open(activity, "表情");
        QuizPages.tap(page, R.id.recycler_question, R.id.ib_answer_btn, "Film");
        AlertDialog result = QuizPages.awaitDialog(null);
        assertEquals("回答错误", QuizPages.title(result));
    }
}
