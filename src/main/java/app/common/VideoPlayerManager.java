package app.common;

import android.text.TextUtils;

import com.lannevel.box.BaseApplication;

/**
 * Keeps the quiz videos ahead of playback: the video cache starts fetching each URL it is handed,
 * the one playing now and the next one.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /** The video playing now. */
    public void setPlayUrl(String url) {
        cache(url);
    }

    /** A video to fetch before it is played. */
    public void setPreloadUrl(String url) {
        cache(url);
    }

    private void cache(String url) {
        if (!TextUtils.isEmpty(url)) {
            BaseApplication.getProxy().getProxyUrl(url);
        }
    }
}
