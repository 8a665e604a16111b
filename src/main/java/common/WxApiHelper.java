package common;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's handle on the WeChat SDK: an IWXAPI registered under the app's WeChat id. Answers come
 * back to com.lannevel.box.wxapi.WXEntryActivity.
 */
public class WxApiHelper {
    /** The app's WeChat id; the first commit does not hold the real one. */
    public static String APP_ID = "wx0000000000000000";

    private final IWXAPI api;

    public WxApiHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
