/*
 * Read-only bean for the lucky-day list: an envelope of code and message around a DataBean. Its
 * day_list holds one DayListBean per day, with level strings, an int status, an int expiry and
 * text fields. Nothing here validates or converts the values.
 */
package com.torraria.video.home.answer.entity;

import java.util.List;

/**
 * Answer of /reward/lucky_day_info: data.day_list, one row per reward day.
 */
public class LuckListEntry {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DayListBean> day_list;

        public List<DayListBean> getDay_list() {
            return day_list;
        }

        public static class DayListBean {
            /**
             * The levels are strings, so a caller comparing them as numbers has to parse them
             * first.
             */
            private String day_level;
            private String reach_level;
            private String middle_desc;
            /**
             * An int; with Gson it stays 0 when the response leaves the key out.
             */
            private int btn_status;
            private int expire_time;
            private String toast_desc;
            private String tx_type;

            public String getDay_level() {
                return day_level;
            }

            public String getReach_level() {
                return reach_level;
            }

            public String getMiddle_desc() {
                return middle_desc;
            }

            public int getBtn_status() {
                return btn_status;
            }

            public int getExpire_time() {
                return expire_time;
            }

            public String getToast_desc() {
                return toast_desc;
            }

            public String getTx_type() {
                return tx_type;
            }
        }
    }
}
