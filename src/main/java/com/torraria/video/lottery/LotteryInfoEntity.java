package com.torraria.video.lottery;

import java.io.Serializable;

/**
 * The texts of one wheel cell: msg1 on the first line, msg2 on the second.
 */
public class LotteryInfoEntity implements Serializable {
    private String msg1;
    private String msg2;

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }
}
