// Part of the backend stand-in (stubs/java/backend/BackendServer.java): the task list and the daily
// sign-in, which marks today and pays that day's reward once.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Tasks {
    private Tasks() {
    }

    static JsonObject list(BackendServer s) {
        JsonArray rewards = s.state.getAsJsonArray("sign_rewards");
        JsonArray signed = s.state.getAsJsonArray("signed_days");
        JsonArray signList = new JsonArray();
        for (int i = 0; i < rewards.size(); i++) {
            signList.add(BackendServer.obj("reward", rewards.get(i), "status", i < signed.size() ? 1 : 0));
        }
        boolean today = signed.contains(new com.google.gson.JsonPrimitive(s.today()));
        int day = Math.min(signed.size() - (today ? 1 : 0), rewards.size() - 1);
        JsonObject sign = BackendServer.obj("task_name", "签到", "task_type", "sign", "status", today ? 1 : 0,
                "sign_count", signed.size(), "rank", signed.size(), "cur_day_sign_reward", rewards.get(day), "sign_list", signList);
        JsonObject tasks = BackendServer.obj("task_name", "每日任务", "task_type", "daily", "data_list", s.state.get("tasks"));
        JsonArray taskList = new JsonArray();
        taskList.add(sign);
        taskList.add(tasks);
        return BackendServer.ok(BackendServer.obj("task_list", taskList));
    }

    static JsonObject signIn(BackendServer s) {
        JsonArray signed = s.state.getAsJsonArray("signed_days");
        for (JsonElement d : signed) {
            if (d.getAsString().equals(s.today())) {
                return BackendServer.fail(-1, "今日已签到");
            }
        }
        JsonArray rewards = s.state.getAsJsonArray("sign_rewards");
        int reward = rewards.get(Math.min(signed.size(), rewards.size() - 1)).getAsInt();
        signed.add(s.today());
        s.credit("gold", reward, "sign in");
        return BackendServer.ok(BackendServer.obj("video_button", "看视频翻倍", "reward", String.valueOf(reward)));
    }
}
