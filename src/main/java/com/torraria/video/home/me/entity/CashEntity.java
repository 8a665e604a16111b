/*
 * Holds the extract_cashs rows. Each row has a title, a fractional progress value and a list of
 * integer limits for that progress.
 */
package com.torraria.video.home.me.entity;

import java.util.List;

/** The data of /behaviors/extract_cash_denomination as Gson reads it (the tick progress fields). */
public class CashEntity {
    private List<ExtractCashsBean> extract_cashs;

    public List<ExtractCashsBean> getExtract_cashs() {
        return extract_cashs;
    }

    public static class ExtractCashsBean {
        private String title_desc;
        /**
         * A double, unlike the int progress fields in RewardInfoEntity.
         */
        private double extract_advance;
        /**
         * Integer thresholds in the order the JSON array gives them; may be null.
         */
        private List<Integer> extract_advance_limit;

        public String getTitle_desc() {
            return title_desc;
        }

        public double getExtract_advance() {
            return extract_advance;
        }

        public List<Integer> getExtract_advance_limit() {
            return extract_advance_limit;
        }
    }
}
