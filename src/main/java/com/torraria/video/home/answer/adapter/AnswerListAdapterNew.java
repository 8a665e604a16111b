/*
 * Shows a list of answer options, one row per AnswerModule, with left-side or right-side
 * backgrounds by position parity and dark text that turns white on tap. setListData copies the
 * items in. A tap on an unmasked row is reported through OnAnswerItemClickListener and swaps the
 * row's background to a right or wrong drawable for its side. A pulsing hand guide is drawn on
 * rows whose wrong_status is 0 while a shared preference flag, read by addItemHandGuide, is true.
 * Showing or removing the guide writes that flag back to false. Unlike AnswerListAdapter, it sets
 * no width from name length and has no layout-mode branch.
 */
package com.torraria.video.home.answer.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.AnswerModule;

import java.util.ArrayList;
import java.util.List;

import app.common.DensityUtils;
import app.common.Logger;
import app.common.SharedPrefsHelper;

public class AnswerListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AnswerListAdapter";
    private List<AnswerModule> answerListBeanList = new ArrayList<>();

    private Context mContext;
    private OnAnswerItemClickListener onAnswerItemClickListener;

    private int mSelectedPos = 0;
    private String right_answer;
    /**
     * Copied from the preference only in addItemHandGuide; it stays true after handleAnswer writes
     * false, until addItemHandGuide is called again.
     */
    private boolean isSecondStep;

    public void setOnAnswerItemClickListener(OnAnswerItemClickListener onAnswerItemClickListener) {
        this.onAnswerItemClickListener = onAnswerItemClickListener;
    }

    /**
     * Reads the flag, which defaults to true when never written, and only when it is true rebinds
     * every row so handleAnswer can show the guide.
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
        // A null or empty list is ignored, and the rows already shown stay.
        if (data != null && data.size() > 0) {
            answerListBeanList.clear();
            answerListBeanList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public AnswerListAdapterNew(Context context) {
        this.mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Logger.debug(TAG, "AnswerListAdapter " + "onCreateViewHolder ");
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.answer_item_layout_new, viewGroup, false);
        AnswerHolder myHolder = new AnswerHolder(view);
        // Every row is at least half the screen wide.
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
        final AnswerHolder answerHolder = (AnswerHolder) viewHolder;
        AnswerModule answerListBean = answerListBeanList.get(position);
        Logger.debug(TAG, "AnswerListAdapter " + "handleAnswer answerListBean " + answerListBean.getAnswer_name());
        answerHolder.tv_answer.setText(answerListBean.getAnswer_name());

        // Odd positions use the right-side selector and even positions the left-side one.
        if (position % 2 == 1) {
            Logger.debug(TAG, "AnswerListAdapter " + "position " + position);
            answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_right_new);
        } else {
            answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_left_new);
        }
        // Resets the selection and the text colour, which a recycled row may still carry from a
        // tap where the text turned white.
        answerHolder.itemView.setSelected(false);
        answerHolder.tv_answer.setTextColor(Color.parseColor("#252A2B"));

        // The whole row takes the tap. The listener captures this bind's position and item, and a
        // masked item returns at once.
        answerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "handleAnswer answerListBean.getWrong_status():" + answerListBean.getWrong_status());
                if (answerListBean.getWrong_mask() == 1) {
                    return;
                }
                Logger.debug(TAG, "handleAnswer item click:" + position);
                // The text turns white even when no listener is set; the selection, the report and
                // the guide removal need one.
                answerHolder.tv_answer.setTextColor(mContext.getResources().getColor(R.color.white));
                if (onAnswerItemClickListener != null) {
                    answerHolder.itemView.setSelected(true);
                    onAnswerItemClickListener.onItemClick(position);
                    removeHandGuide(answerHolder);
                }
                // wrong_status 1 picks the wrong drawable for the row's side, and any other value
                // picks the right one.
                if (position % 2 == 1) {
                    if (answerListBean.getWrong_status() == 1) {  //选中错误
                        answerHolder.itemView.setBackgroundResource(R.drawable.right_wrong_img_new);
                    } else {
                        answerHolder.itemView.setBackgroundResource(R.drawable.right_right_img_new);
                    }
                } else {
                    if (answerListBean.getWrong_status() == 1) {
                        answerHolder.itemView.setBackgroundResource(R.drawable.left_wrong_img_new);

                    } else {
                        answerHolder.itemView.setBackgroundResource(R.drawable.left_right_img_new);
                    }
                }

            }
        });

        // This choice replaces the background set above, so masked rows show the wrong drawable
        // for their side from the first bind.
        if (answerListBean.getWrong_mask() == 1) {  // 需要置灰
            //左右不同颜色
            if (position % 2 == 1) {
                answerHolder.itemView.setBackgroundResource(R.drawable.right_wrong_img_new);
            } else {
                answerHolder.itemView.setBackgroundResource(R.drawable.left_wrong_img_new);
            }

        } else {
            //左右不同颜色
            if (position % 2 == 1) {
                answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_right_new);
            } else {
                answerHolder.itemView.setBackgroundResource(R.drawable.answer_btn_selector_left_new);
            }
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
        // The guide keeps the margins from answer_item_layout_new; no margin is changed here.
        answerHolder.img_guide_item.setVisibility(View.VISIBLE);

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
        answerHolder.img_guide_item.bringToFront();
        animatorSetImg.start();
    }

    //移除手指引导
    private void removeHandGuide(AnswerHolder holder) {
        // Acts only while the guide is visible, so rows without the guide leave the animation and
        // the preference untouched.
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
        public TextView tv_answer;
        public ImageView img_guide_item;
        // The guide's pulse, which repeats until cancelled.
        public AnimatorSet handAnimator;

        public AnswerHolder(View itemView) {
            super(itemView);
            tv_answer = itemView.findViewById(R.id.tv_answer);
            img_guide_item = itemView.findViewById(R.id.img_guide_item);
        }
    }


    /**
     * Receives the adapter position of a tapped, unmasked row, before that row's background is
     * swapped.
     */
    public interface OnAnswerItemClickListener {

        void onItemClick(int position);

    }
}
