/*
 * Bean for the online-users response: the envelope's code and message wrap a DataBean listing the
 * users. The class has only getters, so every value comes from the deserialized response.
 */
package com.torraria.video.home.answer.entity;

import java.util.List;

/**
 * Answer of /behaviors/get_atmosphere_info: the users online, {head, nickname, money}.
 */
public class AtmosphereInfoEntry {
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
        /**
         * May be null; nothing here replaces a missing list with an empty one.
         */
        private List<OnlineUsersBean> online_users;

        public List<OnlineUsersBean> getOnline_users() {
            return online_users;
        }

        public static class OnlineUsersBean {
            private String head;
            private String nickname;
            /**
             * Kept as the response's string, not parsed into a number.
             */
            private String money;

            public String getHead() {
                return head;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
