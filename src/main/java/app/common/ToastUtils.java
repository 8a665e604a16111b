package app.common;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast with the given text and duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

}
