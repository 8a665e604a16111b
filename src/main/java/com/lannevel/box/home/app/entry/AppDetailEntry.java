package com.lannevel.box.home.app.entry;

import java.util.List;

/** Answer of /app/category/list: {code, message, data[app with desc]}. */
public class AppDetailEntry {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One app of the category, with its description. */
    public static class DataBean extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
