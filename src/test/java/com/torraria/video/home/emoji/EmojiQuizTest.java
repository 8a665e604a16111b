/*
 * One Robolectric test that signs in, opens EmojiFragment, answers wrong, revives from the 回答错误
 * dialog, and then answers the same question right. It has no @Before, so it resets TestBackend
 * and AppConfig.endText and calls QuizPages.returningUser() itself. It then waits until no option
 * is still selected, checks the reloaded title and the clip, and answers again.
 */
package com.torraria.video.home.emoji;

import static com.torraria.video.home.QuizPages.dialog;
import static com.torraria.video.home.QuizPages.press;
import static com.torraria.video.home.QuizPages.tapOption;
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

import app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class EmojiQuizTest {

    @Test
    public void emojiQuestionAnsweredAfterARevive() {
        TestBackend.reset();
        AppConfig.endText = "";
        QuizPages.returningUser();
        TestBackend.login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = AppBoxPages.open(activity, EmojiFragment.class).getView();
        RecyclerView options = page.findViewById(R.id.recycler_question);
        tapOption(options, "The Sea");
        // revive after the ad: the same question comes again, and can be answered right
        press(dialog("回答错误"), AlertDialog.BUTTON_POSITIVE);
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
        // The clip of the revived question must play before the second answer is tapped.
        QuizPages.clipPlays(page);
        tapOption(options, "Film");
        dialog("回答正确");
    }
}
