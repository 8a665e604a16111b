/*
 * Robolectric tests for DrawFragment and GourmetFragment, each signed in during setUp against a
 * reset TestBackend. The draw test marks home as entered for the first time and starts
 * MainActivity with an invite_code extra. It then expects the 好友邀请 dialog and the 新手指引 guide, then
 * a full run of answers through QuizPages.answerUntilTheEnd. The gourmet test waits for
 * VideoFullView's player to get its source and checks that it is the backend's clip before
 * answering.
 */
package com.torraria.video.home.gourmet;

import static com.lannevel.box.home.AppBoxPages.open;
import static com.torraria.video.home.QuizPages.dialog;
import static com.torraria.video.home.QuizPages.press;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;


import com.lannevel.box.BaseApplication;
import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.torraria.video.customview.VideoFullView;
import com.torraria.video.home.QuizPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.AppConfig;
import app.common.SharedPrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class GourmetQuizTest {
    @Before
    public void setUp() {
        TestBackend.reset();
        AppConfig.endText = "";
        QuizPages.returningUser();
        TestBackend.login();
    }

    /** A first run from an invite binds it (/invite/share_user_submit), then the guide, then right and wrong answers until the end. */
    @Test
    public void drawBindsTheInviteAndAnswersRight() {
        // is_first_enter_home set to true in file_user_data makes this launch a first entry, which
        // the invite dialog and the guide come with.
        SharedPrefsHelper.putBoolean("file_user_data", "is_first_enter_home", true);
        Intent invited = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("invite_code", "INV123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, invited).setup().get();
        View root = open(activity, DrawFragment.class).getView();
        AlertDialog invite = dialog("好友邀请");
        // The message is checked against the inviter name and the reward for 3 right answers that
        // the backend returns for the code.
        assertTrue(shadowOf(invite).getMessage().toString().startsWith("Carol 邀请你答题\n答对 3 题可得 1.0"));
        press(invite, AlertDialog.BUTTON_POSITIVE);
        press(dialog("新手指引"), AlertDialog.BUTTON_POSITIVE);
        QuizPages.answerUntilTheEnd(root);
    }

    /** The question's clip plays full screen, right and wrong answers until the end. */
    @Test
    public void gourmetPlaysTheClipFullScreenAndAnswersRight() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = open(activity, GourmetFragment.class).getView();
        VideoFullView full = root.findViewById(R.id.video_full_view);
        TestBackend.await(() -> full.player.jzDataSource != null);
        String video = TestBackend.start() + "/media/video.mp4", url = full.player.jzDataSource.getCurrentUrl().toString();
        // The URL is either the backend's clip or the cache proxy's URL for it, when another page
        // has already cached the clip.
        assertTrue(url, url.equals(video) || url.equals(BaseApplication.getProxy().getProxyUrl(video)));
        QuizPages.answerUntilTheEnd(root);
    }
}
