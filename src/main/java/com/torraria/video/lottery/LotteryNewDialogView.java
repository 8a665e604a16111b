/*
 * Draws a fixed-size 3x3 grid of prize bitmaps and animates a highlight stepping clockwise around
 * the eight outer cells before stopping on a chosen cell. Callers set the bitmaps and the target
 * number, then call startLottery. Each onDraw redraws every card and, until finished, schedules
 * the next step through loopInnerCardAnimation, so the animation is a chain of delayed
 * invalidations. When invalidateCount reaches totalInvalidateTimes, the last frame is held,
 * ResetAnimationTask runs 400 ms later, and a one-second CountDownTimer then marks the run
 * finished and calls the listener. reset clears the flags for another run.
 */
package com.torraria.video.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.lannevel.box.R;

import java.util.ArrayList;
import java.util.List;

import app.common.DensityUtils;

/**
 * 抽奖九宫格View，9宫格显示的内容通过set方法，动态设置。
 */
public class LotteryNewDialogView extends View {

    private Context context;

    /**
     * The measured size is fixed at 280x248 dp and ignores the parent's measure specs.
     */
    private int innerCardWidth;

    private int innerCardHeight;

    /**
     * bitmap的左与View左边的差
     **/
    private int offsetX;

    /**
     * bitmap的上与View的上边的差
     **/
    private int offsetY;

    private float textSize;

    private float bottomTextSize;

    /**
     * Set after the first full draw so cellRects is filled only once.
     */
    private boolean layoutDone = false;

    private Rect rect = new Rect();

    private boolean isRunning = false;

    /**
     * 格子水平间隔，单位px
     */
    private int horizontalSpacing;

    /**
     * 格子竖向间隔，单位px
     */
    private int verticalSpacing;

    private int innerCardTextColor;

    private int bottomViewItemOnColor;

    private int innerCardText1Color;
    /**
     * 抽奖动画是否开始
     */
    private boolean isLotteryStarted = false;
    /**
     * 抽奖最后动画状态
     */
    private boolean isFinalStage = false;
    /**
     * 转多少圈
     */
    private int spinRounds = 3;

    private Paint circlePaint;

    private int outerCircleColor;


    /**
     * 绘制格子图片的paint
     */
    private Paint bitmapPaint;

    /**
     * 游戏结束回调
     */
    public OnLotteryFinishListener onFinishCallback;
    /**
     * 是否动画结束
     */
    private boolean isFinished;

    /**
     * Number of highlight steps taken; modulo 9 it picks the lit cell in isHighlighted.
     */
    private int invalidateCount;
    /**
     * 抽奖刷新总次数
     */
    private int totalInvalidateTimes;

    private List<LotteryInfoEntity> luckConfigs = new ArrayList<>();

    private ArrayList<Bitmap> normalBitmaps = new ArrayList<>();
    private ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    private boolean isSpinning;
    /**
     * One entry per drawn cell as ((left, right), (top, bottom)), recorded on the first draw only.
     */
    private ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>>
            cellRects;

    public LotteryNewDialogView(Context context) {
        this(context, null);
    }

    public LotteryNewDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryNewDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int luckNum;

    private void init(Context context) {
        this.context = context;

        innerCardWidth = DensityUtils.dp2px(this.context, 280);
        innerCardHeight = DensityUtils.dp2px(this.context, 248);

        textSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_size_2);
        bottomTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_bottom_size);
        offsetX = DensityUtils.dp2px(this.context, 21);
        offsetY = DensityUtils.dp2px(this.context, 22);
        horizontalSpacing = DensityUtils.dp2px(this.context, 5);
        verticalSpacing = DensityUtils.dp2px(this.context, 4);
        innerCardTextColor = context.getResources().getColor(R.color.inner_card_text_color);
        bottomViewItemOnColor = context.getResources().getColor(R.color.bottom_view_item_on);
        innerCardText1Color = context.getResources().getColor(R.color.inner_card_text1_color);

        outerCircleColor = context.getResources().getColor(R.color.outer_circle_bg_color);
        circlePaint = new Paint();
        circlePaint.setColor(outerCircleColor);//设置颜色
        circlePaint.setAntiAlias(true);//设置画笔的锯齿效果
        circlePaint.setStrokeWidth(offsetX);//设置画笔的宽度
        circlePaint.setStyle(Paint.Style.FILL);//设置画笔风格
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        cellRects = new ArrayList<>();
    }

    /**
     * 设置抽奖配置
     */
    public void setLuckConfs(List<LotteryInfoEntity> luckConfigs) {
        // A null or empty list leaves the previous configs in place; otherwise the items are
        // copied into this view's own list.
        if (luckConfigs != null) {
            if (luckConfigs.size() > 0) {
                this.luckConfigs.clear();
                this.luckConfigs.addAll(luckConfigs);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(innerCardWidth, innerCardHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAllCards(canvas);
        // Each frame schedules the next one, so the animation keeps going only while frames are
        // drawn and isFinished is false.
        if (!isFinished) {
            loopInnerCardAnimation();
        }
    }

    private void drawAllCards(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            drawCard(canvas, 0, 0, 0, 0, i);
        }
        // Set even if no card was drawn, so if the 9 bitmaps arrive after the first draw,
        // cellRects stays empty.
        layoutDone = true;
    }

    private void drawCard(Canvas canvas, int left, int top, int right, int bottom, int index) {
        boolean highlighted = isHighlighted(index);
        int column = index % 3;
        int rightIndex = column + 1;
        // Nothing is drawn unless exactly 9 normal bitmaps are set.
        if (normalBitmaps != null && normalBitmaps.size() == 9) {
            //中间格子使用奖励背景
            Bitmap bitmap = index == 4 ? BitmapFactory.decodeResource(context.getResources(), R.drawable.lottery_reward_bg) : normalBitmaps.get(index);
            // Without selected bitmaps, a highlighted cell shows its normal image scaled to 76x66
            // dp; this makes a new bitmap for each cell on every draw.
            Bitmap highlightBitmap = scaleBitmap(bitmap, DensityUtils.dp2px(context, 76), DensityUtils.dp2px(context, 66));
            if (isLotteryStarted && highlighted) {
                // 抽奖启动后,高亮格子有图片时使用高亮图
                if (selectedBitmaps != null && selectedBitmaps.size() == 9) {
                    highlightBitmap = selectedBitmaps.get(index);
                }
            }
            // Cells sit at column * (bitmap width + horizontal spacing) past offsetX; e.g. index 5
            // is column 2, row 1, so left = offsetX + 2w + 2 * spacing.
            left = offsetX + bitmap.getWidth() * column + horizontalSpacing * (rightIndex - 1);
            top = offsetY + bitmap.getHeight() * (index / 3) + verticalSpacing * (index / 3);
            right = left + bitmap.getWidth();
            bottom = top + bitmap.getHeight();
            if (!layoutDone) {
                cellRects.add(
                        new Pair(
                                new Pair(Integer.valueOf(left), Integer.valueOf(right)),
                                new Pair(Integer.valueOf(top), Integer.valueOf(bottom))
                        )
                );
            }
            if (isLotteryStarted && highlighted && highlightBitmap != null) {
                canvas.drawBitmap(highlightBitmap, left, top, bitmapPaint);
            } else {
                canvas.drawBitmap(bitmap, left, top, bitmapPaint);
            }
        }
    }


    /**
     * 按目标宽高缩放bitmap
     *
     * @param origin         原图
     * @param newWidth       目标图片宽度
     * @param newHeight      目标高度
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        // Scales the whole source with the matrix and filtering on; e.g. a 100x80 source becomes
        // 76x66 with factors 0.76 and 0.825.
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 判断当前位置是否需要绘制高亮背景
     */
    private boolean isHighlighted(int index) {
        // Steps 0 to 7 map to cells 0, 1, 2, 5, 8, 7, 6, 3, a clockwise ring; step 8 and the
        // centre cell 4 are never lit.
        int step = invalidateCount % 9;
        if (step == 0 && index == 0 || step == 1 && index == 1
                || step == 2 && index == 2 || step == 6 && index == 6
                || step == 3 && index == 5 || step == 4 && index == 8
                || step == 5 && index == 7 || step == 7 && index == 3) {
            return true;
        }
        return false;
    }

    /**
     * 抽奖格子动画逻辑
     */
    private void loopInnerCardAnimation() {
        if (!isLotteryStarted) {
            return;
        }
        if (isFinalStage) {
            return;
        } else {
            // Equality is the only stop; e.g. luckNum 4 gives 31 steps, and 31 % 9 = 4 lights cell
            // 8.
            if (invalidateCount == totalInvalidateTimes) {
                isFinalStage = true;
                // Draws the final frame; the isFinalStage check above stops that draw from
                // scheduling another step.
                postInvalidate();
                postDelayed(new ResetAnimationTask(totalInvalidateTimes), 400);
                return;
            } else {
                Log.d("LotteryView", "loopInnerRoundCardAnimation: mInvalidateInnerCardCount" + invalidateCount);
                Log.d("LotteryView", "loopInnerRoundCardAnimation: mLotteryInvalidateTimes" + totalInvalidateTimes);
                invalidateCount++;
                // Step 8 has no lit cell, so it is skipped to keep the highlight moving.
                if(invalidateCount % 9 == 8) {
                    invalidateCount++;
                }
                int delay = 50;
                // The first 18 steps (two rounds) run at 50 ms; later steps slow by 30 ms each,
                // e.g. step 25 waits 260 ms, and the last 3 steps wait 800 ms.
                if (invalidateCount <= 0 || invalidateCount > 18) {
                    if ((totalInvalidateTimes - invalidateCount) > 3) {
                        delay = 50 + 30 * (invalidateCount - 18);
                    } else {
                        delay = 800;
                    }
                }
                postInvalidateDelayed(delay);
            }
        }
    }


    /**
     * 设置九宫格背景图
     */
    public void setBitMap(ArrayList<Bitmap> assetsBmps) {
        this.normalBitmaps = assetsBmps;
        invalidate();
    }

    /**
     * 设置九宫格背景图-高亮状态
     */
    public void setSelectedMap(ArrayList<Bitmap> assetsBmps) {
        this.selectedBitmaps = assetsBmps;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void startLottery() {
        // The target number is only read here, so setLuckNum must be called before starting.
        totalInvalidateTimes = spinRounds * 9 + getLuckNum();
        isRunning = true;
        isLotteryStarted = true;
        invalidate();
    }


    public void reset() {
        // Back to the unstarted state; the draw this triggers takes the early return in
        // loopInnerCardAnimation.
        isLotteryStarted = false;
        invalidateCount = 0;
        isRunning = false;
        isFinished = false;
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the step chain on detach; isFinished keeps its value.
        isLotteryStarted = false;
        invalidateCount = 0;
        isRunning = false;
    }


    public interface OnLotteryFinishListener {
        void onLotteryFinish();
    }


    class ResetAnimationTask implements Runnable {

        /**
         * 抽奖的总刷新次数
         */
        int totalTimes;

        public ResetAnimationTask(int totalTimes) {
            this.totalTimes = totalTimes;
        }

        @Override
        public void run() {
            //启动倒计时
            invalidateCount = 0;
            isFinalStage = false;
            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Once isFinished is set, onDraw stops scheduling steps until reset is called.
                    if (!isFinished) {
                        isFinished = true;
                        isSpinning = false;
                    }
                    if (onFinishCallback != null) {
                        onFinishCallback.onLotteryFinish();
                    }
                }
            }.start();
        }
    }

    public int getLuckNum() {
        return luckNum;
    }

    public void setLuckNum(int luckNum) {
        this.luckNum = luckNum;
    }

    public void setOnLotteryFinishCallBack(OnLotteryFinishListener onFinishCallback) {
        this.onFinishCallback = onFinishCallback;
    }
}
