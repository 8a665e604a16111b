/*
 * Posts the draw-info request and keeps the raw answer text in a static field, but only when its
 * JSON code is 1. Network errors, parse failures and other codes leave the previous value
 * untouched, so a bad answer never clears the last good one.
 */
package common;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONObject;

/** Loads the lucky-draw (rotary draw) info when the cash page shows, keeping the last good answer. */
public class LuckDrawManager {
    private static String info;

    public static void load() {
        RetrofitHttpManager.post("http://reward-api.example/reward/rotary_draw_info").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (new JSONObject(result).optInt("code") == 1) {
                        info = result;
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }
}
