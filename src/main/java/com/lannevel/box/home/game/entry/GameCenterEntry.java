/*
 * Maps the games-page answer field by field: the top object carries a status code and a DataBean
 * holding two lists of GameListBean, the category list and the game list. GameListBean serves both
 * as a feed row and as a single game, so a row nests its games in data and last_use_list, which
 * use the same type. Apart from the getters, only two setters are shown, and they let a caller
 * change a row's style and attach a recent-games list after the answer is read.
 */
package com.lannevel.box.home.game.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

/** Answer of /app/games: {code, message, data{category[G], game_list[G]}}. */
public class GameCenterEntry {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GameListBean> category;
        private List<GameListBean> game_list;

        public List<GameListBean> getCategory() {
            return category;
        }

        public List<GameListBean> getGame_list() {
            return game_list;
        }

        /**
         * A row of the game feed (style "rectangle", "square", "small", "big" or "title") or one game
         * inside a row's data / last_use_list.
         */
        public static class GameListBean extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
            private String style;
            private String desc;
            private String background_url;
            /**
             * A row's games share this type, so the nesting can go as deep as the answer goes.
             */
            private List<GameListBean> data;
            private List<GameListBean> last_use_list;

            public String getStyle() {
                return style;
            }

            public void setStyle(String style) {
                this.style = style;
            }

            public String getDesc() {
                return desc;
            }

            public String getBackground_url() {
                return background_url;
            }

            public List<GameListBean> getData() {
                return data;
            }

            public List<GameListBean> getLast_use_list() {
                return last_use_list;
            }

            /**
             * Lets a caller fill in a row's recently used games after the answer is read.
             */
            public void setLast_use_list(List<GameListBean> last_use_list) {
                this.last_use_list = last_use_list;
            }
        }
    }
}
