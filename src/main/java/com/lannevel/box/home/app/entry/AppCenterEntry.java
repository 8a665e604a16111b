/*
 * Data classes for the home answer, with fields named after the answer's keys, e.g. category_list,
 * real_id and link_url. The outer class holds the status, the message and a DataBeanX. DataBeanX
 * holds the category list, and each category holds a key, a name and its app items. The app item
 * class is extended by the search result and app detail classes, so a field change here reaches
 * those answers too.
 */
package com.lannevel.box.home.app.entry;

import java.util.List;

/** Answer of /app/home: {code, message, data{category_list[{key, name, data[app]}]}}. */
public class AppCenterEntry {
    private int code;
    private String message;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Returned as stored, with no empty-list default, so it is null when the answer carries no
         * category list.
         */
        private List<CategoryListBean> category_list;

        public List<CategoryListBean> getCategory_list() {
            return category_list;
        }

        /**
         * Unlike the outer classes, a category has setters, so callers can change its key, name or
         * app list after it is built.
         */
        public static class CategoryListBean {
            private String key;
            private String name;
            private List<DataBean> data;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /** One app of a category: a quick app ("quick_app") or a mini program ("applet"). */
            public static class DataBean {
                private int id;
                private String real_id;
                private String name;
                private String icon;
                private String type;
                /**
                 * link_url and deeplink are kept as two separate fields; this class does not
                 * choose which one opens the app.
                 */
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

                /**
                 * name is the only app field with a setter; id, real_id, icon, type, link_url and
                 * deeplink can only be read.
                 */
                public void setName(String name) {
                    this.name = name;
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
}
