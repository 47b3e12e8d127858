/*
 * Draws a horizontal range selector with a start and an end thumb, dims the area outside the
 * range, and reports the range to listeners as fractions of the selectable width. Thumb positions
 * are left-edge x values in pixels held in TrimThumb objects. onMeasure places them once and
 * onTouchEvent moves them. While a thumb moves outward, pushThumbs drags the other one along to
 * keep their distance within selectionWidth. Each move ends in onThumbMoved, which redraws and
 * notifies listeners, and setMaxWidth sets selectionWidth and recenters both thumbs; a playback
 * fraction set through setPlayingProgress is drawn as a vertical line.
 */
package com.calvofen.call.screen.ringtones.trim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.trim.listener.TrimRangeListener;
import com.phone.call.flash.light.R;

import java.util.ArrayList;
import java.util.List;

public class PosTrimmer extends View {

    /**
     * Fill used to dim the parts outside the range; borderPaint strokes the selection rectangle
     * and progressPaint the playback line, both one density unit wide.
     */
    private final Paint dimPaint;
    private final Paint borderPaint;
    private final Paint progressPaint;
    /**
     * Holds the start thumb at index 0 and the end thumb at index 1, so the TrimThumb type
     * constants double as list indices.
     */
    private List<TrimThumb> thumbs;
    private List<TrimRangeListener> listeners;
    /**
     * Index of the thumb grabbed on ACTION_DOWN, or TYPE_NONE when the touch missed both.
     */
    private int activeThumb;
    /**
     * Reused for every rectangle drawn, so drawing allocates no RectF.
     */
    private RectF rect;
    /**
     * Largest allowed distance in pixels between the two thumb positions; 200 until setMaxWidth
     * recomputes it.
     */
    private float selectionWidth;
    /**
     * Measured width minus one thumb width: the greatest left-edge position a thumb can take, and
     * the divisor that turns positions into ratios.
     */
    private float selectableWidth;
    private float thumbWidth;
    private float thumbHeight;
    private int trimHeight;
    private int measuredWidth;
    /**
     * Playback position as a fraction of selectableWidth; 0 hides the progress line.
     */
    private float playingProgress;
    /**
     * True until the first onMeasure has placed the thumbs at both ends.
     */
    private boolean needsInit;

    public PosTrimmer(Context context) {
        this(context, null);
    }

    public PosTrimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosTrimmer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectionWidth = 200;

        dimPaint = new Paint();
        borderPaint = new Paint();
        progressPaint = new Paint();
        playingProgress = 0;
        activeThumb = 0;
        this.init();
    }

    private void init() {
        // Thumb bitmaps are scaled to 14 by 56 density-independent units, so at density 2 each is
        // 28 by 112 pixels.
        int bitmapHeight = 56;
        int bitmapWidth = 14;
        float density = AppApplication.getAppContext().getResources()
                .getDisplayMetrics().density;
        Bitmap endThumb = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.video_trim_thumb),
                (int) (bitmapWidth * density),
                (int) (bitmapHeight * density), true);
        TrimThumb endTrimThumb = new TrimThumb(endThumb,
                0, TrimThumb.TYPE_END_THUMB);

        Bitmap startThumb = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.video_trim_thumb),
                (int) (bitmapWidth * density),
                (int) (bitmapHeight * density), true);
        TrimThumb startTrimThumb = new TrimThumb(startThumb,
                0, TrimThumb.TYPE_START_THUMB);

        thumbs = new ArrayList<>();
        thumbs.add(startTrimThumb);
        thumbs.add(endTrimThumb);

        // Both thumbs share one bitmap size, so the start thumb's size serves for both in layout,
        // drawing and hit tests.
        thumbWidth = thumbs.get(TrimThumb.TYPE_START_THUMB).getBitmap().getWidth();
        thumbHeight = thumbs.get(TrimThumb.TYPE_START_THUMB).getBitmap().getHeight();
        trimHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);

        this.needsInit = true;

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        int dimColor = ContextCompat.getColor(getContext(), R.color.primary_text_drak);
        this.dimPaint.setAntiAlias(true);
        this.dimPaint.setColor(dimColor);
        // Alpha 177 of 255 makes the dim fill partly see-through.
        this.dimPaint.setAlpha(177);

        int borderColor = ContextCompat.getColor(getContext(),
                R.color.primary_text_light);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one density unit, so 2 pixels at density 2.
        this.borderPaint.setStrokeWidth(density);

        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setColor(borderColor);
        this.progressPaint.setStrokeWidth(density);
        this.progressPaint.setStyle(Paint.Style.STROKE);

        rect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSizeAndState gives the spec size for an exact spec, the smaller of desired and
        // spec size for an at-most spec, and padding plus minimum size when unspecified.
        final int width = resolveSizeAndState(
                this.getPaddingLeft() + this.getPaddingRight() +
                        this.getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        final int height = resolveSizeAndState(
                this.getPaddingBottom() + this.getPaddingTop() +
                        this.getSuggestedMinimumHeight(), heightMeasureSpec, 1);
        this.setMeasuredDimension(width, height);
        this.measuredWidth = width;
        // Recomputed on every measure, so ratios reported after a resize use the new width while
        // thumb positions keep their old pixel values.
        selectableWidth = width - this.thumbWidth;
        // Only the first measure places the thumbs, start at 0 and end at width minus thumbWidth,
        // which is the full range.
        if (this.needsInit) {
            this.thumbs.get(TrimThumb.TYPE_START_THUMB).setPosition(0f);
            this.thumbs.get(TrimThumb.TYPE_END_THUMB).setPosition(width - this.thumbWidth);
            this.needsInit = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        float currentPos = event.getX();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // thumbIndexAt returns a thumb type, which equals that thumb's list index.
                activeThumb = this.thumbIndexAt(currentPos);
                if (activeThumb != TrimThumb.TYPE_NONE) {
                    // The finger's x is stored so each move can compute its delta from the last
                    // point consumed.
                    thumbs.get(activeThumb).setTouchOffset(currentPos);
                    handled = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (activeThumb != TrimThumb.TYPE_NONE) {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final TrimThumb handledThumb = thumbs.get(activeThumb);
                final TrimThumb otherThumb = thumbs.get(activeThumb == 0 ? 1 : 0);
                // delta is finger travel since the offset was last stored; the clamping branches
                // do not refresh the offset, so travel keeps adding up until the thumb can move
                // again.
                float delta = currentPos - handledThumb.getTouchOffset();
                float previousPos = handledThumb.getPosition();
                float updatedPos = handledThumb.getPosition() + delta;
                // Start thumb: it may not come within one thumb width of the end thumb, nor go
                // below 0.
                if (activeThumb == TrimThumb.TYPE_START_THUMB) {
                    // Example with thumbWidth 28 and the end at 300: an updated start of 280 gives
                    // 308 >= 300, so the start is clamped to 272.
                    if (updatedPos + thumbWidth >= otherThumb.getPosition()) {
                        handledThumb.setPosition(otherThumb.getPosition() - thumbWidth);
                    } else if (updatedPos < 0) {
                        // Pinned at 0, so the push uses -previousPos, the distance actually moved,
                        // not delta. It runs first, as pushThumbs adds it to the old position.
                        pushThumbs(handledThumb, otherThumb, -previousPos, true);
                        handledThumb.setPosition(0f);
                    } else {
                        pushThumbs(handledThumb, otherThumb, delta, true);
                        handledThumb.setPosition(handledThumb.getPosition() + delta);
                        handledThumb.setTouchOffset(currentPos);
                    }
                } else {
                    // End thumb mirrors the start rules, staying at least one thumb width right of
                    // the start and at most at selectableWidth.
                    if (updatedPos <= otherThumb.getPosition() + thumbWidth) {
                        handledThumb.setPosition(otherThumb.getPosition() + thumbWidth);
                    } else if (updatedPos >= selectableWidth) {
                        // Pinned at selectableWidth, so the push uses the distance actually moved,
                        // floored at 0. It runs first, as pushThumbs adds it to the old position.
                        pushThumbs(otherThumb, handledThumb, Math.max(0f,
                                selectableWidth - previousPos), false);
                        handledThumb.setPosition(selectableWidth);
                    } else {
                        // Arguments are swapped so pushThumbs always receives the start thumb
                        // first and the end thumb second.
                        pushThumbs(otherThumb, handledThumb, delta, false);
                        handledThumb.setPosition(handledThumb.getPosition() + delta);
                        handledThumb.setTouchOffset(currentPos);
                    }
                }
                // Listeners may already have been told once inside pushThumbs; this call reports
                // the dragged thumb's final position.
                onThumbMoved(activeThumb, handledThumb.getPosition());
                this.invalidate();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Centers a span of selectionWidth on the selectable area; with selectableWidth 1000 and
     * selectionWidth 400 the thumbs land at 300 and 700, reported as ratios 0.3 and 0.7.
     */
    private void applySelection() {
        thumbs.get(TrimThumb.TYPE_START_THUMB).setPosition(selectableWidth / 2
                - selectionWidth / 2);
        thumbs.get(TrimThumb.TYPE_END_THUMB).setPosition(selectableWidth / 2
                + selectionWidth / 2);
        invalidate();
        notifyListeners(thumbs.get(0).getPosition() / selectableWidth,
                thumbs.get(1).getPosition() / selectableWidth, selectableWidth);
    }

    /**
     * Drags the end thumb left when the start moves left, or the start thumb right when the end
     * moves right, only if the span would otherwise exceed selectionWidth; handledThumb is always
     * the start thumb and otherThumb the end thumb. Example with selectionWidth 200, start 100,
     * end 300 and delta -20: 300 - 80 = 220 > 200, so the end moves to 280. Inward moves need no
     * push.
     */
    private void pushThumbs(final TrimThumb handledThumb, final TrimThumb otherThumb,
                            float delta, boolean isStartThumb) {
        if (isStartThumb && (delta < 0)) {
            if (otherThumb.getPosition() - (handledThumb.getPosition() + delta) > selectionWidth) {
                otherThumb.setPosition(handledThumb.getPosition() + delta + selectionWidth);
                onThumbMoved(1, otherThumb.getPosition());
            }
        } else if (!isStartThumb && (delta > 0)
                && otherThumb.getPosition() + delta - handledThumb.getPosition() > selectionWidth) {
            // Example: start 100, end 300, delta 30, selectionWidth 200 gives 330 - 100 = 230 >
            // 200, so the start moves to 130.
            handledThumb.setPosition(otherThumb.getPosition() + delta - selectionWidth);
            onThumbMoved(0, handledThumb.getPosition());
        }
    }

    /**
     * Skips the redraw when the value is unchanged, so frequent polling with the same value
     * invalidates nothing.
     */
    public void setPlayingProgress(float progress) {
        if (playingProgress != progress) {
            playingProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order puts the dim fill under the progress line, the border over both, and the thumb
        // bitmaps on top.
        drawDimmed(canvas);
        drawProgress(canvas);
        drawSelection(canvas);
        drawThumbs(canvas);
    }

    private void drawProgress(Canvas canvas) {
        if (playingProgress > 0) {
            // The fraction maps onto selectableWidth and is never drawn left of the start thumb;
            // 0.25 with selectableWidth 800 gives x 200, raised to 300 if the start thumb sits at
            // 300.
            float progress = playingProgress * selectableWidth;
            progress = Math.max(progress, thumbs.get(TrimThumb.TYPE_START_THUMB).getPosition());
            // The line ends one stroke width right of where it starts and is inset half a stroke
            // top and bottom, so it stays within 0 to trimHeight.
            int startLine = (int) (progress + progressPaint.getStrokeWidth() / 2);
            canvas.drawLine(startLine, progressPaint.getStrokeWidth() / 2, startLine
                    + progressPaint.getStrokeWidth(), trimHeight - progressPaint.getStrokeWidth()
                    / 2, progressPaint);
        }
    }

    private void drawSelection(Canvas canvas) {
        if (!this.thumbs.isEmpty()) {
            final int startPos = (int) this.thumbs.get(0).getPosition();
            final int endPos = (int) this.thumbs.get(1).getPosition();
            // The rectangle runs between the centres of the two thumbs, and the half-stroke inset
            // keeps the border inside the trimHeight strip.
            this.rect.set(startPos + this.thumbWidth / 2,
                    this.borderPaint.getStrokeWidth() / 2,
                    endPos + this.thumbWidth / 2, trimHeight - this.borderPaint.getStrokeWidth() / 2);
            canvas.drawRect(this.rect, this.borderPaint);
        }
    }

    private void drawDimmed(Canvas canvas) {
        if (!this.thumbs.isEmpty()) {
            for (TrimThumb th : this.thumbs) {
                // Start side dims from x thumbWidth up to the start thumb, and only once the thumb
                // is more than one thumb width in; with thumbWidth 28 a start at 100 dims 28 to
                // 100.
                if (th.getThumbType() == TrimThumb.TYPE_START_THUMB) {
                    final int startPos = (int) th.getPosition() + this.getPaddingLeft();
                    if (startPos > thumbWidth) {
                        this.rect.set((int) (thumbWidth), 0, startPos,
                                this.trimHeight);
                        canvas.drawRect(this.rect, this.dimPaint);
                    }
                } else {
                    // End side dims from just past the end thumb to measuredWidth minus
                    // thumbWidth, so a strip one thumb wide at each edge is never dimmed; width
                    // 1000, thumbWidth 28 and end at 700 dim 728 to 972.
                    final float endPos = th.getPosition() - this.getPaddingRight();
                    if (endPos < measuredWidth - thumbWidth * 2) {
                        this.rect.set((int) (endPos + thumbWidth), 0,
                                (int) (measuredWidth - thumbWidth), this.trimHeight);
                        canvas.drawRect(this.rect, this.dimPaint);
                    }
                }
            }
        }

    }

    private void drawThumbs(Canvas canvas) {
        if (!this.thumbs.isEmpty()) {
            for (TrimThumb th : this.thumbs) {
                if (th.getThumbType() == TrimThumb.TYPE_START_THUMB) {
                    // Padding shifts the start thumb right and the end thumb left, the same
                    // offsets drawDimmed uses.
                    canvas.drawBitmap(th.getBitmap(), th.getPosition() + this.getPaddingLeft(),
                            0, null);
                } else {
                    canvas.drawBitmap(th.getBitmap(), -this.getPaddingRight() +
                            th.getPosition(), 0, null);

                }
            }
        }
    }

    private void onThumbMoved(final int thumbIndex,
                              final float newValue) {
        // Ratios come from both thumbs' current positions, so listeners always get the whole
        // range; position 250 over selectableWidth 1000 reports 0.25.
        this.invalidate();
        notifyListeners(thumbs.get(0).getPosition() / selectableWidth,
                thumbs.get(1).getPosition() / selectableWidth, selectableWidth);
    }

    private int thumbIndexAt(final float xPos) {
        // The hit zone spans from one thumb width left of a thumb's position to two thumb widths
        // right of it; with thumbWidth 28, a thumb at 100 answers touches from 72 to 156.
        int thumbRadius = (int) thumbWidth;
        if (!this.thumbs.isEmpty()) {
            // The start thumb is tested first, so it wins where the zones overlap when the thumbs
            // are close.
            for (int i = 0; i < this.thumbs.size(); i++) {
                float thumbPosition = thumbs.get(i).getPosition() + thumbWidth;
                thumbPosition = thumbRadius + thumbPosition;
                if ((xPos >= (thumbs.get(i).getPosition() - thumbRadius)) && xPos <= thumbPosition) {
                    return this.thumbs.get(i).getThumbType();
                }
            }
        }
        return TrimThumb.TYPE_NONE;
    }

    /**
     * The list is created on first use, and the same listener added twice is called twice.
     */
    public void addListener(final TrimRangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<TrimRangeListener>();
        }
        this.listeners.add(listener);
    }

    private void notifyListeners(float startRatio, float endRatio, float limitRatio) {
        if (this.listeners != null) {
            for (TrimRangeListener listener : this.listeners) {
                listener.onRangeChanged(startRatio, endRatio, limitRatio);
            }
        }
    }

    /**
     * Sets the span to maxRatio of selectableWidth, never narrower than one thumb, then recenters;
     * with selectableWidth 1000 and ratio 0.25 the span is 250 and the thumbs sit at 375 and 625.
     * It relies on selectableWidth from onMeasure.
     */
    public void setMaxWidth(float maxRatio) {
        selectionWidth = Math.max(thumbWidth, selectableWidth * maxRatio);
        applySelection();
    }
}
