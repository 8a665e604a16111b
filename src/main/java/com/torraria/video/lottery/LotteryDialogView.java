/*
 * Draws a square three-by-three grid of cards and animates a highlight stepping round its eight
 * outer cells. startLottery sets a target step count and invalidates. Each onDraw redraws all nine
 * cells from bitmaps and the text in luckConfigs, then loopInnerCardAnimation advances stepCount
 * and schedules the next frame 50 ms later until the target is reached. A delayed
 * FinishDelayRunnable then starts a one-second timer that marks the spin finished, unlocks the
 * centre cell and calls the finish listener. Touches are mapped to cells through bounds recorded
 * on the first draw, and only centre taps can reach the click listener.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lannevel.box.R;

import java.util.ArrayList;
import java.util.List;

import app.common.Logger;

public class LotteryDialogView extends View {

    /**
     * Static, so once one instance picks 0.9 on a 320 or 480 dpi screen, every later instance in
     * the process keeps it. It must be set before initView reads it for viewSize.
     */
    private static float sizeScale = 0.8f;

    /********
     * 滚轮 属性集合
     ********/
    private int cardWidth;                          //滚轮宽度
    private int cardBlank;                          //滚轮间空隙
    private float innerCardTextSize;
    private float bottomTextSize;
    private int viewSize;                           //本View的实际大小
    private int outerCircleWidth;                   //外圆环宽度
    private int screenWidth;
    private int screenHeight;
    private int innerCardTextColor;
    private int bottomTextColor;
    private int innerCardText1Color;
    private int outerCircleColor;                   //外圆环的背景颜色
    private int[] cardResIds;                    //九个格子的背景
    private int lotteryTimes;                    //本次转动的总步数
    /**
     * Target offset of the spin, which startLottery adds to rotateRound full rounds of nine steps.
     */
    private int luckNum;
    public OnLotteryFinishListener finishListener;

    /*******
     * 滚轮 View 属性集合
     *************/
    private Context context;
    private Paint outerPaint;                  //绘制外圆环的画笔
    private Paint paint;                  //绘制格子图片和文字的画笔

    /**
     * While true, the cell matched by isInnerCardSelected is drawn enlarged with the select
     * bitmap.
     */
    private boolean spinning = false;              //正在转动

    private int rotateRound = 3;
    private boolean spinStarted = false;

    private int stepCount;
    private OnLuckyClickListener luckyClickListener;
    /**
     * One entry per cell in cell order, as ((left, right), (top, bottom)), appended only on the
     * first draw; an entry's position in this list is the cell index that hitCell returns.
     */
    private ArrayList<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> cellBounds;
    private boolean drawMode;

    //转动步数按顺时针顺序对应到外圈格子的下标
    private boolean isInnerCardSelected(int index) {
        // Steps 0 to 7 of each nine-step round walk the eight outer cells, while step 8 matches no
        // index, so no cell is highlighted on that frame. For example stepCount 12 gives 12 % 9 =
        // 3, which selects cell 5.
        int round = stepCount % 9;
        if (round == 0 && index == 0) return true;
        if (round == 1 && index == 1) return true;
        if (round == 2 && index == 2) return true;
        if (round == 6 && index == 6) return true;
        if (round == 3 && index == 5) return true;
        if (round == 4 && index == 8) return true;
        if (round == 5 && index == 7) return true;
        return round == 7 && index == 3;
    }

    public LotteryDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int densityDpi = this.getResources().getDisplayMetrics().densityDpi;
        Logger.debug("dev", ">>>densityDpi " + densityDpi);
        if (densityDpi == 480 || densityDpi == 320) {
            sizeScale = 0.9f;
        }

        initView(context);

    }
    public LotteryDialogView(Context context) {
        this(context, null);
    }

    public LotteryDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called from the finish timer's onFinish, about 1.3 s after the spin stops (300 ms post delay
     * plus the 1000 ms timer).
     */
    public interface OnLotteryFinishListener {
        void onLotteryFinished();
    }

    private void initView( Context context) {
        this.context = context;
        //获取当前屏幕宽
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        // viewSize is a fraction of the shorter screen side; for example 1080 x 1920 with
        // sizeScale 0.8 gives 864 px. onMeasure returns it whatever specs the parent passes.
        int minWidth = screenWidth < screenHeight ? screenWidth : screenHeight;
        viewSize = (int) (minWidth * sizeScale);

        innerCardTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_size_2);
        bottomTextSize = context.getResources().getDimension(R.dimen.lotteryview_inner_card_text_bottom_size);
        outerCircleWidth = (int) context.getResources().getDimension(R.dimen.lotteryview_outer_circle_width_2);
        cardBlank = (int) context.getResources().getDimension(R.dimen.lotteryview_inner_card_blank_2);
        cardWidth = (viewSize - this.getPaddingLeft() - this.getPaddingRight() - 2 * outerCircleWidth - 4 * cardBlank) / 3;

        innerCardTextColor = context.getResources().getColor(R.color.inner_card_text_color);
        bottomTextColor = context.getResources().getColor(R.color.bottom_view_item_on);
        innerCardText1Color = context.getResources().getColor(R.color.inner_card_text1_color);
        outerCircleColor = context.getResources().getColor(R.color.outer_circle_bg_color);
        outerPaint = new Paint();
        outerPaint.setColor(outerCircleColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(outerCircleWidth);
        outerPaint.setStyle(Paint.Style.FILL);

        // Shared by every bitmap and text draw, so drawCard resets its colour, bold flag and size
        // before each piece of text.
        paint=new Paint();
        paint.setAntiAlias(true); //抗锯齿功能
        paint.setStyle(Paint.Style.FILL);  //填充绘制
        cellBounds = new ArrayList<>();
    }

    private void initResIds() {
        // Runs at the start of every onDraw, so a setDraw change shows on the next frame; the two
        // tables differ only in the centre cell's bitmap.
        Log.d("LotteryView", "initResId: " + isDrawEnabled());
        if (isDrawEnabled()) {
            cardResIds = new int[]{
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.lucky_no_draw,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
            };
        } else {
            cardResIds = new int[]{
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.lucky_draw,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
                    R.drawable.luck_bg,
            };
        }
    }

    /**
     * Cell text, index-aligned with the cells. Once it is non-empty, drawCard reads entries 0 to
     * 8, so it needs at least nine.
     */
    private List<LotteryInfoEntity> luckConfigs = new ArrayList<>();

    public void setLuckConfs(List<LotteryInfoEntity> confs){
        // A null or empty list is ignored and the previous entries are kept; otherwise the entries
        // are copied in, replacing the old ones.
        if(confs != null && confs.size()>0){
            luckConfigs.clear();
            luckConfigs.addAll(confs);
        }
    }

    public void setOnLuckyClickListener( OnLuckyClickListener listener){
        this.luckyClickListener =listener;

    }

    //测量尺寸保持正方形
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewSize, viewSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Re-reads the drawMode choice each frame, draws the grid, then steps the highlight unless
        // the last spin has finished; the step itself schedules the next redraw.
        initResIds();

        drawAllCards(canvas);
        if (!finished) {
            loopInnerCardAnimation();
        }
    }

    /**
     * Set after the first full pass, so cellBounds keeps exactly the nine rects from that pass.
     */
    private boolean boundsRecorded = false;

    private void drawAllCards(Canvas canvas) {
        //绘制九个格子
        for (int i = 0; i < 9; i++) {
            drawCard(canvas, 0, 0, 0, 0, i);
        }
        boundsRecorded = true;
    }

    private void drawCard(Canvas canvas, int scrollStartX, int scrollStartY, int cardStartX, int cardStartY, int i) {
        Bitmap card = null;
        Bitmap scale = null;
        int cardLeft = scrollStartX;
        int cardTop = scrollStartY;

        int height;
        boolean selected = isInnerCardSelected(i);

        // Cells are numbered row by row; cell 7, for example, is column 1, row 2.
        int column = (i % 3);
        int row = (i / 3);

        if (cardResIds == null || cardResIds[i] == 0) {
            height = 0;
        } else {
            // The highlighted cell uses the select bitmap, grown by 50 px on each axis from its
            // width, so the result is square.
            if (spinning && selected) {
                card = BitmapFactory.decodeResource(context.getResources(), R.drawable.lucky_select);
                scale = scaleBitmap(card, card.getWidth() + 50, card.getWidth() + 50);
            } else {
                card = BitmapFactory.decodeResource(context.getResources(), cardResIds[i]);
                // The centre bitmap is shrunk by 10 px, again square from its width, and is later
                // shifted 30 px right and 28 px down.
                if (i == 4){
                    card = scaleBitmap(card, card.getWidth() - 10, card.getWidth() - 10);
                }
            }
            height = card.getHeight();
            // Each cell is placed from its own bitmap width, so the cells line up only when their
            // bitmaps share a size. With an outer ring of 20, width 240 and gap 10, column 2
            // starts at 20 + 480 + 30 = 530.
            cardLeft = outerCircleWidth + card.getWidth() * column + cardBlank * (column + 1) + getPaddingLeft();
            cardTop = outerCircleWidth + card.getWidth() * row + cardBlank * (row + 1) + getPaddingTop();
            int right = cardLeft + card.getWidth();
            // Bottom uses the width too, treating each cell as square.
            int bottom = cardTop + card.getWidth();
            int drawLeft = cardLeft;
            int drawTop = cardTop;
            if ((!spinning || !selected) && i == 4) {
                drawLeft = drawLeft + 30;
                drawTop = drawTop + 28;
            }
            if (!boundsRecorded){
                cellBounds.add(new Pair<>(new Pair<>(cardLeft, right), new Pair<>(cardTop, bottom)));
            }


            if(spinning && selected){
                // The 25 px shift up and left centres the enlarged bitmap, 50 px larger, on the
                // cell.
                canvas.drawBitmap(scale, drawLeft-25, drawTop-25, paint);
            }else{
                canvas.drawBitmap(card, drawLeft, drawTop, paint);
            }
        }
        // Every cell draws msg1, and every cell except the centre also draws msg2 above it.
        // Vertical positions come from the bitmap height, so on a highlighted cell the text
        // follows the select bitmap.
        if (luckConfigs.size() > 0) {

            if (i != 4) {
                if(i == 1 || i == 7){
                    paint.setColor(innerCardText1Color);
                    paint.setFakeBoldText(true);
                    paint.setTextSize(innerCardTextSize);
                    // Centred horizontally: for a width of 240 and text 100 wide, x is cardLeft +
                    // 70.
                    int textX = (card.getWidth() - textWidth(luckConfigs.get(i).getMsg2(), paint)) / 2 + cardLeft;
                    int textY = height / 3 + cardTop + 28;
                    canvas.drawText(luckConfigs.get(i).getMsg2(), textX, textY, paint);
                }else {
                    paint.setColor(innerCardTextColor);
                    paint.setFakeBoldText(true);
                    paint.setTextSize(innerCardTextSize);
                    int textX = (card.getWidth() - textWidth(luckConfigs.get(i).getMsg2(), paint)) / 2 + cardLeft;
                    int textY = height / 3 + cardTop + 18;
                    canvas.drawText(luckConfigs.get(i).getMsg2(), textX, textY, paint);
                }


            }
            // Cells 1 and 7 draw msg1 in innerCardText1Color at the inner size, 40 px below
            // mid-height; the rest use the bottom colour and size, 50 px below.
            if (i == 1 || i == 7) {
                paint.setColor(innerCardText1Color);
                paint.setFakeBoldText(true);
                paint.setTextSize(innerCardTextSize );
                int textX = cardLeft + (card.getWidth() - textWidth(luckConfigs.get(i).getMsg1(), paint)) / 2;
                int textY = cardTop + height / 2 + 40;
                canvas.drawText(luckConfigs.get(i).getMsg1(), textX, textY, paint);
            } else {
                paint.setColor(bottomTextColor);
                paint.setFakeBoldText(true);
                paint.setTextSize(bottomTextSize );
                int textX = cardLeft + (card.getWidth() - textWidth(luckConfigs.get(i).getMsg1(), paint)) / 2;
                int textY = cardTop + height / 2 + 50;
                canvas.drawText(luckConfigs.get(i).getMsg1(), textX, textY, paint);
            }
        }


    }

    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float width = (float) origin.getWidth();
        float height = (float) origin.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, applied through a filtered Matrix; 200 x 200 to 250 x 250
        // is 1.25 both ways.
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);// 利用矩阵进行缩放
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 滚轮开始转动
     */
    public void startLottery() {
        //更新显示的结果下标
        lotteryTimes = rotateRound * 9 + getLuckNum();
        // The spin is three full rounds of nine plus luckNum. For luckNum 4, lotteryTimes is 31,
        // and 31 % 9 = 4 stops on cell 8. Setting spinStarted lets a centre tap reach the listener.
        spinStarted = true;
        //置为true
        spinning = true;
        // stepCount is not cleared here; it is 0 on a fresh view, after resetLottery and after the
        // finish runnable.
        invalidate();
    }

    /**
     * Clears finished so onDraw steps again, and lotteryTimes so that, as before the first spin,
     * the next centre tap reaches the listener. clickLocked is left as the finish timer last set
     * it.
     */
    public void resetLottery() {
        spinning = false;
        stepCount = 0;
        lotteryTimes = 0;
        spinStarted = false;
        finished = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears spin state so a later draw shows no highlight and loopInnerCardAnimation returns
        // at once; lotteryTimes, finished and clickLocked keep their values.
        super.onDetachedFromWindow();
        spinning = false;
        stepCount = 0;
        spinStarted = false;
    }

    class FinishDelayRunnable implements Runnable {
        int times;

        public FinishDelayRunnable(int val) {
            times = val;
        }

        @Override
        public void run() {
            // With spinning still true, a count of 0 highlights cell 0 on the next draw.
            stepCount = 0;
            animationEnded = false;
            // A single 1000 ms interval with an empty onTick, so it acts as a one-second delay
            // before onFinish.
            CountDownTimer timer = new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Only the first finish flips the flags, but the listener is called on every
                    // timer finish.
                    if (!finished) {
                        finished = true;
                        clickLocked = false;
                    }
                    if (finishListener != null) {
                        finishListener.onLotteryFinished();
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * Once true, onDraw stops stepping; only resetLottery clears it.
     */
    private boolean finished;
    /**
     * Advances one step per frame, 50 ms apart, while spinning. The stop test is equality, so
     * the count must start no higher than lotteryTimes.
     */
    private void loopInnerCardAnimation() {
        //动画初始化或者已经结束时候不需要循环
        if (!spinning || animationEnded) {
            return;
        }
        // Reaching the target sets animationEnded so no more steps run, redraws to show the
        // stopping cell and posts the finish 300 ms later. A lotteryTimes of 31 takes 31 frames at
        // least 50 ms apart, so at least 1.55 s.
        if (stepCount == lotteryTimes) {
            animationEnded = true;
            postInvalidate();
            postDelayed(new FinishDelayRunnable(lotteryTimes), 300);
            return;
        }
        Log.d("LotteryView", "loopInnerRoundCardAnimation: stepCount" + stepCount);
        Log.d("LotteryView", "loopInnerRoundCardAnimation: mLotteryInvalidateTimes" + lotteryTimes);
        // Counted before the delayed redraw, so the next frame highlights the new step.
        stepCount++;
        //每个内滚筒转动间隔
        postInvalidateDelayed(50);
    }

    public boolean isDrawEnabled() {
        return drawMode;
    }

    public void setDraw(boolean val){
        // Read by initResIds for the centre bitmap on the next draw, and by onTouchEvent, where
        // true ignores centre taps.
        drawMode = val;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled; returning true for every event keeps the whole gesture on
        // this view.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        Log.d("LotteryView", "onTouchEvent: action" + action);
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // hitCell also yields 0 for a miss, which the centre check treats like any other
                // non-centre cell.
                int index = hitCell(x,y);
                if (index == 4) {
                    // Any tap passing this test locks the button, even when the listener is not
                    // called. Only the finish timer unlocks it. The listener fires before the
                    // first spin or after a reset (lotteryTimes 0), or after startLottery has set
                    // spinStarted.
                    if (!clickLocked && !isDrawEnabled()) {
                        clickLocked = true;
                        if (spinStarted || lotteryTimes == 0) {
                            if (luckyClickListener != null) {
                                luckyClickListener.onLuckyClick(true);
                            }
                        }
                    }
                    Log.d("LotteryView", "onTouchEvent: " + lotteryTimes);
                    Log.d("LotteryView", "onTouchEvent:getLuckNum " + getLuckNum());
                }
                break;
        }
        return true;
    }

    /**
     * Set by an accepted centre tap and cleared only by the finish timer.
     */
    private boolean clickLocked;
    /**
     * Stops stepping once the target is reached, until FinishDelayRunnable clears it.
     */
    private boolean animationEnded = false;

    private int hitCell(int x, int y) {
        if (cellBounds != null){
            int index = 0;
            for (Pair<Pair<Integer, Integer>, Pair<Integer, Integer>> rect: cellBounds
                 ) {
                // Comparisons are strict, so a touch exactly on a cell edge matches no cell.
                if (x > rect.first.first && x < rect.first.second && y > rect.second.first && y < rect.second.second){
                    return index;
                }
                index++;
            }
        }
        // Also returned before the first draw, when cellBounds is empty.
        return 0;
    }

    private Rect textBounds = new Rect();

    private int textWidth(String str, Paint paint) {
        // Measures the tight ink bounds into one shared Rect, overwritten on each call; this can
        // be narrower than the advance width.
        paint.getTextBounds(str, 0, str.length(), textBounds);
        return textBounds.width();
    }

    public int getLuckNum() {
        return luckNum;
    }

    public void setLuckNum(int luckNum) {
        // Must be set before startLottery, which reads it once. Values 0 to 7 stop on cells 0, 1,
        // 2, 5, 8, 7, 6 and 3 in turn; 8 stops on the step no cell matches.
        this.luckNum = luckNum;
    }

    public void setOnLotteryFinishCallBack(OnLotteryFinishListener listener){
        // Same as assigning the public finishListener field.
        finishListener = listener;
    }

    /**
     * Called from onTouchEvent on an accepted centre tap, always with true.
     */
    public interface OnLuckyClickListener{
        void onLuckyClick(boolean isClick);
    }

}
