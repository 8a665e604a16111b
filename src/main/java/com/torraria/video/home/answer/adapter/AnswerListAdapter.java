/*
 * Shows a list of answer options, one button per AnswerModule, laid out alternately on the left
 * and right by position parity. setListData copies the items in and works out each button's
 * minimum width from the longest answer name. A tap on an unmasked option is reported through
 * OnAnswerItemClickListener and swaps the background to a right or wrong drawable. A pulsing hand
 * guide is drawn on rows whose wrong_status is 0 while a shared preference flag, read by
 * addItemHandGuide, is true. Showing or removing the guide writes that flag back to false.
 */
package com.torraria.video.home.answer.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import com.torraria.video.home.picture.PictureFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import app.common.DensityUtils;
import app.common.Logger;
import app.common.SharedPrefsHelper;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AnswerListAdapter";
    private List<AnswerModule> answerListBeanList = new ArrayList<>();

    private Context mContext;
    private OnAnswerItemClickListener onAnswerItemClickListener;

    private int mSelectedPos = 0;
    private String right_answer;
    private boolean isSecondStep;
    /**
     * Fraction of the screen width used as each option's minimum width; setListData resets and
     * recomputes it from the longest answer name.
     */
    private float optionMinWidthPercent = 0.68F;

    public void setOnAnswerItemClickListener(OnAnswerItemClickListener onAnswerItemClickListener) {
        this.onAnswerItemClickListener = onAnswerItemClickListener;
    }

    /**
     * Reads the preference flag, which defaults to true when never written, and only when it is
     * true rebinds every row so handleAnswer can show the guide. isSecondStep is refreshed only
     * here, so the false written by handleAnswer and removeHandGuide does not stop later binds
     * from showing the guide until this is called again.
     */
    public void addItemHandGuide(String right_answer) {
        isSecondStep = SharedPrefsHelper.getBoolean("file_answer_data", "key_second_use_step", true);
        Logger.debug("addItemHandGuide", ">>>isSecondStep " + isSecondStep);
        if (isSecondStep) {
            this.right_answer = right_answer;
            notifyDataSetChanged();
        }
    }

    public void setListData(List<AnswerModule> data) {
        // A null or empty list is ignored, and the rows already shown stay as they are.
        if (data != null && data.size() > 0) {
            answerListBeanList.clear();
            answerListBeanList.addAll(data);
            // Reset first so the extra width from an earlier list does not add up across calls.
            optionMinWidthPercent = 0.68F;
            // Names up to 15 characters keep the base width. Each extra character in the longest
            // name adds 0.04 of the screen width on tall screens, or 0.06 otherwise. Example: a
            // longest name of 18 characters gives more = 3, so 0.68 + 0.12 = 0.80 on a tall
            // screen, or 0.68 + 0.18 = 0.86 otherwise.
            int maxLen = 15;
            for (AnswerModule answerListBean : data) {
                if (answerListBean.getAnswer_name().length() > maxLen) {
                    maxLen = answerListBean.getAnswer_name().length();
                }
            }
            int more = maxLen - 15;
            if (more > 0) {
                if (PictureFragment.isTallScreen) {
                    optionMinWidthPercent += (0.04F * more);
                } else {
                    optionMinWidthPercent += (0.06F * more);
                }
            }
            notifyDataSetChanged();
        }
    }

    public AnswerListAdapter(Context context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Logger.debug(TAG, "AnswerListAdapter " + "onCreateViewHolder ");
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.answer_item_layout, viewGroup, false);
        AnswerHolder myHolder = new AnswerHolder(view);
        // Every row is at least half the screen wide, whatever option width handleAnswer later
        // applies to the button inside it.
        myHolder.itemView.setMinimumWidth(DensityUtils.getScreenWidth(mContext) / 2);
        return myHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Logger.debug(TAG, "AnswerListAdapter " + "onBindViewHolder ");
        if (answerListBeanList == null) {
            return;
        }

        //答案的处理
        handleAnswer(viewHolder, position);
    }

    /**
     * 展示答案的列表
     */
    private void handleAnswer(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates AnswerHolder.
        final AnswerHolder answerHolder = (AnswerHolder) viewHolder;
        AnswerModule answerListBean = answerListBeanList.get(position);
        Logger.debug(TAG, "AnswerListAdapter " + "handleAnswer answerListBean " + answerListBean.getAnswer_name());
        answerHolder.ib_answer_btn.setText(answerListBean.getAnswer_name());

        // Clears the selected state that a recycled holder may still carry from a tap on an
        // earlier item.
        answerHolder.ib_answer_btn.setSelected(false);
        // The listener captures this bind's position and item. A tap on a masked item returns at
        // once, before any state changes.
        answerHolder.ib_answer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "handleAnswer answerListBean.getWrong_status():" + answerListBean.getWrong_status());
                if (answerListBean.getWrong_mask() == 1) {
                    return;
                }
                Logger.debug(TAG, "handleAnswer item click:" + position);
                // With no listener set, a tap still swaps the background below but does not select
                // the button, report the tap or remove the guide.
                if (onAnswerItemClickListener != null) {
                    answerHolder.ib_answer_btn.setSelected(true);
                    onAnswerItemClickListener.onItemClick(position);
                    removeHandGuide(answerHolder);
                }
                // Odd positions use the right-side drawables and even positions the left-side
                // ones; wrong_status 1 picks the wrong variant.
                if (position % 2 == 1) {
                    if (answerListBean.getWrong_status() == 1) {  //选中错误
                        answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.right_wrong_img);
                    } else {
                        answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.right_right_img);
                    }
                } else {
                    if (answerListBean.getWrong_status() == 1) {
                        answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.left_wrong_img);

                    } else {
                        answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.left_right_img);
                    }
                }
                // In layout modes s1 and s2, the side-specific background chosen above is replaced
                // by the big-winner drawable for right or wrong, and the option's minimum size is
                // applied again.
                if (AppConfig.layoutMode.equals("s1") || AppConfig.layoutMode.equals("s2")) {
                    answerHolder.ib_answer_btn.setMinimumWidth((int) (DensityUtils.getScreenWidth(mContext) * optionMinWidthPercent));
                    answerHolder.ib_answer_btn.setMinimumHeight(DensityUtils.dp2px(mContext, 54));

                    if (answerListBean.getWrong_status() == 1) {  //选中错误
                        answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.bg_big_winner_option_wrong);
                    } else {
                        answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.bg_big_winner_option_right);
                    }
                }
            }
        });

        // Masked items are drawn with the wrong background, and the click listener above ignores
        // their taps.
        if (answerListBean.getWrong_mask() == 1) {  // 需要置灰
            //左右不同颜色
            if (position % 2 == 1) {
                answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.right_wrong_img);
            } else {
                answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.left_wrong_img);

            }
            answerHolder.ib_answer_btn.setMinimumWidth((int) (DensityUtils.getScreenWidth(mContext) * optionMinWidthPercent));
            answerHolder.ib_answer_btn.setMinimumHeight(DensityUtils.dp2px(mContext, 54));
            // The background set last is the one that shows, so a masked row ends with
            // bg_big_winner_option_wrong on either side.
            answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.bg_big_winner_option_wrong);

        } else {
            //左右不同颜色
            if (position % 2 == 1) {
                answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.answer_btn_selector_right);
            } else {
                answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.answer_btn_selector_left);

            }

            answerHolder.ib_answer_btn.setMinimumWidth((int) (DensityUtils.getScreenWidth(mContext) * optionMinWidthPercent));
            answerHolder.ib_answer_btn.setMinimumHeight(DensityUtils.dp2px(mContext, 54));

            // Unmasked rows likewise end with bg_big_winner_option until a tap, when the click
            // listener replaces it.
            answerHolder.ib_answer_btn.setBackgroundResource(R.drawable.bg_big_winner_option);

        }

        //第二步引导手持续显示
        if (answerListBean.getWrong_status() == 0 && isSecondStep) {
            SharedPrefsHelper.putBoolean("file_answer_data", "key_second_use_step", false);
            showHandGuide(answerHolder);
        } else {
            removeHandGuide(answerHolder);
        }

    }

    //显示手指引导
    private void showHandGuide(AnswerHolder answerHolder) {
        answerHolder.img_guide_item.setVisibility(View.VISIBLE);

        // The cast requires the guide's parent in answer_item_layout to be a RelativeLayout; any
        // other parent throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) answerHolder.img_guide_item.getLayoutParams();
        layoutParams.rightMargin = DensityUtils.dp2px(mContext, 40);
        answerHolder.img_guide_item.setLayoutParams(layoutParams);


        // A rebind of a row that still shows the guide stops the pulse started by the earlier bind.
        if (answerHolder.handAnimator != null) {
            answerHolder.handAnimator.cancel();
        }
        AnimatorSet animatorSetImg = new AnimatorSet();
        answerHolder.handAnimator = animatorSetImg;
        // Pulses scale 1 → 1.15 → 1 over 500 ms and repeats until the guide is removed.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(answerHolder.img_guide_item, "scaleX", 1, 1.15f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(answerHolder.img_guide_item, "scaleY", 1, 1.15f, 1);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSetImg.setDuration(500);
        animatorSetImg.setInterpolator(new DecelerateInterpolator());
        animatorSetImg.play(scaleX).with(scaleY);
        // Raises the hand above its siblings in the row so the option button does not cover it.
        answerHolder.img_guide_item.bringToFront();
        animatorSetImg.start();
    }

    //移除手指引导
    private void removeHandGuide(AnswerHolder holder) {
        // Acts only while the guide is visible, so calling it on a row without the guide leaves
        // the animation and the preference untouched.
        if (holder.img_guide_item.getVisibility() == View.VISIBLE) {
            holder.img_guide_item.clearAnimation();
            holder.handAnimator.cancel();
            holder.img_guide_item.setVisibility(View.GONE);
            SharedPrefsHelper.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }


    @Override
    public int getItemCount() {
        Logger.debug(TAG, "AnswerListAdapter " + " getItemCount answerListBeanList " + answerListBeanList);
        Logger.debug(TAG, "AnswerListAdapter " + " getItemCount answerListBeanList.size() " + answerListBeanList.size());

        // The list is created with the adapter and only ever cleared and refilled, so this is its
        // current size.
        return answerListBeanList == null ? 0 : answerListBeanList.size();
    }

    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView ib_answer_btn;
        public ImageView img_guide_item;
        // The guide's pulse, which repeats until cancelled.
        public AnimatorSet handAnimator;

        public AnswerHolder(View itemView) {
            super(itemView);
            ib_answer_btn = itemView.findViewById(R.id.ib_answer_btn);
            img_guide_item = itemView.findViewById(R.id.img_guide_item);
        }
    }


    /**
     * Receives the adapter position of a tapped, unmasked option, before that option's background
     * is swapped.
     */
    public interface OnAnswerItemClickListener {

        void onItemClick(int position);

    }
}
