/*
 * Receives the WeChat SDK's callbacks. Each launch or new intent is passed to handleIntent with
 * this activity as the handler, which leads to onReq or onResp. Both of those handlers finish the
 * activity, and a false return from handleIntent finishes it as well. Only an accepted SendAuth
 * response does any work: its auth code goes to AccountManager.bindWeixin.
 */
package com.lannevel.box.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.common.AccountManager;
import common.WxApiHelper;

/**
 * Where WeChat delivers its answers (the SDK starts <package>.wxapi.WXEntryActivity). An accepted
 * SendAuth request, as WxWithdrawActivity sends it, binds the WeChat account through its code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A false return means the SDK did not handle the intent, so no callback is expected and
        // the activity closes at once.
        if (!new WxApiHelper(this).getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied logins, and responses of any other type, just close the activity
        // without binding.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AccountManager.getInstance().bindWeixin(((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
