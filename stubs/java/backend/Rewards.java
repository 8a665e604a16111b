// Part of the backend stand-in (stubs/java/backend/BackendServer.java): daily lucky rewards, the
// lottery wheel, withdraw amounts, withdrawals and the balance records.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class Rewards {
    private Rewards() {
    }

    private static int answered(BackendServer s) {
        return s.state.getAsJsonObject("game").get("game_level").getAsInt();
    }

    /** day_level is the progress (questions answered) toward reach_level; btn_status: 4 claimed, 1 reached (can claim), 0 not yet. */
    static JsonObject luckyInfo(BackendServer s) {
        JsonArray days = new JsonArray();
        JsonArray claimed = s.state.getAsJsonArray("claimed_days");
        for (JsonElement e : s.state.getAsJsonArray("lucky_days")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            boolean done = claimed.contains(d.get("reach_level"));
            boolean reached = answered(s) >= d.get("reach_level").getAsInt();
            d.addProperty("day_level", String.valueOf(Math.min(answered(s), d.get("reach_level").getAsInt())));
            d.addProperty("btn_status", done ? 4 : reached ? 1 : 0);
            d.addProperty("expire_time", 0);
            days.add(d);
        }
        return BackendServer.ok(BackendServer.obj("day_list", days));
    }

    static JsonObject luckyClaim(BackendServer s, Map<String, String> p) {
        for (JsonElement e : s.state.getAsJsonArray("lucky_days")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("reach_level").getAsString().equals(p.get("level"))) {
                continue;
            }
            if (s.state.getAsJsonArray("claimed_days").contains(d.get("reach_level"))) {
                return BackendServer.fail(-1, "已领取");
            }
            if (answered(s) < d.get("reach_level").getAsInt()) {
                return BackendServer.fail(-1, d.get("toast_desc").getAsString());
            }
            s.state.getAsJsonArray("claimed_days").add(d.get("reach_level"));
            s.credit("cash", d.get("reward").getAsDouble(), "lucky day " + d.get("reach_level").getAsString());
            return BackendServer.ok(BackendServer.obj("reward", d.get("reward"), "tx_type", d.get("tx_type")));
        }
        return BackendServer.fail(-1, "no such day");
    }

    static JsonObject drawInfo(BackendServer s) {
        JsonObject lottery = s.state.getAsJsonObject("lottery");
        JsonArray draws = new JsonArray();
        for (JsonElement e : lottery.getAsJsonArray("draw_list")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            draws.add(BackendServer.obj("id", e.getAsJsonObject().get("id"), "no_select_url", "{base}/media/prize" + id + ".png",
                    "selected_url", "{base}/media/prize" + id + "_on.png"));
        }
        JsonArray withdraws = new JsonArray();
        for (JsonElement e : lottery.getAsJsonArray("withdraw_list")) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            w.addProperty("secend_progress", Math.min(answered(s), w.get("progress").getAsInt()));
            withdraws.add(w);
        }
        int level = lottery.get("level").getAsInt();
        return BackendServer.ok(BackendServer.obj("jackpot_info", lottery.get("jackpot_info"),
                "rotary_rule_url", lottery.get("rotary_rule_url"),
                "draw_change", BackendServer.obj("progress", 0, "secend_progress", 0, "level", level),
                "draw_list", draws, "scroll_msg_list", s.state.get("scroll_msgs"), "withdraw_list", withdraws));
    }

    /** Picks a prize of draw_list other than the last draw's, pays it, and names it by id as rotary_index. */
    static JsonObject draw(BackendServer s, Map<String, String> p) {
        JsonObject lottery = s.state.getAsJsonObject("lottery");
        if (!String.valueOf(lottery.get("level").getAsInt()).equals(p.get("level"))) {
            return BackendServer.fail(-1, "抽奖次数已更新，请重试");
        }
        JsonArray list = lottery.getAsJsonArray("draw_list");
        int last = lottery.has("last_index") ? lottery.get("last_index").getAsInt() : -1;
        int pick = s.randomIndex(last < 0 ? list.size() : list.size() - 1);
        if (last >= 0 && pick >= last) {
            pick++;
        }
        lottery.addProperty("last_index", pick);
        JsonObject prize = list.get(pick).getAsJsonObject();
        String txType = prize.get("tx_type").getAsString();
        if ("cash".equals(txType) || "gold".equals(txType)) {
            s.credit(txType, prize.get("reward").getAsDouble(), "lottery");
        }
        int next = lottery.get("level").getAsInt() + 1;
        lottery.addProperty("level", next);
        return BackendServer.ok(BackendServer.obj("rotary_index", prize.get("id"), "next_level", next,
                "tx_type", txType, "reward", prize.get("reward")));
    }

    static JsonObject denominations(BackendServer s, Map<String, String> p) {
        if (!signedIn(s, p)) {
            return BackendServer.fail(-100, "请先登录");
        }
        JsonArray cashs = new JsonArray();
        for (JsonElement e : s.state.getAsJsonArray("extract_cashs")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("is_extract", s.user().get("money").getAsDouble() >= c.get("denomination").getAsDouble());
            cashs.add(c);
        }
        JsonArray rewardInfo = new JsonArray();
        for (JsonElement e : s.state.getAsJsonArray("reward_info")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("secend_progress", Math.min(answered(s), r.get("progress").getAsInt()));
            rewardInfo.add(r);
        }
        return BackendServer.ok(BackendServer.obj("extract_cashs", cashs, "reward_info", rewardInfo,
                "check_code_desc", s.state.get("check_code_desc"), "notice", s.state.get("notice"), "is_answer", answered(s) > 0));
    }

    /**
     * Lowers the balance by amount, a withdraw denomination or the cash of a reward task that is done
     * (once each), or refuses with a message.
     */
    static JsonObject withdraw(BackendServer s, Map<String, String> p) {
        if (!signedIn(s, p)) {
            return BackendServer.fail(-100, "请先登录");
        }
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("amount", "").replace("元", "").trim());
        } catch (NumberFormatException e) {
            return BackendServer.fail(-1, "提现金额有误");
        }
        JsonObject item = null;
        for (JsonElement e : s.state.getAsJsonArray("extract_cashs")) {
            if (e.getAsJsonObject().get("denomination").getAsDouble() == amount) {
                item = e.getAsJsonObject();
            }
        }
        JsonArray claimed = s.state.getAsJsonArray("claimed_tasks");
        JsonObject task = null;
        if (item == null) {
            task = rewardTask(s, amount);
            if (task == null) {
                return BackendServer.fail(-1, "没有这个提现金额");
            }
            if (answered(s) < task.get("progress").getAsInt()) {
                return BackendServer.fail(-1, "任务未完成");
            }
            if (claimed.contains(task.get("withdraw_type"))) {
                return BackendServer.fail(-1, "该奖励已提现");
            }
        }
        JsonObject u = s.user();
        if (u.get("weixin_id").getAsString().isEmpty() || !u.get("weixin_id").getAsString().equals(p.get("wechat_open_id"))) {
            return BackendServer.fail(-1, "请先绑定微信");
        }
        if (u.get("money").getAsDouble() < amount) {
            return BackendServer.fail(-1, "余额不足");
        }
        String realName = decode(p.get("real_name"));
        String idCard = decode(p.get("id_card"));
        String phone = decode(p.get("phone_number"));
        if (item != null && item.getAsJsonArray("need_fields").size() > 0 && (realName.isEmpty() || idCard.isEmpty() || phone.isEmpty())) {
            return BackendServer.fail(-1, "请填写实名信息");
        }
        u.addProperty("real_name", realName);
        u.addProperty("id_card", idCard);
        u.addProperty("phone_number", phone);
        if (task != null) {
            claimed.add(task.get("withdraw_type"));
        }
        s.credit("cash", -amount, "extract_cash");
        return BackendServer.ok(BackendServer.obj("cash_num", String.valueOf(amount)));
    }

    /** The reward task (reward_info) whose cash_num is amount, or null. */
    private static JsonObject rewardTask(BackendServer s, double amount) {
        for (JsonElement e : s.state.getAsJsonArray("reward_info")) {
            String cash = e.getAsJsonObject().get("cash_num").getAsString();
            if (!cash.isEmpty() && Double.parseDouble(cash) == amount) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page (page from 1, count rows) of the cash or gold records, newest first. */
    static JsonObject balanceDetail(BackendServer s, Map<String, String> p) {
        String type = p.containsKey("gold_coin") ? "gold" : "cash";
        int page = Math.max(1, parse(p.get("page"), 1));
        int count = Math.max(1, parse(p.get("count"), 10));
        JsonArray all = s.state.getAsJsonArray("balance_detail");
        JsonArray rows = new JsonArray();
        int skip = (page - 1) * count;
        for (int i = all.size() - 1; i >= 0 && rows.size() < count; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (r.get("type").getAsString().equals(type) && skip-- <= 0) {
                rows.add(r);
            }
        }
        return BackendServer.ok(BackendServer.obj("balance_detail_list", rows));
    }

    private static boolean signedIn(BackendServer s, Map<String, String> p) {
        return s.loggedIn && s.user().get("yid").getAsString().equals(p.get("yid"));
    }

    private static String decode(String base64) {
        try {
            return base64 == null ? "" : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
