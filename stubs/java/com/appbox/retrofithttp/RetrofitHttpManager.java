// Stand-in for the maker's HTTP wrapper com.appbox.retrofithttp (not served): form posts on OkHttp.
// The system property backend.url (default http://127.0.0.1:8089) replaces every request's
// scheme://host:port, so all calls reach the backend stand-in on this machine; the URLs in the code
// stay as written.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RetrofitHttpManager {
    public static final String BACKEND_URL_PROPERTY = "backend.url";
    public static final String DEFAULT_BACKEND_URL = "http://127.0.0.1:8089";

    private static OkHttpClient client;

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** The url with its scheme, host and port replaced by those of the backend.url setting. */
    public static HttpUrl redirect(String url) {
        HttpUrl original = HttpUrl.get(url);
        HttpUrl target = HttpUrl.get(System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL));
        return original.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
