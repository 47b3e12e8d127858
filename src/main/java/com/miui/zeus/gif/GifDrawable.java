/*
 * Wraps another Drawable and forwards drawing, size, alpha, colour filter and opacity to it,
 * answering -1 for size and opacity when none is held. Before each draw, the inner drawable's
 * bounds are reset to this wrapper's bounds whenever they differ, so the inner one fills the
 * wrapper. invalidateSelf is rerouted: it hands a GifInvalidateTask to ThreadUtils.runOnUiThread,
 * and that task calls superInvalidateSelf, which runs the plain Drawable invalidation. GifState is
 * the constant state and holds both the inner drawable and the owning wrapper.
 */
package com.miui.zeus.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.ThreadUtils;
import com.miui.zeus.utils.TimeUtils;

public class GifDrawable extends Drawable {

    private static final long invalidateDelay = TimeUtils.ONE_SECOND * 2;

    /**
     * Holds the inner drawable; every forwarding method reads it from here.
     */
    private GifState state;

    public GifDrawable(Drawable drawable) {
        state = new GifState();
        state.owner = this;
        state.drawable = drawable;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable currentDrawable = state.drawable;
        if (currentDrawable != null) {
            Rect bounds = currentDrawable.getBounds();
            Logger.info("GifDrawable", "the currentDrawable bound is " + bounds);
            // Compares the inner bounds with this wrapper's; e.g. inner (0,0,0,0) and wrapper
            // (0,0,200,100) differ, so the inner drawable is resized before it draws.
            if (state.boundsChanged(bounds)) {
                Logger.info("GifDrawable", "the gifdrawable bound is " + getBounds());
                currentDrawable.setBounds(getBounds());
            }
            currentDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return state.drawable == null ? -1 : state.drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return state.drawable == null ? -1 : state.drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (state.drawable != null) {
            state.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (state.drawable != null) {
            state.drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return state.drawable == null ? -1 : state.drawable.getOpacity();
    }

    @Override
    public void invalidateSelf() {
        ThreadUtils.runOnUiThread(new GifInvalidateTask(this));
    }

    /**
     * Reaches Drawable.invalidateSelf past the override above; calling invalidateSelf here instead
     * would post another task each time.
     */
    void superInvalidateSelf() {
        super.invalidateSelf();
    }

    protected class GifState extends ConstantState {

        private Drawable drawable;

        GifDrawable owner;

        /**
         * Hands back the same wrapper instance, so every caller of newDrawable gets that one
         * object.
         */
        @Override
        public Drawable newDrawable() {
            return owner;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        /**
         * A null rect is treated as empty, so it counts as changed unless the wrapper's own bounds
         * are empty too.
         */
        private boolean boundsChanged(Rect newBounds) {
            Rect bounds = newBounds == null ? new Rect() : newBounds;
            return !bounds.equals(owner.getBounds());
        }
    }
}
