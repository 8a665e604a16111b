package app.common;

import android.util.Log;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/** A callback that gets the answer's body text (a String) in onSuccess(Object); both default to a log line. */
public abstract class HttpCallback extends SimpleCallBack<Object> {
    private static final String TAG = "HttpCallback";

    @Override
    public void onSuccess(Object result) {
        Log.d(TAG, "onSuccess " + result);
    }

    @Override
    public void onError(ApiException e) {
        Log.w(TAG, "onError " + e.getCode() + " " + e.getMessage());
    }
}
