/*
 * Adapts one list of game-center entries into a mixed feed of six row kinds for a RecyclerView
 * laid out by a StaggeredGridLayoutManager. coverGetItemViewType reads each entry's style and maps
 * it to a number from 0 to 5, and coverViewHolder maps that number to a layout and holder.
 * coverOnBindViewHolder hands the entry at a position to that holder's setUpView. Two row kinds
 * open a game directly on click. Two hold a nested horizontal list of games, one holds a grid of
 * recently used games, and one shows only a heading.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.game.entry.GameCenterEntry;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.List;

import app.common.DataLoader;
import app.common.AppLauncher;
import app.common.DensityUtils;
import app.common.ImageLoader;

/**
 * The data loader passed to the constructor is the only data source, read through getDataList for
 * binding and getItem for choosing view types, so both must agree on position.
 */
public class GameCenterAdapter extends BaseRecyclerViewAdapter<GameCenterAdapter.GameViewHolder> {
    public GameCenterAdapter(Context context, DataLoader baseCommonDataLoader) {
        super(context, baseCommonDataLoader);
    }

    /**
     * Creates the holder for a view type from coverGetItemViewType. The numbers in both methods
     * must stay in step, since a type number chosen there selects the layout here.
     */
    @Override
    public BaseViewHolder coverViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Types 0 and 1 are the only ones not made full span, so each fills one grid column. Types
        // 2 to 5 stretch across every column.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.game_item_large, parent, false);
            return new GameViewHolderLarge(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.game_item, parent, false);
            return new GameViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.game_hot_item, parent, false);
            // The cast holds only while the RecyclerView uses a StaggeredGridLayoutManager,
            // because inflating with the parent gives layout params made by that manager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            return new GameHotViewHolder(view);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.game_new_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            return new GameNewViewHolder(view);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.game_title_item, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            layoutParams.setFullSpan(true);
            return new GameTitleViewHolder(view);
        }
        // Type 5, and any other number, falls through to the recently-used section.
        view = inflater.inflate(R.layout.game_center_adapter, parent, false);
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        GameLastUseViewHodler holder = new GameLastUseViewHodler(view);
        layoutParams.setFullSpan(true);
        return holder;
    }

    /**
     * A null loader or a null list skips binding, so the holder keeps whatever it last showed. The
     * raw list element is passed untyped to setUpView.
     */
    @Override
    public void coverOnBindViewHolder(BaseViewHolder holder, int position) {
        if (mBaseCommonDataLoader != null) {
            List dataList = mBaseCommonDataLoader.getDataList();
            if (dataList != null) {
                holder.setUpView(dataList.get(position), position, this);
            }
        }
    }

    /**
     * Comparing from the string literal means a null style does not throw and lands in the final
     * else, giving type 5. For example, "small" gives 2 and a full-span hot row.
     */
    @Override
    public int coverGetItemViewType(int position) {
        GameCenterEntry.DataBean.GameListBean listBean = (GameCenterEntry.DataBean.GameListBean) mBaseCommonDataLoader.getItem(position);
        String style = listBean.getStyle();
        if ("rectangle".equals(style)) {
            return 0;
        } else if ("square".equals(style)) {
            return 1;
        } else if ("small".equals(style)) {
            return 2;
        } else if ("big".equals(style)) {
            return 3;
        } else if ("title".equals(style)) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Row for the "rectangle" style, using the large layout. It matches GameViewHolder except for
     * the layout and the background placeholder, mix_bg_2.
     */
    public class GameViewHolderLarge extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {
        public TextView tv_name, tv_desc;
        public ImageView img_icon, img_game_back;

        public GameViewHolderLarge(View itemView) {
            super(itemView);
            img_game_back = itemView.findViewById(R.id.img_game_back);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setUpView(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean != null) {
                ImageLoader.load(img_game_back, bean.getBackground_url(), DensityUtils.dp2px(mContext, 8), R.drawable.mix_bg_2);
                ImageLoader.load(img_icon, bean.getIcon(), DensityUtils.dp2px(mContext, 6), R.drawable.logo);
                tv_desc.setText(bean.getDesc());
                tv_name.setText(bean.getName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types other than "applet" and "quick_app", or none, do nothing. The two
                        // launch calls take the ids in different order: "applet" passes real_id
                        // then id, while "quick_app" passes id then real_id.
                        switch (String.valueOf(bean.getType())) {
                            case "applet":
                                AppLauncher.openApplet(bean.getName(), bean.getReal_id(), bean.getId(), bean.getLink_url(),
                                        bean.getIcon(), "game");
                                break;
                            case "quick_app":
                                AppLauncher.openQuickApp(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(),
                                        bean.getIcon(), bean.getDeeplink(), "game");
                                break;
                        }
                    }
                });

                // Only the last item of a list with more than three items gets a 10dp bottom
                // margin. With 5 items, position 4 gets 10dp. With 3 items, position 2 still gets
                // 0dp.
                if (getItemCount() > 3 && position == getItemCount() - 1) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 10));
                    itemView.setLayoutParams(layoutParams);
                } else {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 0));
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Row for the "title" style. It shows only the entry's name as a full-width heading.
     */
    public class GameTitleViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {
        public TextView tv_name;

        public GameTitleViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setUpView(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) return;
            tv_name.setText(bean.getName());
        }
    }

    /**
     * Row for the "big" style. It shows a heading, a "more" link to the detail screen for this
     * section name, and a nested list of the entry's data.
     */
    public class GameNewViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView tv_name, tv_more;
        public RecyclerView new_recycler;

        public GameNewViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_more = itemView.findViewById(R.id.tv_more);
            // The nested list reuses the id hot_recycler, which the hot row also uses.
            new_recycler = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void setUpView(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) return;
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCenterDetailActivity.startActivity(mContext, bean.getName(), "game");
                }
            });
            tv_name.setText(bean.getName());
            // In a horizontal GridLayoutManager the span count of 3 is the number of rows, so
            // items fill columns top to bottom. For example, 7 games form columns of 3, 3 and 1
            // that scroll sideways.
            GridLayoutManager manager = new GridLayoutManager(mContext, 3, GridLayoutManager.HORIZONTAL, false);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            new_recycler.setLayoutManager(manager);
            // A new layout manager and adapter replace the old ones on every bind. The section
            // name is passed as the category that the child adapter adds to each launch call.
            GameNewAdapter newAdapter = new GameNewAdapter(mContext, bean.getData(), bean.getName());
            new_recycler.setAdapter(newAdapter);
        }
    }

    /**
     * Row for the "small" style. It has the same heading and "more" link as the new row, but a
     * single-row horizontal list driven by GameHotAdapter.
     */
    public class GameHotViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {

        public TextView tv_name, tv_more;
        public RecyclerView hot_recycler;

        public GameHotViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_more = itemView.findViewById(R.id.tv_more);
            hot_recycler = itemView.findViewById(R.id.hot_recycler);
        }

        @Override
        public void setUpView(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) return;
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCenterDetailActivity.startActivity(mContext, bean.getName(), "game");
                }
            });
            tv_name.setText(bean.getName());
            // As in the new row, a fresh manager and adapter are set on every bind, so no list
            // state carries over between recycled uses.
            CustomLinearLayoutManager manager = new CustomLinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hot_recycler.setLayoutManager(manager);
            GameHotAdapter hotAdapter = new GameHotAdapter(mContext, bean.getData(), bean.getName());
            hot_recycler.setAdapter(hotAdapter);
        }
    }

    /**
     * Row for the "square" style. Its binding and launch rules match GameViewHolderLarge, with
     * mix_bg_1 as the background placeholder.
     */
    public class GameViewHolder extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {
        public TextView tv_name, tv_desc;
        public ImageView img_icon, img_game_back;

        public GameViewHolder(View itemView) {
            super(itemView);
            img_game_back = itemView.findViewById(R.id.img_game_back);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setUpView(final GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean != null) {
                ImageLoader.load(img_game_back, bean.getBackground_url(), DensityUtils.dp2px(mContext, 8), R.drawable.mix_bg_1);
                ImageLoader.load(img_icon, bean.getIcon(), DensityUtils.dp2px(mContext, 6), R.drawable.logo);
                tv_desc.setText(bean.getDesc());
                tv_name.setText(bean.getName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same launch rules as the rectangle row: a null type does nothing, and
                        // the id order differs between the two branches.
                        switch (String.valueOf(bean.getType())) {
                            case "applet":
                                AppLauncher.openApplet(bean.getName(), bean.getReal_id(), bean.getId(), bean.getLink_url(),
                                        bean.getIcon(), "game");
                                break;
                            case "quick_app":
                                AppLauncher.openQuickApp(bean.getName(), bean.getId(), bean.getReal_id(), bean.getLink_url(),
                                        bean.getIcon(), bean.getDeeplink(), "game");
                                break;
                        }
                    }
                });

                // Same last-item rule as the rectangle row. getItemCount counts every row in the
                // feed, including titles and sections, not only square rows.
                if (getItemCount() > 3 && position == getItemCount() - 1) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 10));
                    itemView.setLayoutParams(layoutParams);
                } else {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 0));
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Full-width section for type 5. It shows the entry's last_use_list in a four-column grid, and
     * both the arrow and the whole row open the history screen.
     */
    public class GameLastUseViewHodler extends BaseViewHolder<GameCenterEntry.DataBean.GameListBean> {
        public RecyclerView item_recycler;
        public TextView tv_title;
        public ImageView img_more;

        public GameLastUseViewHodler(View itemView) {
            super(itemView);
            // The background colour is set once when the holder is created, not on each bind.
            itemView.setBackgroundColor(Color.parseColor("#F2F3F5"));
            item_recycler = itemView.findViewById(R.id.item_recycler);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_more = itemView.findViewById(R.id.img_more);
        }

        @Override
        public void setUpView(GameCenterEntry.DataBean.GameListBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) return;
            // A vertical grid with 4 columns: 6 recent games take two rows, of 4 and 2.
            GridLayoutManager manager = new GridLayoutManager(mContext, 4);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            item_recycler.setLayoutManager(manager);
            // Turning focus off keeps the inner list from taking focus inside the outer list.
            item_recycler.setFocusableInTouchMode(false);
            item_recycler.setFocusable(false);
            // This section reads last_use_list, not getData as the hot and new rows do.
            LastPlayAdapter lastPlayAdapter = new LastPlayAdapter(mContext, bean.getLast_use_list());
            item_recycler.setAdapter(lastPlayAdapter);
            // With nested scrolling off, scroll gestures go to the outer feed and the grid keeps
            // its full height.
            item_recycler.setNestedScrollingEnabled(false);
            // The arrow is made visible on each bind, whatever visibility the layout gives it.
            img_more.setVisibility(View.VISIBLE);
            img_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHistoryActivity.startHistoryActivity(mContext, "game");
                }
            });
            // The whole row is clickable too, so a tap outside the inner grid's items also opens
            // the history screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHistoryActivity.startHistoryActivity(mContext, "game");
                }
            });
        }
    }
}
