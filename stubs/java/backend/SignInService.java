// Stand-in for the sign-in service (sign-in is not rebuilt): /user/login signs the one test user of
// stubs/backend/data.json in, /user/info answers that user's current account (coins and money move
// with rewards and withdrawals), /user/bind_wechat binds the WeChat id an authorisation code names.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

final class SignInService {
    private SignInService() {
    }

    static JsonObject answer(BackendServer s, String path, Map<String, String> p) {
        if ("/user/login".equals(path)) {
            if (p.getOrDefault("device_id", "").isEmpty()) {
                return BackendServer.fail(-1, "device_id missing");
            }
            s.loggedIn = true;
            return BackendServer.ok(s.user().deepCopy());
        }
        if (!s.loggedIn || !s.user().get("yid").getAsString().equals(p.get("yid"))) {
            return BackendServer.fail(-100, "not signed in");
        }
        if ("/user/bind_wechat".equals(path)) {
            String code = p.getOrDefault("code", "");
            if (code.isEmpty()) {
                return BackendServer.fail(-1, "authorisation code missing");
            }
            s.user().addProperty("weixin_id", "wx_" + code);
        }
        return BackendServer.ok(s.user().deepCopy());
    }
}
