/*
 * Turns the balance-detail JSON response into a list of row objects and defines the numeric
 * withdrawal status codes that AccountAdapter switches on. parserData reads only a response whose
 * code is 1 and walks data.balance_detail_list, copying each element's fields into a new instance.
 * It does not throw on a bad response: a failure is logged and the entries added before it are
 * returned, so callers get an empty or partial list.
 */
package com.lannevel.box.home.income;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.Logger;

/**
 * parserData writes the public fields below directly and AccountAdapter reads them directly;
 * status holds one of the type_ constants above, or -1 when the JSON has none.
 */
public class AccountDetailData implements Serializable {

    /**
     * 审核中
     * 1,
     */

    public static final int type_checking = 1;

    /**
     * 打款中
     * 2,
     */

    public static final int type_sending = 2;
    /**
     * 已领取
     * 3,
     */

    public static final int type_get = 3;


    /**
     * 被退回
     * 4,
     */

    public static final int type_back = 4;

    /**
     * 已到账
     * 5
     */

    public static final int type_ok = 5;

    /**
     * 提现失败
     * 6 ,
     */

    public static final int type_failed = 6;

    /**
     * 提现失败
     * 8 ,
     */
    public static final int type_failed2 = 8;

    /**
     * 已发放
     * 7,
     */
    public static final int type_send = 7;

    public String type;
    public String operate_time;
    /**
     * optDouble gives NaN when "amount" is missing or not numeric, and the adapter then prints
     * "NaN".
     */
    public double amount;
    public int status;

    public String eid;
    /**
     * Selects the row layout in AccountAdapter; optString stores an empty string for a missing
     * key.
     */
    public String b_type;


    public static List<AccountDetailData> parserData(String result, int count) {

        List<AccountDetailData> mList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("code");
            // Any other code, including a missing one (optInt gives 0), yields an empty list.
            if (code == 1) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray array = data.optJSONArray("balance_detail_list");
                    if (array != null) {

                        for (int index = 0; index < array.length(); index++) {
                            AccountDetailData detailData = new AccountDetailData();
                            // A non-object element comes back null and the next line throws; the
                            // catch below then returns the entries collected so far.
                            JSONObject object = array.optJSONObject(index);
                            detailData.type = object.optString("type");
                            detailData.operate_time = object.optString("operate_time");
                            detailData.amount = object.optDouble("amount");
                            // The -1 default marks a missing status, which the adapter uses to
                            // hide the detail view.
                            detailData.status = object.optInt("status",-1);

                            detailData.eid = object.optString("eid");
                            detailData.b_type = object.optString("b_type");
                            mList.add(detailData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged; the partial list is still returned below.
            Logger.error("IncomeLog", "AccountDetailData parserData error:" + e.getMessage());
        }

        return mList;
    }
}
