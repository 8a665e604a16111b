package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in account. login() signs in through the sign-in service (its stand-in answers
 * /user/login), refresh() reloads the account after rewards and withdrawals, logout() clears it.
 * The account is kept in SharedPreferences so it survives a restart.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String LOGIN_URL = "https://account.example/user/login";
    private static final String INFO_URL = "https://account.example/user/info";
    private static final String BIND_WECHAT_URL = "https://account.example/user/bind_wechat";
    private static final String PREFS = "account";
    private static final String KEY_USER = "user_info";

    /** Told when the account signs in or out (accountStateChange) and when its fields change (updateAccountInfo). */
    public interface AccountListener {
        void accountStateChange();

        void updateAccountInfo();
    }

    /** The account's fields, named as the sign-in service answers them. */
    public static class UserInfo {
        public String user_id;
        public String yid;
        public String user_name;
        public String nickname;
        public String avatar;
        public long coins;
        public double money;
        public String weixin_id;
        public int level;
        public boolean temp_user;
        public String real_name;
        public String phone_number;
        public String id_card;
        public int win_streak;
        public Task task;
    }

    /** The account's current reward task. */
    public static class Task {
        public int task_id;
        public String type;
        public String desc;
        public String cash;
        public int progress;
        public int total;
    }

    private static AccountManager instance;

    /** Coins that exchange for one yuan (the cash page offers the exchange from this many on). */
    public int exchangeRate = 100000;

    private final List<AccountListener> listeners = new ArrayList<>();
    private UserInfo userInfo;
    private int pending;
    /** True while the listeners hear of an answer: a refresh() they ask for then would reload again and again. */
    private boolean notifying;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
            instance.userInfo = instance.load();
        }
        return instance;
    }

    // ---- sign-in, refresh, log-out ----

    /** Signs in through the sign-in service; listeners hear of it once the account is held. */
    public void login() {
        pending++;
        RetrofitHttpManager.post(LOGIN_URL)
                .params("device_id", GlobalConfig.getInstance().getDeviceId())
                .execute(new AccountCallback(true));
    }

    /** Reloads the account (coins, money, task) from the service; listeners get updateAccountInfo. */
    public void refresh() {
        if (!isLoggedIn() || notifying) {
            return;
        }
        pending++;
        RetrofitHttpManager.post(INFO_URL)
                .params("yid", getYid())
                .execute(new AccountCallback(false));
    }

    /** Binds the WeChat account that an authorisation code names; listeners get updateAccountInfo. */
    public void bindWeixin(String code) {
        if (!isLoggedIn()) {
            return;
        }
        pending++;
        RetrofitHttpManager.post(BIND_WECHAT_URL)
                .params("yid", getYid())
                .params("code", code)
                .execute(new AccountCallback(false));
    }

    /** Clears the account; with notify the listeners hear of it. */
    public void logout(boolean notify) {
        userInfo = null;
        save();
        if (notify) {
            notifyStateChange();
        }
    }

    public boolean shouldConfirmLogout() {
        return isLoggedIn();
    }

    /** Tells the listeners the account state changed; with refresh the account is reloaded too. */
    public void updateState(boolean refresh) {
        notifyStateChange();
        if (refresh) {
            refresh();
        }
    }

    public void clearWinStreak() {
        if (userInfo != null) {
            userInfo.win_streak = 0;
            save();
        }
    }

    /** True while a sign-in or refresh is under way. */
    public boolean isBusy() {
        return pending > 0;
    }

    private class AccountCallback extends SimpleCallBack<String> {
        private final boolean signIn;

        AccountCallback(boolean signIn) {
            this.signIn = signIn;
        }

        @Override
        public void onSuccess(String body) {
            pending--;
            try {
                JSONObject json = new JSONObject(body);
                JSONObject data = json.optJSONObject("data");
                if (json.optInt("code") != 1 || data == null) {
                    Log.w(TAG, "account answer refused: " + json.optString("message"));
                    return;
                }
                if (!signIn && userInfo == null) {
                    return;
                }
                userInfo = GsonUtils.fromJson(data.toString(), UserInfo.class);
                save();
                notifying = true;
                if (signIn) {
                    notifyStateChange();
                } else {
                    notifyInfoChange();
                }
            } catch (Exception e) {
                Log.w(TAG, "bad account answer", e);
            }
            notifying = false;
        }

        @Override
        public void onError(ApiException e) {
            pending--;
            Log.w(TAG, "account request failed: " + e.getMessage());
        }
    }

    // ---- listeners ----

    public void addAccountListener(AccountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }

    private void notifyStateChange() {
        for (AccountListener l : new ArrayList<>(listeners)) {
            l.accountStateChange();
            l.updateAccountInfo();
        }
    }

    private void notifyInfoChange() {
        for (AccountListener l : new ArrayList<>(listeners)) {
            l.updateAccountInfo();
        }
    }

    // ---- the account's fields ----

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    /** A signed-in visitor account that is not a full (WeChat) account. */
    public boolean isTempUser() {
        return userInfo != null && userInfo.temp_user;
    }

    public String getUserId() {
        return userInfo == null ? "" : nonNull(userInfo.user_id);
    }

    public String getYid() {
        return userInfo == null ? "" : nonNull(userInfo.yid);
    }

    public String getUserName() {
        return userInfo == null ? "" : nonNull(userInfo.user_name);
    }

    public String getNickname() {
        return userInfo == null ? "" : nonNull(userInfo.nickname);
    }

    public String getAvatarUrl() {
        return userInfo == null ? "" : nonNull(userInfo.avatar);
    }

    /** The cash balance in yuan. */
    public double getTotalMoney() {
        return userInfo == null ? 0 : userInfo.money;
    }

    public long getCoins() {
        return userInfo == null ? 0 : userInfo.coins;
    }

    public int getLevel() {
        return userInfo == null ? 0 : userInfo.level;
    }

    public String getWeixinId() {
        return userInfo == null ? "" : nonNull(userInfo.weixin_id);
    }

    public String getRealName() {
        return userInfo == null ? "" : nonNull(userInfo.real_name);
    }

    public String getPhoneNumber() {
        return userInfo == null ? "" : nonNull(userInfo.phone_number);
    }

    public String getIdCard() {
        return userInfo == null ? "" : nonNull(userInfo.id_card);
    }

    public int getTaskId() {
        return task() == null ? 0 : task().task_id;
    }

    /** The current task's type, as PageJumper jumps to it. */
    public String getTaskType() {
        return task() == null ? "" : nonNull(task().type);
    }

    public String getTaskDesc() {
        return task() == null ? "" : nonNull(task().desc);
    }

    public String getTaskCash() {
        return task() == null ? "" : nonNull(task().cash);
    }

    public int getTaskProgress() {
        return task() == null ? 0 : task().progress;
    }

    public int getTaskTotal() {
        return task() == null ? 0 : task().total;
    }

    private Task task() {
        return userInfo == null ? null : userInfo.task;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // ---- storage ----

    private SharedPreferences prefs() {
        Context context = BaseApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private UserInfo load() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_USER, null);
        try {
            return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, UserInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_USER, userInfo == null ? null : GsonUtils.getGson().toJson(userInfo)).apply();
        }
    }
}
