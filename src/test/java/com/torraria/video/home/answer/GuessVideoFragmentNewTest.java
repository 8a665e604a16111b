/*
 * Robolectric test that signs in, opens GuessVideoFragmentNew inside MainActivity on a 360 by 900
 * dp screen, and answers through QuizPages.answerUntilTheEnd until the options list is hidden.
 * setUp resets the static TestBackend and AppConfig.endText and calls QuizPages.returningUser()
 * before each test, so every run starts from the same state.
 */
package com.torraria.video.home.answer;

import static com.lannevel.box.home.AppBoxPages.open;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.torraria.video.home.QuizPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class GuessVideoFragmentNewTest {
    @Before
    public void setUp() {
        // TestBackend and AppConfig.endText are static and outlive a test, so they are reset
        // before each one.
        TestBackend.reset();
        AppConfig.endText = "";
        QuizPages.returningUser();
    }

    /** A right and a wrong answer bring the result dialog, next loads the next question, -404 ends. */
    @Test
    public void answersRightAndWrongUntilTheEndScreen() {
        // Login comes before the activity is built, so the page's first load already runs signed
        // in.
        TestBackend.login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GuessVideoFragmentNew page = open(activity, GuessVideoFragmentNew.class);
        View root = page.getView();
        RecyclerView options = root.findViewById(R.id.recycler_question);

        QuizPages.answerUntilTheEnd(root);
        assertEquals(View.GONE, options.getVisibility());
    }
}
