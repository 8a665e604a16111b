package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The draw and emoji quizzes' title bar: the same coins and balance as TitleView.
 */
public class DrawTitleView extends TitleView {

    public DrawTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
