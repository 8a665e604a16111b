/*
 * Fills one row by hand from a JSONObject in fromJson; the getters then return the five values
 * read there.
 */
package com.torraria.video.home.me.entity;

import org.json.JSONObject;

/** One reward task row (reward_info[] of /behaviors/extract_cash_denomination). */
public class RewardInfoEntity {
    private int progress;
    private int secend_progress;
    private int withdraw_type;
    private String cash_num;
    private String desc;

    /**
     * Returns this, so a row can be built as new RewardInfoEntity().fromJson(obj). A missing or
     * non-numeric int reads as 0 and a missing string as the empty string, per optInt and
     * optString. A null jsonObject throws.
     */
    public RewardInfoEntity fromJson(JSONObject jsonObject) {
        this.progress = jsonObject.optInt("progress");
        // The key must match the response exactly, spelling included.
        this.secend_progress = jsonObject.optInt("secend_progress");
        this.withdraw_type = jsonObject.optInt("withdraw_type");
        this.cash_num = jsonObject.optString("cash_num");
        this.desc = jsonObject.optString("desc");
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public int getSecend_progress() {
        return secend_progress;
    }

    public int getWithdraw_type() {
        return withdraw_type;
    }

    public String getCash_num() {
        return cash_num;
    }

    public String getDesc() {
        return desc;
    }
}
