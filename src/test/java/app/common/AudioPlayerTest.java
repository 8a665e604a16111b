/*
 * Exercises AudioPlayer's music and shared instances against Robolectric's MediaPlayer shadow.
 * setUp gives every data source a 1000 ms media info, so both the raw resource and the URL prepare
 * without real files. The main looper is idled after playback starts so that posted preparation
 * finishes before the players are checked.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @Before
    public void setUp() {
        // A zero preparation delay makes prepare complete as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** release() on the music instance ends its loop, and the next loop plays on fresh players. */
    @Test
    public void releaseEndsTheMusicLoopAndTheNextLoopStillPlays() {
        AudioPlayer music = AudioPlayer.getMusicInstance();
        music.playLoopingRawResource(RuntimeEnvironment.getApplication(), R.raw.home_bg);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer looping = music.secondaryPlayer;
        assertTrue(looping.isPlaying());

        music.release();
        // END is the shadow state after release(), so the old looping player must have been
        // released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(looping).getState());

        music.playLoopingRawResource(RuntimeEnvironment.getApplication(), R.raw.home_bg);
        shadowOf(Looper.getMainLooper()).idle();
        // A new player object shows that release dropped the old reference instead of reusing it.
        assertNotSame(looping, music.secondaryPlayer);
        assertTrue(music.secondaryPlayer.isPlaying());
    }

    /** A URL plays on the shared instance; pause silences it and stop releases its player. */
    @Test
    public void sharedUrlPlaysThenPausesAndStopReleasesIt() {
        AudioPlayer shared = AudioPlayer.getSharedInstance();
        shared.playUrl("http://127.0.0.1/song.mp3");
        // Polls until playback starts, because the URL prepares asynchronously.
        TestBackend.await(shared::isPrimaryPlaying);
        MediaPlayer url = shared.primaryPlayer;

        shared.pause();
        assertFalse(url.isPlaying());

        shared.stop();
        TestBackend.await(() -> shadowOf(url).getState() == ShadowMediaPlayer.State.END);
    }
}
