/*
 * Runs a withdrawal screen that reads the amount, tips and per-field rules from the launching
 * Intent, then shows, prefills, enables and focuses the name, ID-card and phone inputs to match. A
 * tap on the withdraw button passes through required-field and rejection checks. If the account
 * has no bound Weixin id, the tap starts an SDK auth request; otherwise it posts the amount and
 * Base64-encoded identity fields to the server. Two flags, can_click and requestPending, are
 * cleared on every exit path so the button works again. Each attempt and result is reported
 * through statistics().
 */
package com.torraria.video.home.me.withdraw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import common.RequestDisposable;
import app.common.Logger;
import app.common.FeatureSwitch;
import app.common.ImmersionBarHelper;
import app.common.AccountManager;
import common.CommonParams;
import app.common.StatisticsTracker;
import app.common.DialogManager;
import app.common.ToastUtils;
import common.WxApiHelper;

/**
 * 属于微信提现的流程
 */
public class WxWithdrawActivity extends AppBoxBaseActivity {

    private static final String TAG = "WxWithdrawActivity";

    ImageView mWithdrawBtn;

    TextView txt_withdraw_money, txt_total_money;

    EditText txt_user_real_name, txt_user_card, account_phone_text;

    TextView txt_withdraw_tips;

    private String withdrawMoney;

    private String tips;

    /**
     * Short launch path that passes only the amount and tips, so need_verify and can_edit arrive
     * null: all three input rows are hidden, and the name and ID-card fields are disabled.
     */
    public static void enterWithdrawActivity(Activity activity, String withdrawMoney, String tips) {
        Intent intent = new Intent(activity, WxWithdrawActivity.class);
        Logger.info(TAG, "withdrawMoney=" + withdrawMoney);
        intent.putExtra("cash", withdrawMoney);
        intent.putExtra("withdraw_tips", tips);
        activity.startActivity(intent);
    }

    /**
     * The double amount becomes text by string concatenation, so 10 arrives as "10.0" and 0.3 as
     * "0.3"; that text is shown and later sent unchanged as the amount parameter.
     */
    public static void startWithDrawActivity(Context context, double cash, String withdraw_type, String withdraw_desc, String from, ArrayList<String> can_edit, ArrayList<String> need_verify, String reject_desc, String tx_type) {
        Intent intent = new Intent(context, WxWithdrawActivity.class);
        setFrom(intent, from,null);
        intent.putExtra("cash", cash + "");
        intent.putExtra("withdraw_type", withdraw_type);
        intent.putExtra("withdraw_tips", withdraw_desc);
        intent.putExtra("can_edit", can_edit);
        intent.putExtra("need_verify", need_verify);
        intent.putExtra("reject_desc", reject_desc);
        intent.putExtra("tx_type", tx_type);
        context.startActivity(intent);
    }

    /**
     * Any non-empty value blocks every submission, and withdraw() shows this text as a toast
     * instead of sending a request.
     */
    private String reject_desc;

    /**
     * Keys from "real_name", "id_card" and "phone_number" that decide which rows are shown and
     * which must be non-blank before submitting.
     */
    protected ArrayList<String> need_verify;

    /**
     * Same keys as need_verify, deciding which fields accept editing; null or empty disables the
     * name and ID-card fields.
     */
    protected ArrayList<String> can_edit;

    private String tx_type;

    protected RequestDisposable disposable;

    @Override
    public String getPageId() {
        return "p_withdraw_wx";
    }

    /**
     * Set to false on each tap so a second tap is ignored until the current attempt finishes;
     * every branch of withdraw() and its callbacks must set it back to true, or the button stays
     * dead.
     */
    protected boolean can_click = true;

    /**
     * Second guard, raised just before the network post and cleared in both callbacks, so no
     * second request starts while one is in flight.
     */
    protected AtomicBoolean requestPending = new AtomicBoolean(false);

    public String withdraw_type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_wx);
        // Order matters: handleIntent must fill the fields before initView reads them to set up
        // the rows.
        handleIntent();
        initView();
        addListener();
    }

    private void handleIntent() {
        // With no Intent every extra stays null, which initView treats as no rows to verify and no
        // fields to edit.
        if (getIntent() == null) {
            return;
        }
        withdrawMoney = getIntent().getStringExtra("cash");
        tips = getIntent().getStringExtra("withdraw_tips");
        withdraw_type = getIntent().getStringExtra("withdraw_type");
        reject_desc = getIntent().getStringExtra("reject_desc");
        need_verify = getIntent().getStringArrayListExtra("need_verify");
        can_edit = getIntent().getStringArrayListExtra("can_edit");
        tx_type = getIntent().getStringExtra("tx_type");
    }

    private void addListener() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.trackEvent("u_click_close_enter_name", null);
                finish();
            }
        });

        findViewById(R.id.tv_withdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (can_click) {
                    can_click = false;
                    withdraw();
                }
            }
        });
    }

    private void withdraw() {
        // Required-field checks run in the order name, ID card, phone, and only for keys in
        // need_verify; the first blank one shows a toast and stops.
        if (FeatureSwitch.isBlank(txt_user_real_name.getText().toString()) && need_verify != null && need_verify.contains("real_name")) {
            can_click = true;
            ToastUtils.show(WxWithdrawActivity.this, "请输入姓名", Toast.LENGTH_LONG);
            return;
        }

        if (need_verify != null && need_verify.contains("id_card") && FeatureSwitch.isBlank(txt_user_card.getText().toString())) {
            can_click = true;
            ToastUtils.show(WxWithdrawActivity.this, "请输入身份证号", Toast.LENGTH_LONG);
            return;
        }

        if (need_verify != null && need_verify.contains("phone_number") && FeatureSwitch.isBlank(account_phone_text.getText().toString())) {
            can_click = true;
            ToastUtils.show(WxWithdrawActivity.this, "请输入手机号", Toast.LENGTH_LONG);
            return;
        }

        // The rejection check comes after the field checks, so a user with blank required fields
        // sees the field prompt first.
        if (!TextUtils.isEmpty(reject_desc)) {
            can_click = true;
            Toast.makeText(BaseApplication.getContext(), reject_desc, Toast.LENGTH_LONG).show();
            return;
        }

        // Logged before branching, so each attempt that passes the checks is counted whether it
        // ends in auth or in a request.
        statistics("u_click_withdraw_pre", "wx", txt_withdraw_money.getText().toString(), "", "", false, mFrom);

        final String appId = AccountManager.getInstance().getWeixinId();
        Logger.info(TAG, "weixinId=" + appId);
        // An empty stored id means no bound account: instead of withdrawing, an auth request is
        // sent and the button is freed at once, so the user taps again after binding.
        if (TextUtils.isEmpty(appId)) {
            // 未绑定微信时先发起微信授权
            try {
                can_click = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state value adds the current time in milliseconds, so each auth request
                // carries a different state string.
                req.state = "state" + System.currentTimeMillis();
                final boolean result = new WxApiHelper(this).getApi().sendReq(req);
                // sendReq returning false is reported as a failure to start the app; an exception
                // from the SDK is treated as the app not being installed.
                if (!result) {
                    String toastText = String.format("启动微信失败，请稍后再试", "");
                    Toast.makeText(WxWithdrawActivity.this, toastText, Toast.LENGTH_SHORT).show();
                    statistics("u_click_withdraw_result", "wx", txt_withdraw_money.getText().toString(), toastText, "", false, mFrom);
                }
            } catch (Exception e) {
                statistics("u_click_withdraw_result", "wx", txt_withdraw_money.getText().toString(), "请安装微信后再提现", "", false, mFrom);
                String toastText = String.format("请安装微信后再提现", "");
                Toast.makeText(WxWithdrawActivity.this, toastText, Toast.LENGTH_SHORT).show();
            }
        } else {

            // A request is sent only when the amount text is non-empty and no earlier request is
            // still pending; otherwise the button is freed again.
            if (!TextUtils.isEmpty(txt_withdraw_money.getText().toString()) && !requestPending.get()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", tx_type);
                params.put("yid", AccountManager.getInstance().getYid());
                params.put("amount", txt_withdraw_money.getText().toString());
                params.put("wechat_open_id", appId);
                final String user_name = txt_user_real_name.getText().toString();
                // Name, ID card and phone are sent as UTF-8 bytes in Base64 with NO_WRAP, so no
                // line breaks are added; for example "abc" becomes "YWJj". All three are sent even
                // when their rows are hidden.
                params.put("real_name", Base64.encodeToString(user_name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                params.put("id_card", Base64.encodeToString(txt_user_card.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                params.put("phone_number", Base64.encodeToString(account_phone_text.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                // Raised before the post is issued, so a tap that reaches here while the call is
                // still running finds requestPending true and only frees the button.
                requestPending.set(true);
                disposable = RetrofitHttpManager
                        .post("https://api.example/behaviors/extract_cash")
                        .params(params)
                        .execute(new SimpleCallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                // The response object is cast straight to String, so the callback
                                // relies on the body arriving as text.
                                handleResult((String)response);
                            }

                            @Override
                            public void onError(ApiException e) {
                                Logger.info(TAG, "toWithDraw onError e=" + e.getMessage());
                                // On a transport error both guards are released and a network
                                // toast is shown; the page stays open for another try.
                                requestPending.set(false);
                                can_click = true;
                                ToastUtils.show(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                                statistics("u_click_withdraw_result", "wx", txt_withdraw_money.getText().toString(), e.getMessage(), "", false, mFrom);
                            }

                            // Both guards are released first, so every later outcome, including an
                            // empty body, leaves the button usable again.
                            public void handleResult(String result) {
                                Logger.info(TAG, "toWithDraw onSuccess result=" + result);
                                requestPending.set(false);
                                can_click = true;
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // optInt gives 0 when "code" is missing, which falls into the
                                    // failure branch; optString gives "" for a missing message, so
                                    // that toast would be empty.
                                    int code = jsonObject.optInt("code");
                                    String message = jsonObject.optString("message");
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // Both 1 and -9999 are treated as success. The account is
                                    // refreshed, and the page closes when the result dialog is
                                    // dismissed, or at once if data is missing or maps to no
                                    // entity.
                                    if (code == 1 || code == -9999) {
                                        AccountManager.getInstance().refresh();
                                        Gson gson = new Gson();
                                        // A null data object passes a null string to Gson, which
                                        // yields null and leads to finish() without a dialog.
                                        WithdrawSuccessEntity withdrawSuccessEntity = gson.fromJson(data == null ? null : data.toString(), WithdrawSuccessEntity.class);
                                        if (withdrawSuccessEntity != null) {
                                            // The dialog shows the parsed entity and its cash
                                            // number; closing the page waits until the dialog is
                                            // dismissed.
                                            Dialog dialog = DialogManager.show(WxWithdrawActivity.this, withdrawSuccessEntity, withdrawSuccessEntity.getCash_num());
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                        } else {
                                            finish();
                                        }
                                        // Success is logged after the dialog is set up or finish()
                                        // is called, with the code as text, for example "1" or
                                        // "-9999".
                                        statistics("u_click_withdraw_result", "wx", txt_withdraw_money.getText().toString(), message, "" + code, true, mFrom);
                                    } else {
                                        statistics("u_click_withdraw_result", "wx", txt_withdraw_money.getText().toString(), message, "" + code, false, mFrom);
                                        Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    // Repeats the reset done at the start of handleResult, then
                                    // logs a parse failure; no toast is shown for this case.
                                    requestPending.set(false);
                                    can_click = true;
                                    statistics("u_click_withdraw_result", "wx", txt_withdraw_money.getText().toString(), "json paser error", "", false, mFrom);
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                can_click = true;
            }
        }
    }


    /**
     * Builds the shared base params, then adds the withdrawal fields under fixed keys, with
     * success as "true" or "false". Any exception is caught and printed, so tracking never stops
     * the withdrawal flow.
     */
    public void statistics(String action, String type, String money, String err_msg, String error_code, boolean success, String from) {
        try {
            HashMap<String, String> params = CommonParams.build(null, null, null, null, null);
            params.put("withdraw_money", money);
            params.put("withdraw_error", err_msg);
            params.put("withdraw_type", type);
            params.put("withdraw_success", success + "");
            params.put("withdraw_from", from);
            params.put("withdraw_code", error_code);
            StatisticsTracker.trackEvent(action, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        txt_withdraw_money = findViewById(R.id.tv_withdraw_money);
        txt_total_money = findViewById(R.id.tv_total_money);
        // The name field gets two input filters, set below before the other views are looked up.
        txt_user_real_name = findViewById(R.id.account_name_text);
        //创建过滤器
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String nameReg = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]";//定义过滤规则
                // The pattern is compiled again on each call, once per edit to the field.
                Pattern pattern = Pattern.compile(nameReg);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // The punctuation filter runs before LengthFilter(4), which caps the name at four
        // characters, whether prefilled below or typed.
        txt_user_real_name.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(4)});
        account_phone_text = findViewById(R.id.account_phone_text);
        txt_user_card = findViewById(R.id.et_id_card_text);
        txt_withdraw_tips = findViewById(R.id.tv_tips_withdraw);
        // The account total is shown with the yuan suffix appended, for example 12.5 shows as
        // "12.5元".
        txt_total_money.setText(AccountManager.getInstance().getTotalMoney() + "元");
        txt_withdraw_money.setText(withdrawMoney);
        if (!TextUtils.isEmpty(tips)) {
            // Tips are parsed as HTML so the server can style them; empty tips hide the view.
            txt_withdraw_tips.setText(Html.fromHtml(tips));
        } else {
            txt_withdraw_tips.setVisibility(View.GONE);
        }

        // Null or empty need_verify hides all three rows, so withdraw() then requires none of
        // them.
        if (need_verify == null || need_verify.size() == 0) {
            findViewById(R.id.item_name).setVisibility(View.GONE);
            findViewById(R.id.item_id_card).setVisibility(View.GONE);
            findViewById(R.id.item_phone).setVisibility(View.GONE);
        } else {
            if (need_verify.contains("real_name")) {
                // Each shown row is prefilled from the stored account value only when that value
                // is non-empty; a hidden row keeps whatever text it has.
                if (!TextUtils.isEmpty(AccountManager.getInstance().getRealName())) {
                    txt_user_real_name.setText(AccountManager.getInstance().getRealName());
                }
                findViewById(R.id.item_name).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.item_name).setVisibility(View.GONE);
            }
            if (need_verify.contains("phone_number")) {
                findViewById(R.id.item_phone).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(AccountManager.getInstance().getPhoneNumber())) {
                    account_phone_text.setText(AccountManager.getInstance().getPhoneNumber());
                }
            } else {
                findViewById(R.id.item_phone).setVisibility(View.GONE);
            }
            if (need_verify.contains("id_card")) {
                findViewById(R.id.item_id_card).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(AccountManager.getInstance().getIdCard())) {
                    txt_user_card.setText(AccountManager.getInstance().getIdCard());
                }
            } else {
                findViewById(R.id.item_id_card).setVisibility(View.GONE);
            }
        }
        // With no can_edit list only the name and ID-card fields are disabled; the phone field
        // keeps its default enabled state.
        if (can_edit == null || can_edit.size() == 0) {
            //姓名和身份证不可编辑
            txt_user_card.setEnabled(false);
            txt_user_real_name.setEnabled(false);
        } else {
            if (can_edit.contains("real_name")) {
                txt_user_real_name.setEnabled(true);
            } else {
                txt_user_real_name.setEnabled(false);
            }
            if (can_edit.contains("id_card")) {
                txt_user_card.setEnabled(true);
            } else {
                txt_user_card.setEnabled(false);
            }

            if (can_edit.contains("phone_number")) {
                account_phone_text.setEnabled(true);
            } else {
                account_phone_text.setEnabled(false);
            }
        }

        // Focus and the soft keyboard go to the first field that is both enabled and visible,
        // checked in the order name, ID card, phone; if none qualifies the keyboard is kept
        // hidden.
        if (txt_user_real_name.isEnabled() && findViewById(R.id.item_name).getVisibility() == View.VISIBLE) {
            txt_user_real_name.setFocusable(true);
            txt_user_real_name.setFocusableInTouchMode(true);
            txt_user_real_name.requestFocus();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if (txt_user_card.isEnabled() && findViewById(R.id.item_id_card).getVisibility() == View.VISIBLE) {
            txt_user_card.setFocusable(true);
            txt_user_card.setFocusableInTouchMode(true);
            txt_user_card.requestFocus();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if (account_phone_text.isEnabled() && findViewById(R.id.item_phone).getVisibility() == View.VISIBLE) {
            account_phone_text.setFocusable(true);
            account_phone_text.setFocusableInTouchMode(true);
            account_phone_text.requestFocus();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void initImmersionBar() {
        // Colors the status bar with the settings title color, uses dark status icons, and lets
        // the layout fit the system windows.
        ImmersionBarHelper.with(this).statusBarColor(R.color.setting_title_bg).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }
}
