/*
 * A Builder stores the settings, build() returns that same builder, and make() pairs it with a
 * context. show() posts open() on the anchor after showDelay. open() measures the text within
 * maxWidth and places the popup from the anchor's window location, clamped at x 0. The touch
 * interceptor counts ACTION_DOWN as inside and ACTION_OUTSIDE as outside; other events, and
 * touches within activateDelay of showing, pass through unconsumed.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the target-tooltip library's Tooltip (it.sephiroth 1.3.x), which no registry
 * serves here. show() puts the text, in the given style, typeface and width, in a popup beside
 * the anchor after the show delay, and removes it after the close policy's time or on a touch
 * that the policy names. Arrow, overlay and floating animation are taken and not drawn. Only the
 * members that this app calls are here.
 */
public final class Tooltip {

    public enum Gravity { LEFT }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static final class ClosePolicy {
        boolean insideClose, insideConsume, outsideClose, outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeDelay, activateDelay, showDelay;
        CharSequence text;
        int maxWidth, styleId;
        Typeface typeface;

        public Builder(int id) {
        }

        /** LEFT, the only gravity here: the popup's right edge meets the anchor's left edge. */
        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long delay) {
            closePolicy = policy;
            closeDelay = delay;
            return this;
        }

        public Builder activateDelay(long delay) {
            activateDelay = delay;
            return this;
        }

        public Builder showDelay(long delay) {
            showDelay = delay;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int width) {
            maxWidth = width;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Context context;
        private final Builder builder;
        private PopupWindow popup;
        private long shownAt;

        TooltipView(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        public void show() {
            builder.anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    open();
                }
            }, builder.showDelay);
        }

        private void open() {
            TextView textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            textView.setMaxWidth(builder.maxWidth);
            if (builder.typeface != null)
                textView.setTypeface(builder.typeface);
            textView.measure(View.MeasureSpec.makeMeasureSpec(builder.maxWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.UNSPECIFIED);

            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(builder.closePolicy.outsideClose);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean inside = event.getAction() == MotionEvent.ACTION_DOWN;
                    if ((!inside && event.getAction() != MotionEvent.ACTION_OUTSIDE)
                            || SystemClock.uptimeMillis() - shownAt < builder.activateDelay)
                        return false;
                    if (inside ? builder.closePolicy.insideClose : builder.closePolicy.outsideClose)
                        popup.dismiss();
                    return inside ? builder.closePolicy.insideConsume : builder.closePolicy.outsideConsume;
                }
            });

            // Gravity.LEFT, tops aligned.
            int[] location = new int[2];
            builder.anchor.getLocationInWindow(location);
            popup.showAtLocation(builder.anchor, android.view.Gravity.NO_GRAVITY,
                    Math.max(0, location[0] - textView.getMeasuredWidth()), location[1]);
            shownAt = SystemClock.uptimeMillis();

            if (builder.closeDelay > 0)
                builder.anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                }, builder.closeDelay);
        }
    }
}
