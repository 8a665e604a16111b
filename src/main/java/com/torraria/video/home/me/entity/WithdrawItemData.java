/*
 * Holds one withdrawal option parsed from a server JSON object. fromJson fills the instance in
 * place and the getters read it back; tx_type, expire_time and enter_name also have setters. Until
 * fromJson runs, strings are null except extract_money and extract_desc (""), numbers and flags
 * are zero or false, and both lists are empty. Any exception during parsing makes fromJson return
 * null instead of a partly filled object.
 */
package com.torraria.video.home.me.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawItemData implements Serializable {

    private double denomination;
    private String reject_desc;
    private String desc;
    private String tips;
    private String status;
    private String tips_url;
    private String title;
    private String withdraw_tips; //默认：温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。
    private String withdraw_tips2;
    private String type;
    private String exclude_channel;
    private String cash_back_desc;
    private String cash_back_desc_2;
    private String tx_type;
    private String config;
    private boolean is_extract = false;
    private boolean show_et_name = false;
    private boolean show_extract_result = false;
    private boolean is_need_verify;
    private boolean enter_name;
    /**
     * These empty-string starting values only matter before fromJson, which overwrites them with
     * optString; that also yields an empty string when the key is absent.
     */
    private String extract_money = "";
    private String extract_desc = "";
    private String extract_title;
    /**
     * Read with optInt, so it is 0 when the key is absent or not numeric.
     */
    private int expire_time;

    /**
     * Filled only from the nested level_info object; when that object is absent, level_desc stays
     * null and current_advance stays 0.0.
     */
    private String level_desc;
    private double current_advance;
    /**
     * Both lists start empty and only grow inside fromJson; their getters return these same list
     * objects, so a caller's changes show up here.
     */
    private ArrayList<String> mutable_fields = new ArrayList<>();
    private ArrayList<String> need_fields = new ArrayList<>();

    /**
     * Returns this so it can be chained as new WithdrawItemData().fromJson(obj). denomination is
     * the only required key: getDouble throws when it is missing or not numeric, and the catch
     * turns that, or any other exception, into a null result, so callers must null-check. Every
     * other key uses an opt* read that gives "", false, 0 or the stated default when the key is
     * absent.
     */
    public WithdrawItemData fromJson(JSONObject jsonObject) {
        try {

            this.denomination = jsonObject.getDouble("denomination");
            this.reject_desc = jsonObject.optString("reject_desc");
            this.desc = jsonObject.optString("desc");
            this.tips = jsonObject.optString("tips");
            this.status = jsonObject.optString("status");
            this.tx_type = jsonObject.optString("tx_type");
            this.title = jsonObject.optString("title");
            // The second argument is used only when withdraw_tips is absent; an empty string sent
            // by the server is kept as is.
            this.withdraw_tips = jsonObject.optString("withdraw_tips","温馨提示：按国家相关规定，您的提现收入将被征收 20%的个人所得税。");
            this.type = jsonObject.optString("type");
            this.exclude_channel = jsonObject.optString("exclude_channel");
            this.cash_back_desc = jsonObject.optString("cash_back_desc");
            this.cash_back_desc_2 = jsonObject.optString("cash_back_desc_2");
            this.is_extract = jsonObject.optBoolean("is_extract");
            this.show_extract_result = jsonObject.optBoolean("show_extract_result");
            this.extract_money = jsonObject.optString("extract_money");
            this.extract_desc = jsonObject.optString("extract_desc");
            this.is_need_verify = jsonObject.optBoolean("is_verfiy_id", false);
            // From here the JSON keys differ from the field names: clause feeds withdraw_tips2,
            // clause_url feeds tips_url, desc_title feeds extract_title and discriminate_plan
            // feeds config, so search by JSON key when tracing a value.
            this.withdraw_tips2 = jsonObject.optString("clause");
            this.tips_url = jsonObject.optString("clause_url");
            this.extract_title = jsonObject.optString("desc_title");
            this.config = jsonObject.optString("discriminate_plan");
            // show_et_name and enter_name both read the enter_name key, so they start equal. Only
            // enter_name has a setter, so setEnter_name leaves isShow_et_name unchanged.
            this.show_et_name = jsonObject.optBoolean("enter_name", false);
            this.expire_time = jsonObject.optInt("expire_time");
            this.enter_name = jsonObject.optBoolean("enter_name", false);

            JSONArray mutable_fieldsarray = jsonObject.optJSONArray("mutable_fields");
            if (null!=mutable_fieldsarray){
                for (int i=0;i<mutable_fieldsarray.length();i++){
                    // Each element is stored through toString, so non-string elements become text;
                    // a number 5 becomes "5" and a nested object becomes its JSON text.
                    mutable_fields.add(mutable_fieldsarray.get(i).toString());
                }
            }

            JSONArray need_fieldsarray = jsonObject.optJSONArray("need_fields");
            if (null!=need_fieldsarray){
                for (int i=0;i<need_fieldsarray.length();i++){
                    need_fields.add(need_fieldsarray.get(i).toString());
                }
            }

            JSONObject level_info = jsonObject.optJSONObject("level_info");
            if (null!=level_info){
                this.current_advance = level_info.optDouble("current_advance", 0);
                this.level_desc = level_info.optString("level_desc");
            }

            return this;
        } catch (Exception e) {
            return null;
        }
    }

    public double getCurrent_advance() {
        return current_advance;
    }

    public String getLevel_desc() {
        return level_desc;
    }

    public String getTx_type() {
        return tx_type;
    }

    public void setTx_type(String tx_type) {
        this.tx_type = tx_type;
    }

    /**
     * Returns the same denomination value as getDenomination.
     */
    public double getCashNum() {
        return denomination;
    }


    public double getDenomination() {
        return denomination;
    }

    public String getReject_desc() {
        return reject_desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public String getType() {
        return type;
    }

    public String getExclude_channel() {
        return exclude_channel;
    }

    public String getCash_back_desc() {
        return cash_back_desc;
    }

    public String getCash_back_desc_2() {
        return cash_back_desc_2;
    }

    public boolean isIs_extract() {
        return is_extract;
    }

    public boolean isShow_extract_result() {
        return show_extract_result;
    }

    public String getExtract_money() {
        return extract_money;
    }

    public String getExtract_title() {
        return extract_title;
    }

    public String getExtract_desc() {
        return extract_desc;
    }

    public boolean isIs_need_verify() {
        return is_need_verify;
    }

    public String getWithdraw_tips2() {
        return withdraw_tips2;
    }

    public String getTips_url() {
        return tips_url;
    }

    public String getConfig() {
        return config;
    }

    public boolean isShow_et_name() {
        return show_et_name;
    }

    public ArrayList<String> getMutable_fields() {
        return mutable_fields;
    }

    public ArrayList<String> getNeed_fields() {
        return need_fields;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public boolean isEnter_name() {
        return enter_name;
    }

    public void setEnter_name(boolean enter_name) {
        this.enter_name = enter_name;
    }
}
