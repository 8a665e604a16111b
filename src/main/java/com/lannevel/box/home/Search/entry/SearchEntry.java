package com.lannevel.box.home.Search.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

/** Answer of /app/search: {code, message, data{result[app]}}. */
public class SearchEntry {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        /** One app found: the fields of an app center item. */
        public static class ResultBean extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
        }
    }
}
