/*
 * Read-only bean for the invite submission response: code and message around a DataBean. The
 * DataBean holds the inviter's avatar and nickname, the reward as a string and the level needed as
 * an int.
 */
package com.torraria.video.home.answer.entity;

/**
 * Answer of /invite/share_user_submit: who invited the user and what the invite is worth.
 */
public class NewUserEntry {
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
        private String inviter_head;
        private String inviter_nickname;
        private String invite_reward;
        /**
         * The only numeric field of the data; with Gson it stays 0 when the key is absent.
         */
        private int need_level;

        public String getInviter_head() {
            return inviter_head;
        }

        public String getInviter_nickname() {
            return inviter_nickname;
        }

        public String getInvite_reward() {
            return invite_reward;
        }

        public int getNeed_level() {
            return need_level;
        }
    }
}
