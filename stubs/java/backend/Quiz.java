// Part of the backend stand-in (stubs/java/backend/BackendServer.java): the quiz paths. Questions come
// in order from data.json; an answer is right only if it is the question's right one: the pages offer
// the wrong options (error_answer) beside the question's own subject (subject_info._id / subject_name).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class Quiz {
    private Quiz() {
    }

    /** /game/get_question: the question at the player's position, or the named one when is_relive is 1; -404 after the last. */
    static JsonObject question(BackendServer s, Map<String, String> p) {
        JsonArray questions = s.state.getAsJsonArray("questions");
        JsonObject game = s.state.getAsJsonObject("game");
        int index = game.get("index").getAsInt();
        if ("1".equals(p.get("is_relive"))) {
            int named = indexOf(questions, p.get("question_id"));
            if (named >= 0) {
                index = named;
                game.addProperty("index", index);
            }
        }
        if (index >= questions.size()) {
            return BackendServer.fail(-404, "no more questions");
        }
        JsonObject q = questions.get(index).getAsJsonObject();
        JsonObject data = s.state.getAsJsonObject("question_extras").deepCopy();
        data.addProperty("question_id", q.get("question_id").getAsString());
        data.addProperty("music_id", q.get("music_id").getAsString());
        data.addProperty("continuous_win", game.get("continuous_win").getAsString());
        data.addProperty("total_game_count", questions.size());
        data.addProperty("game_level", game.get("game_level").getAsInt());
        data.add("subject_info", BackendServer.obj("_id", q.get("question_id"), "subject_name", q.get("subject_name"),
                "question", q.get("question"), "content_type", q.get("content_type"), "play_url", q.get("play_url"),
                "score", q.get("score"), "error_answer", q.get("answers")));
        if (index + 1 < questions.size()) {
            data.add("next_subject_info", BackendServer.obj("play_url", questions.get(index + 1).getAsJsonObject().get("play_url")));
        }
        if (q.has("select_list")) {
            data.add("select_list", q.get("select_list"));
            data.add("select_count", q.get("select_count"));
            data.add("select_time", q.get("select_time"));
        }
        JsonArray scroll = s.state.getAsJsonArray("scroll_msgs");
        data.add("force_scroll", scroll.get(0));
        data.add("scroll_msg_list", scroll);
        data.add("online_atmosphere_info", BackendServer.obj("online_user_num", s.state.get("online_user_num"),
                "delta_time", 5, "online_users", s.state.get("online_users")));
        return BackendServer.ok(data);
    }

    /** /game/submit_answer: judges answer_id (or user_select in pick mode), moves on, pays the score for a right one. */
    static JsonObject submit(BackendServer s, Map<String, String> p) {
        JsonArray questions = s.state.getAsJsonArray("questions");
        int index = indexOf(questions, p.get("question_id"));
        if (index < 0) {
            return BackendServer.fail(-1, "no such question");
        }
        JsonObject q = questions.get(index).getAsJsonObject();
        JsonObject game = s.state.getAsJsonObject("game");
        boolean right;
        if (p.containsKey("user_select")) {
            right = q.has("right_select") && q.get("right_select").getAsString().equals(p.get("user_select"));
        } else {
            right = q.get("question_id").getAsString().equals(p.get("answer_id"));
        }
        game.addProperty("index", index + 1);
        int score = q.get("score").getAsInt();
        if (right) {
            game.addProperty("game_level", game.get("game_level").getAsInt() + 1);
            game.addProperty("continuous_win", game.get("continuous_win").getAsInt() + 1);
            s.credit("gold", score, "answer reward");
            JsonObject task = s.user().getAsJsonObject("task");
            task.addProperty("progress", Math.min(task.get("total").getAsInt(), task.get("progress").getAsInt() + 1));
        } else {
            game.addProperty("continuous_win", 0);
        }
        s.user().addProperty("win_streak", game.get("continuous_win").getAsInt());
        String rightName = p.containsKey("user_select") ? q.get("right_select").getAsString() : q.get("subject_name").getAsString();
        return BackendServer.ok(BackendServer.obj("is_right", right ? 1 : 0, "right_answer", rightName,
                "reward", right ? String.valueOf(score) : "0", "continuous_win", game.get("continuous_win").getAsString()));
    }

    private static int indexOf(JsonArray questions, String id) {
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getAsJsonObject().get("question_id").getAsString().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
