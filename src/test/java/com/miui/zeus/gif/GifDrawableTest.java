/*
 * Checks GifDrawable as a wrapper. Drawing hands its bounds to the inner drawable, and its
 * constant state gives back the same object. invalidateSelf called from a background thread must
 * reach the callback on the main thread once the main looper runs.
 */
package com.miui.zeus.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDrawableTest {

    @Test
    public void drawsTheInnerDrawableInItsBoundsAndInvalidatesOnTheMainThread() throws Exception {
        ColorDrawable inner = new ColorDrawable(0xffff0000);
        GifDrawable gif = new GifDrawable(inner);
        gif.setBounds(0, 0, 40, 20);
        gif.draw(new Canvas());
        assertEquals(new Rect(0, 0, 40, 20), inner.getBounds());
        // newDrawable must return this instance rather than a copy, so everyone holding the state
        // shares one drawable.
        assertSame(gif, gif.getConstantState().newDrawable());

        final AtomicReference<Thread> invalidatedOn = new AtomicReference<>();
        gif.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidatedOn.set(Thread.currentThread());
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        Thread background = new Thread(gif::invalidateSelf);
        background.start();
        background.join();
        // idle runs the work queued on the main looper, which is where the invalidation from the
        // background thread must be delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), invalidatedOn.get());
    }
}
