// Part of the backend stand-in (stubs/java/backend/BackendServer.java): the app box paths (home,
// games, category lists, recently used, collected, search) over the apps of data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class AppBox {
    private static final int CATEGORIES_PER_PAGE = 2;
    private static final int APPS_PER_PAGE = 3;

    private AppBox() {
    }

    static JsonObject answer(BackendServer s, String path, Map<String, String> p) {
        switch (path) {
            case "/app/home":
                return home(s, p);
            case "/app/games":
                return games(s, p);
            case "/app/category/list":
                return BackendServer.ok(page(detail(s, p.get("origin_category"), p.get("category")), page(p)));
            case "/app/last_use/list":
                return BackendServer.ok(byIds(s, s.state.getAsJsonArray("last_use"), p.get("category")));
            case "/app/collect/list":
                return BackendServer.ok(byIds(s, s.state.getAsJsonArray("collect"), p.get("category")));
            case "/app/last_use/delete":
                return delete(s, s.state.getAsJsonArray("last_use"), p);
            case "/app/collect/delete":
                return delete(s, s.state.getAsJsonArray("collect"), p);
            case "/app/search":
                return search(s, p);
            default:
                return null;
        }
    }

    /** The recent row (key last_use_list) first, then the app categories; page_num pages the categories. */
    private static JsonObject home(BackendServer s, Map<String, String> p) {
        JsonArray list = new JsonArray();
        int pageNum = p.containsKey("page_num") ? page(p) : -1;
        if (pageNum <= 0) {
            list.add(BackendServer.obj("key", "last_use_list", "name", "最近使用", "data", byIds(s, s.state.getAsJsonArray("last_use"), "app")));
        }
        JsonArray cats = s.state.getAsJsonArray("app_categories");
        for (int i = 0; i < cats.size(); i++) {
            if (pageNum < 0 || i / CATEGORIES_PER_PAGE == pageNum) {
                JsonObject c = cats.get(i).getAsJsonObject();
                list.add(BackendServer.obj("key", c.get("key"), "name", c.get("name"), "data", byTag(s, c.get("key").getAsString())));
            }
        }
        return BackendServer.ok(BackendServer.obj("category_list", list));
    }

    /** Page 0 holds the sections (recent row, then one per game category); every page holds games. */
    private static JsonObject games(BackendServer s, Map<String, String> p) {
        int pageNum = page(p);
        JsonObject data = new JsonObject();
        if (pageNum == 0) {
            JsonArray category = new JsonArray();
            category.add(BackendServer.obj("name", "最近在玩", "last_use_list", byIds(s, s.state.getAsJsonArray("last_use"), "game")));
            String[] styles = {"big", "small"};
            JsonArray cats = s.state.getAsJsonArray("game_categories");
            for (int i = 0; i < cats.size(); i++) {
                JsonObject c = cats.get(i).getAsJsonObject();
                category.add(BackendServer.obj("name", c.get("name"), "style", styles[i % 2], "data", byTag(s, c.get("key").getAsString())));
            }
            data.add("category", category);
        }
        JsonArray games = new JsonArray();
        for (JsonElement e : page(byCategory(s, "game"), pageNum)) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("style", games.size() % 2 == 0 ? "rectangle" : "square");
            games.add(g);
        }
        data.add("game_list", games);
        return BackendServer.ok(data);
    }

    /** The apps of category ("app"/"game") in the section named origin_category (all of them if no section has that name). */
    private static JsonArray detail(BackendServer s, String originCategory, String category) {
        String tag = null;
        for (String list : new String[]{"app_categories", "game_categories"}) {
            for (JsonElement c : s.state.getAsJsonArray(list)) {
                if (c.getAsJsonObject().get("name").getAsString().equals(originCategory)) {
                    tag = c.getAsJsonObject().get("key").getAsString();
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : byCategory(s, category)) {
            if (tag == null || e.getAsJsonObject().get("tag").getAsString().equals(tag)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject search(BackendServer s, Map<String, String> p) {
        String key = p.getOrDefault("key", "").trim().toLowerCase();
        JsonArray result = new JsonArray();
        if (!key.isEmpty()) {
            for (JsonElement e : byCategory(s, p.get("category"))) {
                if (e.getAsJsonObject().get("name").getAsString().toLowerCase().contains(key)) {
                    result.add(e);
                }
            }
        }
        return BackendServer.ok(BackendServer.obj("result", result));
    }

    private static JsonObject delete(BackendServer s, JsonArray ids, Map<String, String> p) {
        JsonArray gone;
        try {
            gone = JsonParser.parseString(p.getOrDefault("app_id_list", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return BackendServer.fail(-1, "app_id_list is not a JSON array");
        }
        for (JsonElement g : gone) {
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (ids.get(i).getAsString().equals(g.getAsString())) {
                    ids.remove(i);
                }
            }
        }
        return BackendServer.ok(new JsonObject());
    }

    /** The apps named by ids, in that order, of category "app"/"game" ("all" or none: both). */
    private static JsonArray byIds(BackendServer s, JsonArray ids, String category) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : byCategory(s, category)) {
                if (e.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private static JsonArray byCategory(BackendServer s, String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.state.getAsJsonArray("apps")) {
            String c = e.getAsJsonObject().get("category").getAsString();
            if (category == null || category.isEmpty() || "all".equals(category) || c.equals(category)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray byTag(BackendServer s, String tag) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.state.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("tag").getAsString().equals(tag)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray page(JsonArray all, int pageNum) {
        JsonArray out = new JsonArray();
        for (int i = pageNum * APPS_PER_PAGE; i < all.size() && i < (pageNum + 1) * APPS_PER_PAGE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int page(Map<String, String> p) {
        try {
            return Math.max(0, Integer.parseInt(p.getOrDefault("page_num", "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
