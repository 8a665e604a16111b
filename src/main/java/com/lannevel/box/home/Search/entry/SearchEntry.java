package com.lannevel.box.home.Search.entry;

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

        public static class ResultBean {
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
        }
    }
}
