/*
 * Holds a response envelope and its payload as serializable beans: a code, a message and an
 * encrypt flag around a DataBean. DataBean groups a draw-change record, jackpot info, a rule URL
 * and three lists of entries, each withdraw entry carrying a nested RewardExtractBean. Every type
 * is plain fields with getters and setters and no logic, so field names, types and nesting are its
 * whole contract. Every nested type also implements Serializable, as Java serialization of the
 * outer object requires of each object it reaches.
 */
package com.torraria.video.lottery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LotteryEntity implements Serializable {

    /**
     * Stored as a float, so a sent 200 reads back as 200.0f, and integers above 2^24 lose
     * precision.
     */
    private float code;
    private DataBean data;
    /**
     * A boxed Boolean, so it is null when never set, and unboxing it in a condition then throws
     * NullPointerException.
     */
    private Boolean encrypt;
    private String message;

    /**
     * A primitive float, so an unset code reads as 0.0f, which cannot be told apart from a sent 0.
     */
    public float getCode() {
        return code;
    }

    public void setCode(float code) {
        this.code = code;
    }

    /**
     * Returns the stored DataBean itself, so changes made through it reach this envelope.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be built without an outer instance.
     */
    public static class DataBean implements Serializable {

        /**
         * Every reference field here starts null, the lists included, so callers must check before
         * iterating.
         */
        private DrawChangeBean draw_change;
        private JackpotInfoBean jackpot_info;
        private String rotary_rule_url;
        /**
         * Lists are held and returned as given, not copied, so changes made through a getter show
         * up in the bean.
         */
        private List<DrawListBean> draw_list;
        private List<ScrollMsgListBean> scroll_msg_list;
        private List<WithdrawListBean> withdraw_list;

        public DrawChangeBean getDraw_change() {
            return draw_change;
        }

        public void setDraw_change(DrawChangeBean draw_change) {
            this.draw_change = draw_change;
        }

        public JackpotInfoBean getJackpot_info() {
            return jackpot_info;
        }

        public void setJackpot_info(JackpotInfoBean jackpot_info) {
            this.jackpot_info = jackpot_info;
        }

        public String getRotary_rule_url() {
            return rotary_rule_url;
        }

        public void setRotary_rule_url(String rotary_rule_url) {
            this.rotary_rule_url = rotary_rule_url;
        }

        public List<DrawListBean> getDraw_list() {
            return draw_list;
        }

        public void setDraw_list(List<DrawListBean> draw_list) {
            this.draw_list = draw_list;
        }

        public List<ScrollMsgListBean> getScroll_msg_list() {
            return scroll_msg_list;
        }

        public void setScroll_msg_list(List<ScrollMsgListBean> scroll_msg_list) {
            this.scroll_msg_list = scroll_msg_list;
        }

        public List<WithdrawListBean> getWithdraw_list() {
            return withdraw_list;
        }

        public void setWithdraw_list(List<WithdrawListBean> withdraw_list) {
            this.withdraw_list = withdraw_list;
        }

        public static class DrawChangeBean implements Serializable {
            /**
             * Uses the same progress, withdraw_type and cash_num names as WithdrawListBean, but
             * these numbers are int here and float there.
             */
            private int progress;
            private String desc;
            private int secend_progress;
            private int withdraw_type;
            private String cash_num;

            /**
             * These two lists start as empty ArrayLists, unlike the other references, but a setter
             * can still replace them with null.
             */
            private ArrayList<String> mutable_fields=new ArrayList<>();
            private ArrayList<String> need_fields=new ArrayList<>();
            private String withdraw_tips;
            private String type;
            private String reject_desc;
            private int level;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public int getSecend_progress() {
                return secend_progress;
            }

            public void setSecend_progress(int secend_progress) {
                this.secend_progress = secend_progress;
            }

            public int getWithdraw_type() {
                return withdraw_type;
            }

            public void setWithdraw_type(int withdraw_type) {
                this.withdraw_type = withdraw_type;
            }

            /**
             * A String, unlike the numeric progress fields, so no number parsing happens in this
             * bean.
             */
            public String getCash_num() {
                return cash_num;
            }

            public void setCash_num(String cash_num) {
                this.cash_num = cash_num;
            }

            /**
             * Returns the live list, so callers can add to it in place.
             */
            public ArrayList<String> getMutable_fields() {
                return mutable_fields;
            }

            /**
             * Stores the given list itself; a null argument makes getMutable_fields return null.
             */
            public void setMutable_fields(ArrayList<String> mutable_fields) {
                this.mutable_fields = mutable_fields;
            }

            public ArrayList<String> getNeed_fields() {
                return need_fields;
            }

            public void setNeed_fields(ArrayList<String> need_fields) {
                this.need_fields = need_fields;
            }

            public String getWithdraw_tips() {
                return withdraw_tips;
            }

            public void setWithdraw_tips(String withdraw_tips) {
                this.withdraw_tips = withdraw_tips;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getReject_desc() {
                return reject_desc;
            }

            public void setReject_desc(String reject_desc) {
                this.reject_desc = reject_desc;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }

        public static class JackpotInfoBean implements Serializable {

            private String desc;
            /**
             * A float, so a decimal reward such as 0.1 is held only approximately.
             */
            private float reward;
            private String l_desc;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public float getReward() {
                return reward;
            }

            public void setReward(float reward) {
                this.reward = reward;
            }

            public String getL_desc() {
                return l_desc;
            }

            public void setL_desc(String l_desc) {
                this.l_desc = l_desc;
            }
        }

        public static class DrawListBean implements Serializable {

            /**
             * A primitive int, so an unset id reads as 0.
             */
            private int id;
            /**
             * Both URL strings are null until set.
             */
            private String no_select_url;
            private String selected_url;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNo_select_url() {
                return no_select_url;
            }

            public void setNo_select_url(String no_select_url) {
                this.no_select_url = no_select_url;
            }

            public String getSelected_url() {
                return selected_url;
            }

            public void setSelected_url(String selected_url) {
                this.selected_url = selected_url;
            }
        }

        public static class ScrollMsgListBean implements Serializable {

            /**
             * Both strings are null until set.
             */
            private String msg;
            private String head;

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        public static class WithdrawListBean implements Serializable {

            private String desc;
            /**
             * Every numeric field here is a float, withdraw_type included, so an integer type such
             * as 2 is held as 2.0f.
             */
            private float progress;
            private float secend_progress;
            private float withdraw_type;
            private String cash_num;

            /**
             * Null until set; unlike the lists in DrawChangeBean, it has no default instance.
             */
            private RewardExtractBean reward_extract;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public float getProgress() {
                return progress;
            }

            public void setProgress(float progress) {
                this.progress = progress;
            }

            public float getSecend_progress() {
                return secend_progress;
            }

            public void setSecend_progress(float secend_progress) {
                this.secend_progress = secend_progress;
            }

            public float getWithdraw_type() {
                return withdraw_type;
            }

            public void setWithdraw_type(float withdraw_type) {
                this.withdraw_type = withdraw_type;
            }

            public String getCash_num() {
                return cash_num;
            }

            public void setCash_num(String cash_num) {
                this.cash_num = cash_num;
            }

            /**
             * Returns the nested bean itself, not a copy.
             */
            public RewardExtractBean getReward_extract() {
                return reward_extract;
            }

            public void setReward_extract(RewardExtractBean reward_extract) {
                this.reward_extract = reward_extract;
            }

            public static class RewardExtractBean implements Serializable {
                /**
                 * A float, so amounts such as 0.3 are held only approximately.
                 */
                private float denomination;
                private String desc;
                private String reject_desc;
                private String title;
                private String tx_type;
                private String type;
                private String withdraw_tips;
                /**
                 * Same default-empty lists as DrawChangeBean, with the same live-list getters and
                 * setters that replace by reference.
                 */
                private ArrayList<String> mutable_fields=new ArrayList<>();
                private ArrayList<String> need_fields=new ArrayList<>();

                public float getDenomination() {
                    return denomination;
                }

                public void setDenomination(float denomination) {
                    this.denomination = denomination;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getReject_desc() {
                    return reject_desc;
                }

                public void setReject_desc(String reject_desc) {
                    this.reject_desc = reject_desc;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getTx_type() {
                    return tx_type;
                }

                public void setTx_type(String tx_type) {
                    this.tx_type = tx_type;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getWithdraw_tips() {
                    return withdraw_tips;
                }

                public void setWithdraw_tips(String withdraw_tips) {
                    this.withdraw_tips = withdraw_tips;
                }

                public ArrayList<String> getMutable_fields() {
                    return mutable_fields;
                }

                /**
                 * A null argument replaces the default empty list.
                 */
                public void setMutable_fields(ArrayList<String> mutable_fields) {
                    this.mutable_fields = mutable_fields;
                }

                public ArrayList<String> getNeed_fields() {
                    return need_fields;
                }

                public void setNeed_fields(ArrayList<String> need_fields) {
                    this.need_fields = need_fields;
                }
            }
        }
    }
}
