package com.torraria.video.home.me.withdraw;

/** The data of a successful /behaviors/extract_cash answer. */
public class WithdrawSuccessEntity {
    private String cash_num;

    public String getCash_num() {
        return cash_num;
    }
}
