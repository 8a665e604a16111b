package app.common;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.torraria.video.home.video.AnswerVideoPlayer;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * Keeps the quiz videos ahead of playback: the video cache starts fetching each URL it is handed,
 * the one playing now and the next one. play shows a clip in the video area a header handed over.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private ViewGroup videoLayout;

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

    /** The header's video area that play shows its clips in. */
    public void setVideoLayout(ViewGroup videoLayout) {
        this.videoLayout = videoLayout;
    }

    /**
     * Plays url, looping, in a player under the video area's other views (one player per area). On a
     * page not shown the clip is only set up: started, it would stop the shown page's clip.
     */
    public void play(String url) {
        AnswerVideoPlayer player = videoLayout.findViewById(R.id.video_player);
        if (player == null) {
            player = new AnswerVideoPlayer(videoLayout.getContext());
            player.setId(R.id.video_player);
            videoLayout.addView(player, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        JZDataSource dataSource = new JZDataSource(url, "");
        dataSource.looping = true;
        player.setUp(dataSource, 0, JZMediaSystem.class);
        if (!FragmentManager.findFragment(videoLayout).getUserVisibleHint()) {
            return;
        }
        if (!NetworkUtils.isWifiConnected(videoLayout.getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
            player.showWifiDialog();
        }
        player.startVideo();
    }

    private void cache(String url) {
        if (!TextUtils.isEmpty(url)) {
            BaseApplication.getProxy().getProxyUrl(url);
        }
    }
}
