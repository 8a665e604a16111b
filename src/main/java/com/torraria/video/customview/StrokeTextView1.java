/*
 * Draws outlined text. A hidden second TextView, built from the same attributes, has its paint set
 * to a 12-pixel stroke in a fixed color. It mirrors this view's text, layout parameters,
 * measurement and bounds, and is drawn first on the same canvas, so the normal fill text sits on
 * top of the outline. The copy is never added to a parent.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.box.R;

public class StrokeTextView1 extends TextView {
    public TextView strokeView = null;

    public StrokeTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        // Gravity is copied after construction, so the outline lines up with this view's text.
        applyStroke();
    }

    public StrokeTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        applyStroke();
    }

    public void applyStroke() {
        TextPaint strokePaint = strokeView.getPaint();
        strokePaint.setStrokeWidth(12);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.color_FF5D79));
        strokeView.setGravity(getGravity());

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is copied before measuring so both views measure the same string.
        // postInvalidate asks for a redraw with the new outline.
        CharSequence strokeViewText = strokeView.getText();
        if (null == strokeViewText
                || (null != strokeViewText && !strokeViewText.equals(this.getText()))) {
            strokeView.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The copy gets exactly this view's bounds, so its glyphs fall on the same pixels.
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view of fixed size gets no new measure pass when its text changes, so the copy takes
        // the new text here as well.
        if (!strokeView.getText().equals(this.getText())) {
            strokeView.setText(this.getText());
        }
        // Drawing the outline before super.onDraw puts the fill text above it.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

}
