/*
 * Keeps a clamped progress and a tick list, which setProgress sets together. Each redraw paints
 * the whole rounded track, then the filled part over it, then one circle per tick.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lannevel.box.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdraw progress bar of the cash page: a rounded track filled to the progress (0..1), with a
 * tick drawn at each limit (a percentage of the track).
 */
public class TickProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private double progress;
    private List<Integer> limits = new ArrayList<>();

    public TickProgress(Context context) {
        this(context, null);
    }

    public TickProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.tick_track_a8));
        fillPaint.setColor(getResources().getColor(R.color.tick_fill_a8));
        tickPaint.setColor(0xFF28AA50);
    }

    public void setProgress(double progress, List<Integer> limits) {
        // Clamped to 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0, so the fill never runs past the
        // track.
        this.progress = Math.max(0, Math.min(1, progress));
        // A null list is stored as empty. A given list is kept as is, not copied, so later changes
        // to it show on the next redraw.
        this.limits = limits == null ? new ArrayList<Integer>() : limits;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes both ends fully round. Ticks use the same
        // radius, so each circle spans the bar's full height.
        float r = h / 2;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        rect.set(0, 0, (float) (w * progress), h);
        canvas.drawRoundRect(rect, r, r, fillPaint);
        for (Integer limit : limits) {
            if (limit != null) {
                // A limit is a percentage of the width: on a 300 px bar, a limit of 40 puts the
                // tick centre at x = 120. Null entries are skipped.
                canvas.drawCircle(w * limit / 100f, r, r, tickPaint);
            }
        }
    }
}
