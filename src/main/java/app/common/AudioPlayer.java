/*
 * Plays audio through pairs of Android MediaPlayer objects, held in three lazily built singletons.
 * The shared instance builds no players up front: its playUrl, stop and release post messages to a
 * private HandlerThread, whose handler runs the matching method there and builds players through
 * ensurePlayers before each play. The music and effect instances build both players in the
 * constructor and act on the caller's thread. Every play path ends with prepareAsync, and start
 * happens in onPrepared. onCompletion restarts the URL on primaryPlayer or the raw resource on
 * secondaryPlayer while looping is true and playState is neither PAUSE nor STOP.
 */
package app.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.box.BaseApplication;

import java.io.IOException;
import java.util.Timer;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Monitor shared by the three getters; the inner null check runs under it, so two racing
     * callers do not both build an instance of the same kind.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Values held in playState. The constructor sets INITIALIZED, onPrepared sets STARTED, pause
     * and stop set PAUSE and STOP, and releasePlayers sets RELEASED. onCompletion reads the value
     * to decide whether to restart a finished player.
     */
    private static final int PLAY_STATE_RELEASED = 0;
    private static final int PLAY_STATE_INITIALIZED = 1;
    private static final int PLAY_STATE_STARTED = 3;
    private static final int PLAY_STATE_PAUSE = 5;
    private static final int PLAY_STATE_STOP = 6;

    /**
     * Codes dispatched by the play handler's handleMessage. Each one is handled on playThread, so
     * the matching player work runs off the thread that called playUrl, stop or release.
     */
    private static final int MESSAGE_PLAY_MUSIC_URL = 0x65;
    private static final int MESSAGE_PLAY_FILE_MUSIC = 0x69;
    private static final int MESSAGE_STOP_PLAYERS = 0x66;
    private static final int MESSAGE_RELEASE_PLAYERS = 0x67;


    /**
     * Only sharedPlayer has the handler thread. musicPlayer and effectPlayer are separate
     * two-player instances, so their players, looping flag and playState never affect each other.
     */
    private static AudioPlayer sharedPlayer, musicPlayer, effectPlayer;
    /**
     * Last URL accepted by playUrl. The play thread reads it when the message arrives, and
     * onCompletion reads it again to restart primaryPlayer.
     */
    private String musicUrl;
    private AssetFileDescriptor assetDescriptor;
    private Timer timer = new Timer();
    /**
     * One flag for both players. Each call to playUrl, playFileOnPrimary or playFileOnSecondary
     * overwrites it, so the most recent call decides whether either player restarts in
     * onCompletion.
     */
    private boolean looping = true;
    public MediaPlayer primaryPlayer, secondaryPlayer;
    public int playState;
    /**
     * Saved by playLoopingRawResource so that onCompletion can reopen the same resource for each
     * loop.
     */
    private Context context;
    private int rawResId;
    /**
     * Bound to the main looper; releasePlayers uses it only to drop its pending callbacks.
     */
    private Handler mainHandler;
    /**
     * Null on the music and effect instances. stop and release test it to choose between posting a
     * message and acting directly.
     */
    private Handler playHandler;
    private HandlerThread playThread;

    /**
     * With true, both players are built now, on the music stream, with this object as their
     * buffering, prepared and completion listener. With false, only the main handler and the play
     * thread are built, and the players are left to ensurePlayers.
     */
    public AudioPlayer(boolean initMultiplePlayers) {
        if (initMultiplePlayers) {
            try {
                primaryPlayer = new MediaPlayer();
                primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                primaryPlayer.setOnBufferingUpdateListener(this);
                primaryPlayer.setOnPreparedListener(this);
                primaryPlayer.setOnCompletionListener(this);

                secondaryPlayer = new MediaPlayer();
                secondaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                secondaryPlayer.setOnBufferingUpdateListener(this);
                secondaryPlayer.setOnPreparedListener(this);
                secondaryPlayer.setOnCompletionListener(this);

                playState = PLAY_STATE_INITIALIZED;
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Set to INITIALIZED even when building a player threw.
            playState = PLAY_STATE_INITIALIZED;
        } else {
            try {
                mainHandler = new Handler(Looper.getMainLooper());
                // The thread must be running before initPlayHandler, because the handler takes the
                // thread's Looper, which exists only once the thread has started.
                startPlayThread();
                initPlayHandler();

                playState = PLAY_STATE_INITIALIZED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the handler-thread instance on the first call; later calls return the same object.
     */
    public static AudioPlayer getSharedInstance() {
        if (sharedPlayer == null) {
            synchronized (lock) {
                if (sharedPlayer == null) {
                    sharedPlayer = new AudioPlayer(false);
                }
            }
        }

        return sharedPlayer;
    }

    public static AudioPlayer getMusicInstance() {
        if (musicPlayer == null) {
            synchronized (lock) {
                if (musicPlayer == null) {
                    musicPlayer = new AudioPlayer(true);
                }
            }
        }

        return musicPlayer;
    }

    /**
     * Same lazy pattern as getMusicInstance but a distinct object, so effects and music never
     * share players or state.
     */
    public static AudioPlayer getEffectInstance() {
        if (effectPlayer == null) {
            synchronized (lock) {
                if (effectPlayer == null) {
                    effectPlayer = new AudioPlayer(true);
                }
            }
        }

        return effectPlayer;
    }

    private void initPlayHandler() {
        if (this.playHandler == null) {
            // The handler is bound to playThread's looper, so every case below runs one at a time
            // on that thread, in the order the messages were posted.
            this.playHandler = new Handler(playThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGE_PLAY_MUSIC_URL:
                            playMusicUrl();
                            break;

                        case MESSAGE_STOP_PLAYERS:
                            stopPlayers();
                            break;

                        case MESSAGE_RELEASE_PLAYERS:
                            releasePlayers();
                            break;
                        case MESSAGE_PLAY_FILE_MUSIC:
                            resetAndPlayFile();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Builds any missing player, then loads assetDescriptor into both players; nothing plays when
     * assetDescriptor is null.
     */
    private void resetAndPlayFile() {
        ensurePlayers();
        playFileMusic();
    }

    /**
     * assetDescriptor is nulled after it is closed, so the second block skips it and it is closed
     * at most once. Both player fields end null whichever step threw, so the next play on the
     * shared instance gets new players through ensurePlayers.
     */
    public void releasePlayers() {
        if (primaryPlayer != null) {
            try {
                primaryPlayer.stop();
                primaryPlayer.release();
                playState = PLAY_STATE_RELEASED;
                if (assetDescriptor != null) {
                    assetDescriptor.close();
                    assetDescriptor = null;
                }
            } catch (Exception ignore) {
            }
        }
        primaryPlayer = null;

        if (secondaryPlayer != null) {
            try {
                secondaryPlayer.stop();
                secondaryPlayer.release();
                playState = PLAY_STATE_RELEASED;
                if (assetDescriptor != null) {
                    assetDescriptor.close();
                    assetDescriptor = null;
                }
            } catch (Exception ignore) {
            }
        }
        secondaryPlayer = null;
        // Drops anything queued on the main looper through mainHandler; messages already posted to
        // playHandler are untouched.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Listeners are detached first, so a prepare or completion still pending cannot restart
     * playback. The players are released before they are dropped.
     */
    private void stopPlayers() {
        if (primaryPlayer != null) {
            primaryPlayer.setOnPreparedListener(null);
            primaryPlayer.setOnCompletionListener(null);
            try {
                // stop throws IllegalStateException on a player that was never prepared; catching
                // it here lets release still run.
                primaryPlayer.stop();
            } catch (IllegalStateException ignore) {
            }
            primaryPlayer.release();
        }
        primaryPlayer = null;

        if (secondaryPlayer != null) {
            secondaryPlayer.setOnPreparedListener(null);
            secondaryPlayer.setOnCompletionListener(null);
            try {
                secondaryPlayer.stop();
            } catch (IllegalStateException ignore) {
            }
            secondaryPlayer.release();
        }
        secondaryPlayer = null;
    }

    /**
     * Runs on playThread. It rebuilds players dropped by an earlier stop or release, then loads
     * musicUrl into primaryPlayer only.
     */
    private void playMusicUrl() {
        ensurePlayers();
        playUrlOnPlayer(musicUrl);
    }

    /**
     * reset returns the player to the idle state that setDataSource requires. prepareAsync returns
     * at once, and the start follows in onPrepared. A failure such as a bad URL is only printed.
     */
    private void playUrlOnPlayer(String url) {
        try {

            primaryPlayer.stop();
            primaryPlayer.reset();
            primaryPlayer.setDataSource(url);
            primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the same descriptor range into both players, each prepared on its own, so both start
     * through onPrepared. A failure on primaryPlayer is printed, and the secondaryPlayer block
     * still runs.
     */
    private void playFileMusic() {
        try {
            Logger.debug("mediaPlayer MusicPlayer", "playFileMusic:" + (assetDescriptor == null));
            if (assetDescriptor == null) return;
            primaryPlayer.stop();
            primaryPlayer.reset();

            primaryPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
                    assetDescriptor.getStartOffset(),
                    assetDescriptor.getLength());
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            Logger.debug("mediaPlayer MusicPlayer", "playFileMusic:" + (assetDescriptor == null));
            if (assetDescriptor == null) return;
            secondaryPlayer.stop();
            secondaryPlayer.reset();
            secondaryPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
                    assetDescriptor.getStartOffset(),
                    assetDescriptor.getLength());
            secondaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Only null fields are replaced, so a live player keeps its state. Unlike the constructor,
     * this sets no stream type; playUrlOnPlayer sets it before each URL.
     */
    private void ensurePlayers() {
        if (primaryPlayer == null) {
            primaryPlayer = new MediaPlayer();
            primaryPlayer.setOnBufferingUpdateListener(this);
            primaryPlayer.setOnPreparedListener(this);
            primaryPlayer.setOnCompletionListener(this);
        }

        if (secondaryPlayer == null) {
            secondaryPlayer = new MediaPlayer();
            secondaryPlayer.setOnBufferingUpdateListener(this);
            secondaryPlayer.setOnPreparedListener(this);
            secondaryPlayer.setOnCompletionListener(this);
        }

    }

    /**
     * A second call keeps the thread that is already running.
     */
    private void startPlayThread() {
        if (this.playThread == null) {
            this.playThread = new HandlerThread("playHandlerThread");
            this.playThread.start();
        }
    }


    /**
     * The URL is handed to playThread rather than used on the caller's thread. An empty URL, or no
     * network, returns without playing.
     */
    public void playUrl(String url) {
        try {
            Logger.debug("mediaPlayer MusicPlayer", "playUrl");
            // Set before the checks, so even a rejected call turns looping on for both players.
            looping = true;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getContext())) {
                return;
            }
            musicUrl = url;
            // A zero delay still queues the message behind any stop or release already posted, so
            // requests take effect in call order.
            playHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_MUSIC_URL, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 播放音频文件
     *
     * @param descriptor 音频文件描述符
     * @param isLooper 是否循环播放
     */
    public void playFileOnPrimary(AssetFileDescriptor descriptor, boolean isLooper) {
        // Runs on the caller's thread: resets primaryPlayer and sets the descriptor range, and the
        // start follows in onPrepared. With isLooper true, a completion on primaryPlayer restarts
        // musicUrl, not this file.
        try {
            Logger.debug("mediaPlayer MusicPlayer", "playUrl file isLooper " + isLooper);
            if (descriptor == null) {
                return;
            }
            looping = isLooper;
            primaryPlayer.reset();
            primaryPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            primaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void playFileOnSecondary(AssetFileDescriptor descriptor, boolean isLooper) {
        // Same as playFileOnPrimary, on secondaryPlayer. While looping, a completion here reopens
        // the saved context and rawResId, which are set only by playLoopingRawResource.
        try {
            Logger.debug("mediaPlayer MusicPlayer", "playUrl file isLooper " + isLooper);
            if (descriptor == null) {
                return;
            }
            looping = isLooper;
            secondaryPlayer.reset();
            secondaryPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());

            secondaryPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 音频播放暂停
     */
    public void pause() {
        Logger.debug("mediaPlayer MusicPlayer", "playUrl pause");
        try {
            // secondaryPlayer is paused, and on the shared instance also the URL on primaryPlayer.
            // PAUSE also stops onCompletion from restarting either player.
            if (secondaryPlayer == null) return;
            playState = PLAY_STATE_PAUSE;
            if (playHandler != null && primaryPlayer.isPlaying()) primaryPlayer.pause();

            // pause on a player that has not started throws IllegalStateException, which the empty
            // catch absorbs; playState is already PAUSE by then.
            secondaryPlayer.pause();
        } catch (Exception e) {

        }
    }

    /**
     * 音频播放停止
     */
    public void stop() {
        try {
            Logger.debug("mediaPlayer MusicPlayer", "playUrl stop");
            // The state is set before the message is posted. Without a play thread (the music
            // and effect instances) the players stop here and fresh ones are made ready.
            playState = PLAY_STATE_STOP;
            if (playHandler != null) playHandler.sendEmptyMessage(MESSAGE_STOP_PLAYERS);
            else { stopPlayers(); ensurePlayers(); }
        } catch (Exception e) {

        }
    }

    /**
     * 释放音乐播放器
     */
    public void release() {
        // Without a play thread (the music and effect instances) the players are released here
        // and fresh ones are made ready for the next play.
        Logger.debug("mediaPlayer MusicPlayer", "playUrl release");
        try {
            // A posted release runs releasePlayers on playThread. The shared instance makes no new
            // players here; a later playUrl does, through ensurePlayers.
            if (playHandler != null)
                playHandler.sendEmptyMessage(MESSAGE_RELEASE_PLAYERS);
            else { releasePlayers(); ensurePlayers(); }
        } catch (Exception e) {

        }
    }

    /**
     * 音频准备就绪，准备播放回调的函数
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Log.d("mediaPlayer MusicPlayer", "onPrepared " + player.isPlaying());
        try {
            // Keeps a second prepared callback from calling start on a running player. Setting
            // STARTED clears an earlier PAUSE or STOP, so onCompletion may loop again.
            if (player.isPlaying()) return;
            player.start();
            playState = PLAY_STATE_STARTED;
        } catch (Exception e) {

        }
    }

    // Restarts looping playback unless paused or stopped
    @Override
    public void onCompletion(MediaPlayer player) {
        Log.d("mediaPlayer MusicPlayer", "onCompletion:" + playState + "isLooper=" + looping);
        try {
            if (playState == PLAY_STATE_PAUSE || playState == PLAY_STATE_STOP) {
                return;
            }

            // A completion on primaryPlayer restarts the URL, one on secondaryPlayer the raw
            // resource, as long as looping is true.
            if (player == primaryPlayer && looping) {
                playUrl(musicUrl);
            }

            if (player == secondaryPlayer && looping) {
                playLoopingRawResource(context, rawResId);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Fires while a streamed source buffers, with percent from 0 to 100; it is only logged.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("mediaPlayer MusicPlayer", percent + " buffer");
    }


    /**
     * One-shot play on primaryPlayer. It sets looping to false, which also keeps secondaryPlayer
     * from restarting after its next completion. The descriptor is closed as soon as the prepare
     * has been requested, and an IOException from close is ignored. A resource that cannot be
     * opened as a descriptor throws at openRawResourceFd and is only printed.
     */
    public void playRawResource(Context context, int resId) {
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(resId);
            try {
                playFileOnPrimary(assetFileDescriptor, false);
                assetFileDescriptor.close();
            } catch (IOException e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Context and resId are stored first so each completion can reopen the resource, because the
     * descriptor opened here is closed after every play request.
     */
    public void playLoopingRawResource(Context context, int resId) {
        this.context = context;
        this.rawResId = resId;
        try {
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(resId);
            try {
                playFileOnSecondary(assetFileDescriptor, true);
                assetFileDescriptor.close();
            } catch (IOException e) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false rather than throwing when stop or release has dropped the player.
     */
    public boolean isPrimaryPlaying() {
        return primaryPlayer != null && primaryPlayer.isPlaying();
    }
}
