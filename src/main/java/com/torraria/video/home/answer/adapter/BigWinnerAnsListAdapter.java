/*
 * Shows the answer options of a quiz question as rows, each holding a text button, a rate label,
 * three avatar slots and a hand-guide image. setListData replaces the options and widens every
 * option's minimum width to fit the longest name, and addItemHandGuide turns on the hand guide if
 * a stored preference flag still allows it. Each bind styles the button from the option's mask and
 * restarts the pulsing guide on options with wrong_status 0 while the guide is on. A click shows a
 * random rate and the user's avatar, marks the row selected, reports the position and restyles it
 * as right or wrong. The flag key_second_use_step in file_answer_data is cleared when the guide is
 * shown or removed, so later calls to addItemHandGuide leave it off.
 */
package com.torraria.video.home.answer.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.picture.BigWinnerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.DensityUtils;
import app.common.ImageLoader;
import app.common.Logger;
import app.common.SharedPrefsHelper;

/**
 * 答题页的答案的list
 */
public class BigWinnerAnsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The tag differs from the class name, so log lines from this adapter appear under this tag.
     */
    private static final String TAG = "AnswerListAdapter";
    private Context mContext;
    /**
     * Created once and never reassigned; setListData only clears and refills it.
     */
    private List<AnswerModule> answerListBeanList = new ArrayList<>();

    /**
     * Set here but not read by any code shown.
     */
    private int mSelectedPos = 0;
    private OnAnswerItemClickListener onAnswerItemClickListener;

    private String right_answer;


    /**
     * Without a listener a click still shows the rate and restyles the button, but the row is not
     * selected, no position is reported and the guide stays.
     */
    public void setOnAnswerItemClickListener(OnAnswerItemClickListener onAnswerItemClickListener) {
        this.onAnswerItemClickListener = onAnswerItemClickListener;
    }


    public BigWinnerAnsListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 加入答案的点击的引导
     *
     * @param str_right_answer
     */
    public void addItemHandGuide(String str_right_answer) {
        // An absent key reads as true, so the guide is offered until a later bind or click stores
        // false.
        isSecondStep = SharedPrefsHelper.getBoolean("file_answer_data", "key_second_use_step", true);
        Logger.debug("addItemHandGuide", ">>>isSecondStep " + isSecondStep);
        if (isSecondStep) {
            // Stored and redrawn only while the flag is true; otherwise the call changes nothing.
            right_answer = str_right_answer;
            notifyDataSetChanged();
        }
    }


    public void setListData(List<AnswerModule> data) {

        // A null or empty list leaves the current options and width fraction untouched.
        if (data != null && data.size() > 0) {
            answerListBeanList.clear();
            answerListBeanList.addAll(data);
            // Reset on each call so the extra width from an earlier list does not build up.
            optionMinWidthPercent = 0.68f;
            // Names of up to 15 characters need no extra width; only the length beyond 15 counts.
            int max_length = 15;
            for (AnswerModule optionInfo : data) {
                if (optionInfo.getAnswer_name().length() > max_length) {
                    max_length = optionInfo.getAnswer_name().length();
                }
            }
            int surplus = max_length - 15;
            // Example: a longest name of 18 characters gives surplus 3, so the fraction is 0.68 +
            // 3 × 0.04 = 0.80 on a tall screen or 0.68 + 3 × 0.06 = 0.86 otherwise. No upper bound
            // is applied.
            if (surplus > 0) {
                optionMinWidthPercent += surplus * (BigWinnerFragment.isTallScreen ? 0.04f : 0.06f);
            }
            notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.debug(TAG, TAG + " onCreateViewHolder ");
        View itemLayout = LayoutInflater.from(mContext).inflate(R.layout.big_winner_answer_item_layout, parent, false);
        AnswerHolder viewHolder = new AnswerHolder(itemLayout);
        // Every row is at least half the screen wide, whatever the option's own minimum width.
        viewHolder.itemView.setMinimumWidth(DensityUtils.getScreenWidth(mContext) / 2);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.debug(TAG, TAG + " onBindViewHolder ");
        if (answerListBeanList == null) {
            return;
        }
        handleAnswer(holder, position);
    }


    /**
     * Fraction of the screen width used as each option button's minimum width; it is set by
     * setListData and read on each bind and click.
     */
    private float optionMinWidthPercent = 0.68f;

    /**
     * Stays false until addItemHandGuide reads the stored flag, so no guide is shown before that
     * call.
     */
    private boolean isSecondStep = false;

    /**
     * Binds one option. Holders are recycled, so selection, background, guide and rate text are
     * all set again here rather than carried over from the row's last option.
     */
    private void handleAnswer(final RecyclerView.ViewHolder holder, final int position) {
        final AnswerHolder mHolder = (AnswerHolder) holder;

        final AnswerModule answer = answerListBeanList.get(position);
        Logger.debug(TAG, TAG + " handleAnswer answerListBean " + answer.getAnswer_name());

        mHolder.ib_answer_btn.setText(answer.getAnswer_name());
        // Clears selection left by a click on the option this holder showed before.
        mHolder.ib_answer_btn.setSelected(false);

        // The listener captures this bind's option and position, so each rebind replaces it with
        // one for the new option.
        mHolder.ib_answer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.debug(TAG, "handleAnswer answerListBean.getWrong_status():" + answer.getWrong_status());
                // Masked options ignore clicks entirely: no rate, no callback, no restyle.
                if (answer.getWrong_mask() == 1) {
                    return;
                }
                Logger.debug(TAG, "handleAnswer item click:" + position);
                // Only in this style does a click reveal a rate and the user's avatar.
                if (AppConfig.answerStyle.equals("s1")) {
                    if (answer.getWrong_status() == 1) {
                        int[] rates = {5, 6, 7, 8, 9, 10};
                        Random rand = new Random();
                        // Example: nextInt(6) returning 2 picks 7, so the label reads "7%". Wrong
                        // options draw from 5–10 and show the avatar in slot 2; others draw from
                        // 85–95 and use slot 3.
                        int index = rand.nextInt(rates.length);
                        mHolder.tvRate.setText(rates[index] + "%");
                        ImageLoader.load(mHolder.imgUser2, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar, "#D0895A");


                    } else {
                        int[] rates = {85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
                        Random rand = new Random();
                        int index = rand.nextInt(rates.length);
                        mHolder.tvRate.setText(rates[index] + "%");
                        ImageLoader.load(mHolder.imgUser3, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar, "#D0895A");
                    }
                }
                //区分开右答案和错的
                if (onAnswerItemClickListener != null) {
                    mHolder.ib_answer_btn.setSelected(true);
                    onAnswerItemClickListener.onItemClick(position);
                    // The first pick also removes the guide on this row and clears the stored
                    // flag.
                    removeHandGuide(mHolder);
                }

                // In these two styles the clicked button is restyled as wrong or right by its
                // wrong_status.
                if (AppConfig.optionStyle.equals("s1") || AppConfig.optionStyle.equals("s2")) {
                    mHolder.ib_answer_btn.setMinimumWidth((int) (DensityUtils.getScreenWidth(mContext) * optionMinWidthPercent));
                    mHolder.ib_answer_btn.setMinimumHeight(DensityUtils.dp2px(mContext, 54.0f));
                    mHolder.ib_answer_btn.setBackgroundResource((answer.getWrong_status() == 1 ? R.drawable.bg_big_winner_option_wrong : R.drawable.bg_big_winner_option_right));
                }

            }
        });
        // Both branches set the same minimum size; only the background differs between masked and
        // normal options.
        if (answer.getWrong_mask() == 1) {
            mHolder.ib_answer_btn.setMinimumWidth((int) (DensityUtils.getScreenWidth(mContext) * optionMinWidthPercent));
            mHolder.ib_answer_btn.setMinimumHeight(DensityUtils.dp2px(mContext, 54.0f));
            mHolder.ib_answer_btn.setBackgroundResource(R.drawable.bg_big_winner_option_wrong);
        } else {
            mHolder.ib_answer_btn.setMinimumWidth((int) (DensityUtils.getScreenWidth(mContext) * optionMinWidthPercent));
            mHolder.ib_answer_btn.setMinimumHeight(DensityUtils.dp2px(mContext, 54.0f));
            mHolder.ib_answer_btn.setBackgroundResource(R.drawable.bg_big_winner_option);
        }
        // A guide row writes false to the stored flag but keeps isSecondStep in memory, so other
        // options with wrong_status 0 bound later by this adapter still get the guide.
        if (answer.getWrong_status() == 0 && isSecondStep) {
            SharedPrefsHelper.putBoolean("file_answer_data", "key_second_use_step", false);
            showHandGuide(mHolder);
        } else {
            removeHandGuide(mHolder);
        }
        // Clears the rate a click on this recycled row may have shown before.
        mHolder.tvRate.setText("");
        if (answer.isShow_img1()) {
            ImageLoader.load(mHolder.imgUser1, answer.getImg_1(), R.drawable.avatar, "#D0895A");
        } else {
            ImageLoader.load(mHolder.imgUser1, "");
        }

        if (answer.isShow_img2()) {
            ImageLoader.load(mHolder.imgUser2, answer.getImg_2(), R.drawable.avatar, "#D0895A");
        } else {
            ImageLoader.load(mHolder.imgUser2, "");
        }
        ImageLoader.load(mHolder.imgUser3, "");
    }

    /**
     * The guide pulses from scale 1 to 1.15 and back every 500 ms, until it is removed. It sits
     * 40 dp from the right and is raised above the button.
     */
    private void showHandGuide(AnswerHolder holder) {
        // Made visible before the removeHandGuide check matters, since that method acts only on a
        // visible guide.
        holder.img_guide_item.setVisibility(View.VISIBLE);
        // The cast requires the guide's parent in the item layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.img_guide_item.getLayoutParams();
        layoutParams.rightMargin = DensityUtils.dp2px(mContext, 40.0f);
        holder.img_guide_item.setLayoutParams(layoutParams);
        // A rebind of a row that still shows the guide stops the pulse started by the earlier bind.
        if (holder.handAnimator != null) {
            holder.handAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Kept on the holder so removeHandGuide and the next bind can stop this pulse.
        holder.handAnimator = animatorSet;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.img_guide_item, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.img_guide_item, "scaleY", 1.0f, 1.15f, 1.0f);
        // Repeat is set on each animator because the set itself has no repeat count.
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        // The set's duration overrides each child's, so both axes run the same 500 ms cycle.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        // Raised so the guide draws above the button it points at.
        holder.img_guide_item.bringToFront();
        animatorSet.start();

    }

    /**
     * Does nothing when the guide is already hidden, so bind and click can call it on any row.
     */
    private void removeHandGuide(AnswerHolder holder) {
        if (holder.img_guide_item.getVisibility() == View.VISIBLE) {
            holder.img_guide_item.clearAnimation();
            holder.handAnimator.cancel();
            holder.img_guide_item.setVisibility(View.GONE);
            SharedPrefsHelper.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }

    @Override
    public int getItemCount() {
        Logger.debug(TAG, TAG + "  getItemCount answerListBeanList " + answerListBeanList);
        Logger.debug(TAG, TAG + "  getItemCount answerListBeanList.size() " + answerListBeanList.size());
        // The list field is never null, so this always returns its size.
        return answerListBeanList == null ? 0 : answerListBeanList.size();
    }

    /**
     * Looks up the row's views once so binds and clicks do not search the layout again.
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        /**
         * 答案
         */
        public TextView ib_answer_btn;
        public ImageView img_guide_item;

        public TextView tvRate;
        public ImageView imgUser1;
        public ImageView imgUser2;
        public ImageView imgUser3;
        // The guide's pulse, which repeats until cancelled.
        public AnimatorSet handAnimator;

        public AnswerHolder(View view) {
            super(view);

            ib_answer_btn = (TextView) view.findViewById(R.id.ib_answer_btn);
            img_guide_item = (ImageView) view.findViewById(R.id.img_guide_item);
            tvRate = (TextView) view.findViewById(R.id.tv_rate);
            imgUser1 = (ImageView) view.findViewById(R.id.img_user1);
            imgUser2 = (ImageView) view.findViewById(R.id.img_user2);
            imgUser3 = (ImageView) view.findViewById(R.id.img_user3);
        }

    }


    /**
     * Receives the adapter position of the option that was clicked.
     */
    public interface OnAnswerItemClickListener {
        void onItemClick(int position);
    }

}
