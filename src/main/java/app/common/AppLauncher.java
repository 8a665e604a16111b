package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Opens the quick apps ("quick_app") and mini programs ("applet") the app box lists. Each opened
 * app goes to the front of the history (historyJson, {"result": "[app, ...]"}, which the personal
 * tab shows); then its deeplink opens in whatever on the device handles it (the quick-app or
 * mini-program platform), or, when nothing does or there is none, its link_url in the app's web
 * page. from and category tell where the tap came from.
 */
public class AppLauncher {
    private static final String TAG = "AppLauncher";

    public static String historyJson;
    public static boolean appTabSelected;
    public static boolean gameTabVisited;
    public static boolean feedReadTimeShowing;
    public static boolean pendingLaunch;
    public static boolean needRefresh;

    public static void openQuickApp(String name, int id, String realId, String linkUrl, String icon, String deeplink, String from) {
        openQuickApp(name, id, realId, linkUrl, icon, deeplink, from, null);
    }

    public static void openQuickApp(String name, int id, String realId, String linkUrl, String icon, String deeplink, String from, String category) {
        open("quick_app", name, id, realId, linkUrl, icon, deeplink, from, category);
    }

    public static void openApplet(String name, String realId, int id, String linkUrl, String icon, String from) {
        openApplet(name, realId, id, linkUrl, icon, from, null);
    }

    public static void openApplet(String name, String realId, int id, String linkUrl, String icon, String from, String category) {
        open("applet", name, id, realId, linkUrl, icon, null, from, category);
    }

    /** The apps of a history's "result" text, latest first. */
    public static List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> parseHistory(String result) {
        return new Gson().fromJson(result, new TypeToken<List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean>>() { }.getType());
    }

    /** The user deleted recently used apps of this category on the server. */
    public static void onHistoryDeleted(String category) {
        Logger.debug(TAG, "history deleted: " + category);
        needRefresh = true;
    }

    private static void open(String type, final String name, int id, String realId, final String linkUrl, String icon,
                             String deeplink, String from, String category) {
        Logger.debug(TAG, "open " + type + " " + id + " from " + from + " category " + category);
        addHistory(type, name, id, realId, linkUrl, icon, deeplink);
        Context context = BaseApplication.getContext();
        if (!TextUtils.isEmpty(deeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        X5WebViewActivity.startWebViewActivity(context, linkUrl, new X5WebViewActivity.IntentConfigurer() {
            @Override
            public void configure(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", name);
            }
        });
    }

    private static synchronized void addHistory(String type, String name, int id, String realId, String linkUrl,
                                                String icon, String deeplink) {
        try {
            JSONArray old = TextUtils.isEmpty(historyJson) ? new JSONArray()
                    : new JSONArray(new JSONObject(historyJson).optString("result", "[]"));
            JSONArray list = new JSONArray();
            list.put(new JSONObject().put("id", id).put("real_id", realId).put("name", name).put("icon", icon)
                    .put("type", type).put("link_url", linkUrl).put("deeplink", deeplink));
            for (int i = 0; i < old.length(); i++) {
                JSONObject app = old.getJSONObject(i);
                if (app.optInt("id") != id || !type.equals(app.optString("type"))) {
                    list.put(app);
                }
            }
            historyJson = new JSONObject().put("result", list.toString()).toString();
        } catch (JSONException e) {
            Logger.debug(TAG, "history: " + e.getMessage());
        }
    }
}
