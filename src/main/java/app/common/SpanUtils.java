/*
 * buildSpannable wraps the content, with null turned into an empty string. For each item it then
 * finds every non-overlapping occurrence of the item's text from left to right and sets spans on
 * it. Null or empty items are skipped, and null items return the text without styling.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/** Styles each occurrence of the items' words inside a text with the item's size, colour and weight. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** A word to highlight: its text, size in pixels, colour and whether it is bold. */
    public static class SpanItem {
        public final String text;
        public final int textSize;
        public final int color;
        public final boolean bold;

        public SpanItem(String text, int textSize, int color, boolean bold) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.bold = bold;
        }
    }

    public static SpannableString buildSpannable(Context context, String content, List<SpanItem> items) {
        SpannableString span = new SpannableString(content == null ? "" : content);
        if (items == null) {
            return span;
        }
        String text = span.toString();
        for (SpanItem item : items) {
            if (item == null || item.text == null || item.text.isEmpty()) {
                continue;
            }
            // Searches a plain copy of the text; for example, "5" in "Get 5 coins" gives the range
            // 4 to 5.
            int start = text.indexOf(item.text);
            while (start >= 0) {
                int end = start + item.text.length();
                // A size of 0 or less keeps the text's own size; the colour is always applied.
                if (item.textSize > 0) {
                    span.setSpan(new AbsoluteSizeSpan(item.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                span.setSpan(new ForegroundColorSpan(item.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (item.bold) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching on from the match's end keeps matches from overlapping: "aa" in "aaa"
                // matches only at 0.
                start = text.indexOf(item.text, end);
            }
        }
        return span;
    }

}
