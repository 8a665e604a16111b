/*
 * Subclasses the library's round image view under the app's own package and passes each
 * constructor straight through, so layouts can name this class.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.util.AttributeSet;

/** The app's round image view, on de.hdodenhof's CircleImageView. */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
