/*
 * Serializable bean tree for one quiz question, read-only except for SubjectInfoBean.setQuestion.
 * The envelope holds a DataBean with the player's level and streak, lucky-reward progress,
 * novice-extract flags, the current and next subject, barrage lines and online atmosphere. Each
 * nested class also implements Serializable, so the whole object can be serialized as one. Any new
 * nested type must implement it too, or Java serialization throws NotSerializableException.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /game/get_question: {code, message, data}. Field names follow the JSON keys.
 */
public class QuestionEntity implements Serializable {

    private int code;
    private String message;
    /**
     * The custom views read getData() without a null check, so data must be present before they
     * bind.
     */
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

    public static class DataBean implements Serializable {
        private String question_id;
        private String music_id;
        private String continuous_win;
        private int total_game_count;
        /**
         * Paired with next_luck_level in the views' progress text; for example, 7 and 10 show as
         * 7/10.
         */
        private int game_level;
        private int show_novice_extract;
        private int novice_extract;
        private int novice_extract_num;
        private int show_market_guide;
        /**
         * The only boolean flag in this bean; the other flags are ints.
         */
        private boolean if_hard;
        /**
         * An int flag, unlike the boolean if_hard.
         */
        private int can_luck;
        private int can_luck_level;
        private int next_luck_level;
        /**
         * A string, unlike the int luck levels next to it.
         */
        private String next_extract;
        private DayIconBean day_icon;
        private SubjectInfoBean subject_info;
        /**
         * The same type as subject_info, so the following question's data can be read in the same
         * way.
         */
        private SubjectInfoBean next_subject_info;
        /**
         * A list of strings, alongside the int select_count and select_time.
         */
        private List<String> select_list;
        private int select_count;
        private int select_time;
        /**
         * A single line of the same type as the barrage entries, held apart from scroll_msg_list.
         */
        private ScrollMsgListBean force_scroll;
        /**
         * The source of VideoHeaderView's barrage; that view keeps the list by reference and
         * indexes it modulo its size.
         */
        private List<ScrollMsgListBean> scroll_msg_list;
        /**
         * May be null. It nests its own OnlineUsersBean with the same three string fields as
         * AtmosphereInfoEntry's.
         */
        private OnlineAtmosphereInfoBean online_atmosphere_info;

        public String getQuestion_id() {
            return question_id;
        }

        public String getMusic_id() {
            return music_id;
        }

        public String getContinuous_win() {
            return continuous_win;
        }

        public int getTotal_game_count() {
            return total_game_count;
        }

        public int getGame_level() {
            return game_level;
        }

        public int getShow_novice_extract() {
            return show_novice_extract;
        }

        public int getNovice_extract() {
            return novice_extract;
        }

        public int getNovice_extract_num() {
            return novice_extract_num;
        }

        public int getShow_market_guide() {
            return show_market_guide;
        }

        public boolean getIf_hard() {
            return if_hard;
        }

        public int getCan_luck() {
            return can_luck;
        }

        public int getCan_luck_level() {
            return can_luck_level;
        }

        public int getNext_luck_level() {
            return next_luck_level;
        }

        public String getNext_extract() {
            return next_extract;
        }

        public DayIconBean getDay_icon() {
            return day_icon;
        }

        public SubjectInfoBean getSubject_info() {
            return subject_info;
        }

        public SubjectInfoBean getNext_subject_info() {
            return next_subject_info;
        }

        public List<String> getSelect_list() {
            return select_list;
        }

        public int getSelect_count() {
            return select_count;
        }

        public int getSelect_time() {
            return select_time;
        }

        public ScrollMsgListBean getForce_scroll() {
            return force_scroll;
        }

        public List<ScrollMsgListBean> getScroll_msg_list() {
            return scroll_msg_list;
        }

        public OnlineAtmosphereInfoBean getOnline_atmosphere_info() {
            return online_atmosphere_info;
        }

        public static class DayIconBean implements Serializable {
            private String bottom_desc;
            private int icon_status;

            public String getBottom_desc() {
                return bottom_desc;
            }

            public int getIcon_status() {
                return icon_status;
            }
        }

        public static class SubjectInfoBean implements Serializable {
            /**
             * The leading underscore matches the JSON key, which gives the getter the name get_id.
             */
            private String _id;
            private String subject_name;
            private String question;
            /**
             * A plain string; nothing here limits its values.
             */
            private String content_type;
            private String play_url;
            private int score;
            /**
             * The subject's wrong options, each with a string id, a name and an int wrong_mask;
             * may be null.
             */
            private List<ErrorAnswerBean> error_answer;

            public String get_id() {
                return _id;
            }

            public String getSubject_name() {
                return subject_name;
            }

            public String getQuestion() {
                return question;
            }

            /**
             * The only setter in this class tree; it lets the question text be replaced after
             * parsing.
             */
            public void setQuestion(String question) {
                this.question = question;
            }

            public String getContent_type() {
                return content_type;
            }

            public String getPlay_url() {
                return play_url;
            }

            public int getScore() {
                return score;
            }

            public List<ErrorAnswerBean> getError_answer() {
                return error_answer;
            }

            public static class ErrorAnswerBean implements Serializable {
                private String answer_id;
                private String answer_name;
                /**
                 * An int flag with the same name as AnswerModule's wrong_mask.
                 */
                private int wrong_mask;

                public String getAnswer_id() {
                    return answer_id;
                }

                public String getAnswer_name() {
                    return answer_name;
                }

                public int getWrong_mask() {
                    return wrong_mask;
                }
            }
        }

        /** One barrage line, also the force_scroll notice: {msg, head}. */
        public static class ScrollMsgListBean implements Serializable {
            private String msg;
            private String head;

            public String getMsg() {
                return msg;
            }

            public String getHead() {
                return head;
            }
        }

        public static class OnlineAtmosphereInfoBean implements Serializable {
            /**
             * A separate count, not derived from the size of online_users.
             */
            private int online_user_num;
            private int delta_time;
            private List<OnlineUsersBean> online_users;

            public int getOnline_user_num() {
                return online_user_num;
            }

            public int getDelta_time() {
                return delta_time;
            }

            public List<OnlineUsersBean> getOnline_users() {
                return online_users;
            }

            public static class OnlineUsersBean implements Serializable {
                private String head;
                private String nickname;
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
}
