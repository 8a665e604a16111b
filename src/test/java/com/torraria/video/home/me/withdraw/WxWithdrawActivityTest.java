/*
 * Drives WxWithdrawActivity under Robolectric. Each test resets TestBackend, logs in, opens the
 * form through its static starter, taps the withdraw button, and then checks the toast, the
 * dialog, whether the form closes and AccountManager's balance. One test points the backend.url
 * system property at a local HttpServer that answers every request with a bare success, and
 * restores TestBackend afterwards. The WeChat test clears the bound id and replays an
 * authorisation reply through MMessageActV2 and WXEntryActivity before it retries the withdrawal.
 */
package com.torraria.video.home.me.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.lannevel.box.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torraria.video.home.QuizPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import app.common.AccountManager;

/** The WeChat withdraw form, its field checks and the stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class WxWithdrawActivityTest {
    /**
     * The three field keys given to a form that must collect identity details. Tests that pass
     * null instead get a form they can submit without filling anything in.
     */
    private static final ArrayList<String> FIELDS = new ArrayList<>(Arrays.asList("real_name", "id_card", "phone_number"));

    @Before
    public void setUp() {
        TestBackend.reset();
        TestBackend.login();
    }

    /**
     * Opens the form the way the app does, through startWithDrawActivity from a plain Activity. It
     * takes the Intent that call produced from AppBoxPages.nextStarted() and builds the real
     * activity from it, so the activity reads exactly the extras the starter packed. The fields
     * list is passed for both list arguments.
     */
    private WxWithdrawActivity form(double cash, ArrayList<String> fields) {
        WxWithdrawActivity.startWithDrawActivity(Robolectric.setupActivity(Activity.class), cash, "wx", "tips", "personal",
                fields, fields, "", "type_withdraw_to_weixin");
        Intent intent = AppBoxPages.nextStarted();
        return Robolectric.buildActivity(WxWithdrawActivity.class, intent).setup().get();
    }

    /**
     * Only the name varies between callers; the ID card and phone are fixed, so a test's outcome
     * turns on the name alone.
     */
    private void fill(WxWithdrawActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.account_name_text)).setText(name);
        ((EditText) activity.findViewById(R.id.et_id_card_text)).setText("110101199001011234");
        ((EditText) activity.findViewById(R.id.account_phone_text)).setText("13800000000");
    }

    @Test
    public void aCoveredAmountIsWithdrawnAndTheSuccessDialogClosesTheForm() {
        WxWithdrawActivity activity = form(1.0, null);
        activity.findViewById(R.id.tv_withdraw_btn).performClick();
        QuizPages.dialog("提现成功").dismiss();
        AppBoxPages.frames();
        assertTrue(activity.isFinishing());
        // The balance is expected to drop by the 1.0 withdrawn: 3.5, the balance the refused
        // withdrawal below leaves untouched, minus 1.0 gives 2.5.
        TestBackend.await(() -> AccountManager.getInstance().getTotalMoney() == 2.5);
    }

    @Test
    public void aSuccessWithoutDataClosesTheForm() throws IOException {
        WxWithdrawActivity activity = form(1.0, null);
        // a backend that answers every request with a bare success
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", exchange -> {
            byte[] body = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bare.start();
        // Port 0 lets the system choose a free port, which is read back from the server's address;
        // the app is expected to send its requests to whatever backend.url names.
        System.setProperty("backend.url", "http://127.0.0.1:" + bare.getAddress().getPort());
        // The finally block stops the local server and restarts TestBackend even when the await
        // fails, so later tests do not reach the bare server.
        try {
            activity.findViewById(R.id.tv_withdraw_btn).performClick();
            TestBackend.await(activity::isFinishing);
        } finally {
            bare.stop(0);
            TestBackend.start();
        }
    }

    @Test
    public void anEmptyNameIsCaughtBeforeAnyRequest() {
        WxWithdrawActivity activity = form(50.0, FIELDS);
        fill(activity, "");
        activity.findViewById(R.id.tv_withdraw_btn).performClick();
        // After the toast, the form must still be ready for another tap: can_click is still true
        // and no request is pending.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.can_click);
        assertFalse(activity.requestPending.get());
    }

    @Test
    public void theNameFieldDropsPunctuationAndKeepsFourCharacters() {
        EditText name = form(50.0, FIELDS).findViewById(R.id.account_name_text);
        // A text holding punctuation is refused whole, not trimmed: the field stays empty instead
        // of keeping the two characters before the mark. A five-character name is cut to its first
        // four.
        name.setText("张三!");
        assertEquals("", name.getText().toString());
        name.setText("欧阳小明明");
        assertEquals("欧阳小明", name.getText().toString());
    }

    @Test
    public void anAmountBeyondTheBalanceShowsTheStandInsRefusal() {
        WxWithdrawActivity activity = form(50.0, FIELDS);
        fill(activity, "张三");
        // 50.0 is more than the 3.5 the account holds, so TestBackend is expected to refuse with
        // 余额不足 (insufficient balance), leaving the form open and the balance unchanged.
        activity.findViewById(R.id.tv_withdraw_btn).performClick();
        TestBackend.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(3.5, AccountManager.getInstance().getTotalMoney(), 0);
    }

    @Test
    public void withoutABoundWeChatIdWeChatIsAskedAndItsAnswerBindsTheAccount() {
        AccountManager.getInstance().getUserInfo().weixin_id = "";
        WxWithdrawActivity activity = form(1.0, null);
        activity.findViewById(R.id.tv_withdraw_btn).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // Either of the two WeChat failure messages (launch failed, not installed) is accepted; in
        // both cases the button must be usable again for the retry below.
        assertTrue(toast, "启动微信失败，请稍后再试".equals(toast) || "请安装微信后再提现".equals(toast));
        assertTrue(activity.can_click);

        // WeChat's answer to the authorisation, sent as WeChat sends it, binds the account.
        Bundle answer = new Bundle();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.bundle = answer;
        // MMessageActV2.send starts an activity in targetPkgName. The next statement builds
        // WXEntryActivity from that started Intent, so its handler receives the serialised
        // SendAuth.Resp carrying code c1.
        MMessageActV2.send(activity, args);
        Robolectric.buildActivity(WXEntryActivity.class, AppBoxPages.nextStarted()).setup();
        // The account counts as bound once AccountManager reports the id TestBackend derives from
        // the code, wx_c1 for c1. The second tap then withdraws and shows the success dialog.
        TestBackend.await(() -> "wx_c1".equals(AccountManager.getInstance().getWeixinId()));
        activity.findViewById(R.id.tv_withdraw_btn).performClick();
        QuizPages.dialog("提现成功");
    }
}
