package com.lannevel.box.home.app.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One recently used or collected app: the items of /app/last_use/list (parse) and
 * /app/collect/list (parseCollect), both answered as {code, message, data[item]}.
 */
public class HistoryEntry extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
    /** "app" or "game". */
    private String category;

    public static ArrayList<HistoryEntry> parse(String json) throws JSONException {
        return read(json);
    }

    public static ArrayList<HistoryEntry> parseCollect(String json) throws JSONException {
        return read(json);
    }

    private static ArrayList<HistoryEntry> read(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ArrayList<HistoryEntry> list = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
                new TypeToken<ArrayList<HistoryEntry>>() { }.getType());
        return list == null ? new ArrayList<HistoryEntry>() : list;
    }

    public String getCategory() {
        return category;
    }
}
