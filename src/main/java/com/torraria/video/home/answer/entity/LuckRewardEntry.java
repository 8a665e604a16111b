/*
 * Read-only bean for the result of claiming a lucky day: the envelope's code and message plus a
 * DataBean whose reward and tx_type are both kept as strings.
 */
package com.torraria.video.home.answer.entity;

/**
 * Answer of /reward/lucky_day: {code, message, data{reward, tx_type}}.
 */
public class LuckRewardEntry {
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
        private String reward;
        private String tx_type;

        public String getReward() {
            return reward;
        }

        public String getTx_type() {
            return tx_type;
        }
    }
}
