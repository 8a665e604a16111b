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

    public static class DataBean {
        private String desc;
        private int id;
        private String real_id;
        private String name;
        private String icon;
        private String type;
        private String link_url;
        private String deeplink;

        public int getId() {
            return id;
        }

        public String getReal_id() {
            return real_id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getDesc() {
            return desc;
        }
    }
}
