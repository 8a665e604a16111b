/*
 * Every load goes through request(), which ties Glide to the application context. Requests then
 * follow the app's lifecycle rather than the page's. The placeholder resource serves as both the
 * loading and the error image. A null view makes each display method return without loading
 * anything, while loadBitmap waits synchronously for its result.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Loads images from URLs (or file paths) into views through Glide. */
public final class ImageLoader {
    private ImageLoader() {
    }

    private static RequestBuilder<android.graphics.drawable.Drawable> request(ImageView view, String url) {
        return Glide.with(view.getContext().getApplicationContext()).load(url);
    }

    public static void load(ImageView view, String url) {
        if (view != null) {
            request(view, url).into(view);
        }
    }

    public static void load(ImageView view, String url, int placeholderRes) {
        if (view != null) {
            request(view, url).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(view);
        }
    }

    /** Corners rounded by radiusPx. */
    public static void load(ImageView view, String url, int radiusPx, int placeholderRes) {
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        // A radius of 0 or less skips the transform, so the image is neither cropped nor rounded.
        if (radiusPx > 0) {
            // CenterCrop runs first, so the corners are rounded on the bitmap already cropped to
            // fill the view.
            options = options.transform(new CenterCrop(), new RoundedCorners(radiusPx));
        }
        request(view, url).apply(options).into(view);
    }

    /** A round avatar; a de.hdodenhof CircleImageView also gets a border in borderColor. */
    public static void load(ImageView view, String url, int placeholderRes, String borderColor) {
        if (view == null) {
            return;
        }
        if (view instanceof de.hdodenhof.circleimageview.CircleImageView) {
            de.hdodenhof.circleimageview.CircleImageView circle = (de.hdodenhof.circleimageview.CircleImageView) view;
            // borderColor must be a colour string that Color.parseColor accepts, such as
            // "#FFFFFF"; otherwise it throws before the load starts.
            circle.setBorderColor(Color.parseColor(borderColor));
            // The view crops to a circle itself, so Glide loads the image uncropped and without
            // its crossfade.
            request(view, url).apply(new RequestOptions().dontAnimate().placeholder(placeholderRes).error(placeholderRes)).into(view);
        } else {
            request(view, url).apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes)).into(view);
        }
    }

    public static void loadCircle(ImageView view, String url, int placeholderRes) {
        if (view != null) {
            request(view, url).apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes)).into(view);
        }
    }

    /**
     * Loads a bitmap of the given size; blocks, so call it off the main thread. A failed load
     * throws, so callers can skip the slot.
     */
    public static Bitmap loadBitmap(Context context, String url, int width, int height) {
        try {
            // submit(width, height).get() blocks until the bitmap is decoded at that size or the
            // load fails.
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            throw new IllegalStateException("image load failed: " + url, e);
        }
    }
}
