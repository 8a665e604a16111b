/*
 * The checks run in order. A null activity returns silently, a signed-out user gets the login
 * dialog, and an empty WeChat id opens WxWithdrawActivity with the amount and type. Otherwise it
 * posts the type, yid, amount and open id, and the callback chooses between the success dialog and
 * a toast.
 */
package common;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.torraria.video.home.me.withdraw.WithdrawSuccessEntity;
import com.torraria.video.home.me.withdraw.WxWithdrawActivity;

import org.json.JSONObject;

import java.util.HashMap;

import app.common.AccountManager;
import app.common.DialogManager;

/**
 * Withdraws an amount straight to the bound WeChat account (/behaviors/extract_cash), without the
 * form; with no WeChat account bound yet it opens the WeChat withdraw form, which asks WeChat.
 */
public class WithdrawHelper {

    public static void withdraw(final Activity activity, double cash, String txType) {
        if (activity == null) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            DialogManager.showLoginDialog(activity);
            return;
        }
        String weixinId = AccountManager.getInstance().getWeixinId();
        // TextUtils.isEmpty treats null and "" alike, so both go to the form instead of the
        // request.
        if (TextUtils.isEmpty(weixinId)) {
            WxWithdrawActivity.startWithDrawActivity(activity, cash, "", null, "withdraw_helper", null, null, null, txType);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", txType);
        params.put("yid", AccountManager.getInstance().getYid());
        // Concatenating a double gives Java's text form, so 1 is sent as "1.0" and 0.3 as "0.3".
        params.put("amount", cash + "");
        params.put("wechat_open_id", weixinId);
        RetrofitHttpManager.post("https://api.example/behaviors/extract_cash").params(params).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    // A code of -9999 takes the same success path as 1.
                    if (code == 1 || code == -9999) {
                        AccountManager.getInstance().refresh();
                        JSONObject data = json.optJSONObject("data");
                        // A missing data object parses as "{}", which gives an entity with a null
                        // cash number instead of an exception.
                        WithdrawSuccessEntity entity = new Gson().fromJson(data == null ? "{}" : data.toString(), WithdrawSuccessEntity.class);
                        // The answer can arrive after the page has started closing; in that case
                        // no dialog is shown.
                        if (!activity.isFinishing()) {
                            DialogManager.show(activity, entity, entity.getCash_num());
                        }
                    } else {
                        // Any other code shows the server's message, using the application context
                        // so the toast does not depend on the activity.
                        Toast.makeText(BaseApplication.getContext(), json.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Malformed JSON, or any exception while building the dialog, ends here.
                    Toast.makeText(BaseApplication.getContext(), "提现失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ApiException e) {
                Toast.makeText(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
