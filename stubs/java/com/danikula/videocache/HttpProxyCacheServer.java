/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served by any registry): a small
 * working replacement with the one member the app calls. getProxyUrl(url) answers the cached file
 * when the media is already on disk; otherwise it starts caching it in the background and answers
 * the original URL, so playback never waits for the cache.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final Set<String> pending = new HashSet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
    }

    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        synchronized (pending) {
            if (pending.add(url)) {
                executor.execute(() -> download(url, cached));
            }
        }
        return url;
    }

    private File cacheFile(String url) {
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private void download(String url, File target) {
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 == 2) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(target);
            }
            connection.disconnect();
        } catch (Exception ignored) {
            part.delete();
        } finally {
            synchronized (pending) {
                pending.remove(url);
            }
        }
    }
}
