/*
 * Shows a guide by adding an Overlay view to the activity's content, inflating each page's tip
 * layout into it, wiring the dismiss buttons and page callbacks, then calling onShowed. The
 * overlay field is the guide's only state: show does nothing while it is set, and dismiss removes
 * the view, clears it and then calls onRemoved. Drawing and tap hit-tests both work out each
 * target's rectangle again from its current window position on every call. This way the holes and
 * tap areas follow views that have moved or been laid out since the guide was shown.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide shown as a plain overlay on the activity's content: the activity dimmed except for the
 * highlighted views, with each page's tip layout on top. A tap on a highlight with a component runs
 * the component's click; a tap elsewhere dismisses a cancelable guide, is swallowed by an
 * intercepting one and otherwise reaches the views beneath.
 */
public class GuideController {
    private final Activity activity;
    private final String tag;
    private final boolean cancelable;
    /**
     * A copy of the builder's list, so pages added to the builder later don't change a guide that
     * is already built.
     */
    private final List<HighLightConfig> pages;
    private final GuideListener listener;
    /**
     * Non-null exactly while the guide is on screen; isShowing reads only this.
     */
    private Overlay overlay;

    GuideController(Activity activity, String tag, boolean cancelable, List<HighLightConfig> pages, GuideListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.cancelable = cancelable;
        this.pages = new ArrayList<>(pages);
        this.listener = listener;
    }

    public void show() {
        // A second show while showing is ignored, as is a show on a finishing activity.
        if (overlay != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        overlay = new Overlay(activity);
        overlay.setTag(tag);
        // Added last with full size, so it is drawn over the content and sees touches before the
        // views under it.
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (HighLightConfig page : pages) {
            // A tipLayout of 0 means no tip was set; the page still adds its highlights and its
            // intercept flag.
            if (page.tipLayout == 0) {
                continue;
            }
            // Inflated with the overlay as parent only for its layout params, then added by hand.
            View tip = LayoutInflater.from(activity).inflate(page.tipLayout, overlay, false);
            overlay.addView(tip);
            // Ids not present in the tip layout are skipped.
            for (int id : page.dismissIds) {
                View v = tip.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismiss();
                        }
                    });
                }
            }
            // Runs after the tip is attached to the overlay and before onShowed.
            if (page.layoutCallback != null) {
                page.layoutCallback.onLayoutInflated(tip, this);
            }
        }
        if (listener != null) {
            listener.onShowed(this);
        }
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        // The parent can already be gone if the view was removed elsewhere; the guide is still
        // marked dismissed.
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        // Cleared before onRemoved, so isShowing is false in the callback and a dismiss from
        // inside it returns at once.
        overlay = null;
        if (listener != null) {
            listener.onRemoved(this);
        }
    }

    public boolean isShowing() {
        return overlay != null;
    }

    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Reused buffers for window positions, so drawing and hit-testing allocate no arrays.
         */
        private final int[] own = new int[2];
        private final int[] loc = new int[2];
        /**
         * The component target pressed at ACTION_DOWN; it decides what ACTION_UP does.
         */
        private HighLightConfig.Target pressed;

        Overlay(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; the dim layer is drawn there.
            setWillNotDraw(false);
            setClickable(true);
            // A translucent black dim.
            paint.setColor(0xB3000000);
        }

        /**
         * Null for a missing view or one not attached to a window, so such targets are neither
         * drawn nor tappable. For example, with the overlay at (0,75) in the window, the view at
         * (40,300) and padding 8, the rectangle starts at (32,217).
         */
        private RectF rectOf(HighLightConfig.Target t) {
            if (t.view == null || t.view.getWindowToken() == null) {
                return null;
            }
            getLocationInWindow(own);
            t.view.getLocationInWindow(loc);
            float left = loc[0] - own[0];
            float top = loc[1] - own[1];
            return new RectF(left - t.padding, top - t.padding,
                    left + t.view.getWidth() + t.padding, top + t.view.getHeight() + t.padding);
        }

        /**
         * Pages, then targets, are checked in order, so the first listed target wins where
         * highlights overlap.
         */
        private HighLightConfig.Target hit(float x, float y) {
            for (HighLightConfig page : pages) {
                for (HighLightConfig.Target t : page.targets) {
                    RectF r = rectOf(t);
                    if (r != null && r.contains(x, y)) {
                        return t;
                    }
                }
            }
            return null;
        }

        /**
         * One page with intercept set, which is the default, makes the whole guide swallow taps
         * outside the highlights.
         */
        private boolean intercepts() {
            for (HighLightConfig page : pages) {
                if (page.intercept) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            // Even-odd fill paints the full rectangle but leaves each added shape unpainted,
            // cutting the highlight holes.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLightConfig page : pages) {
                for (HighLightConfig.Target t : page.targets) {
                    RectF r = rectOf(t);
                    if (r == null) {
                        continue;
                    }
                    if (t.shape == HighLight.Shape.CIRCLE) {
                        // The radius is half the longer side; for example, 100×40 gives 50.
                        path.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, Path.Direction.CW);
                    } else if (t.shape == HighLight.Shape.OVAL) {
                        path.addOval(r, Path.Direction.CW);
                    } else if (t.shape == HighLight.Shape.ROUND_RECTANGLE) {
                        // round is used as both the x and the y corner radius.
                        path.addRoundRect(r, t.round, t.round, Path.Direction.CW);
                    } else {
                        path.addRect(r, Path.Direction.CW);
                    }
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // A highlight's component takes the tap before the tip layout under it.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                HighLightConfig.Target t = hit(ev.getX(), ev.getY());
                // Taking ACTION_DOWN here sends the whole gesture to onTouchEvent. Tip views under
                // a component's highlight never see it; any other tap goes to the tip views first.
                return t != null && t.component != null;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                HighLightConfig.Target t = hit(ev.getX(), ev.getY());
                pressed = t != null && t.component != null ? t : null;
                // Returning false lets a tap outside a component go to the views beneath, but only
                // when the guide is neither cancelable nor intercepting. Returning true claims the
                // gesture, so its ACTION_UP comes here.
                return pressed != null || cancelable || intercepts();
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The target from ACTION_DOWN is used even if the finger lifts elsewhere.
                HighLightConfig.Target t = pressed;
                pressed = null;
                if (t != null) {
                    if (t.component.onClickListener != null) {
                        // The listener gets the highlighted view, not the overlay.
                        t.component.onClickListener.onClick(t.view);
                    }
                } else if (cancelable) {
                    dismiss();
                }
            }
            // Every other action, such as moves, is consumed once the gesture has been claimed.
            return true;
        }
    }
}
