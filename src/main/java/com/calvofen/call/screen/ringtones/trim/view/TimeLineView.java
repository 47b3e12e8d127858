/*
 * Fills its width with a row of still frames taken at even intervals from the video given to
 * setVideo. A new width starts extraction on a background task. The task hands the finished set to
 * the main thread through showFrames, and onDraw paints the frames side by side. setVideo must be
 * called before the view gets its width, since extraction reads videoUri then.
 */
package com.calvofen.call.screen.ringtones.trim.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.trim.util.MainThreadRunner;
import com.calvofen.call.screen.ringtones.trim.util.TaskRunner;
import com.phone.call.flash.light.R;

public class TimeLineView extends View {

    private Uri videoUri;

    private int frameWidth;
    private int frameHeight;

    /**
     * Frame bitmaps keyed 0 to n-1 in draw order; null until the first extraction finishes, then
     * replaced as a whole set.
     */
    private LongSparseArray<Bitmap> frames = null;

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.init();
    }

    private void init() {
        frameHeight = getContext().getResources().getDimensionPixelOffset(
                R.dimen.dimen_55dp);

        // Frame width is 0.5625 of the height, so a height of 110 pixels gives 61.
        frameWidth = (int) (frameHeight * 0.5625f);

        setBackgroundColor(getResources().getColor(R.color.grey_bg));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSizeAndState(
                this.getPaddingLeft() + this.getPaddingRight() + this.getSuggestedMinimumWidth(),
                widthMeasureSpec, 1);
        // The height asks for one frame row plus padding.
        final int height = resolveSizeAndState(
                this.getPaddingBottom() + this.getPaddingTop() + frameHeight, heightMeasureSpec, 1);
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first layout counts as a width change from 0, so it also triggers extraction;
        // height-only changes do not.
        if (w != oldw) {
            extractFrames(w);
        }
    }

    private void extractFrames(final int w) {
        TaskRunner.execute(new TaskRunner.BackgroundTask("", 0, "") {
            @Override
            public void execute() {
                try {
                    final LongSparseArray<Bitmap> thumbnailList = new LongSparseArray<>();

                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(getContext(), videoUri);

                    // The duration metadata is in milliseconds; multiplying by 1000 gives
                    // microseconds, the unit getFrameAtTime takes.
                    final long duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                    StatisticsReporter.reportActionWithValue(String.valueOf(duration),
                            "t000_ugc_album_lenth_choose");
                    final int thumbHeight = frameHeight;
                    final int thumbWidth = frameWidth;
                    final int dataSourceWidth = w;
                    // Enough frames to cover the width, rounding up: width 1080 with frame width
                    // 61 gives 18 frames, and a 30000 ms video then gives an interval of 1666666
                    // microseconds.
                    final int numThumbs = (int) Math.ceil(((float) dataSourceWidth / thumbWidth));
                    final long interval = duration / numThumbs;

                    for (int i = 0; i < numThumbs; ++i) {
                        // OPTION_CLOSEST_SYNC takes the nearest sync frame, so a frame can land
                        // near rather than exactly at its interval.
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * interval,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight,
                                    false);
                        } catch (final Exception e) {
                            // If scaling fails the unscaled result is kept, and onDraw skips a
                            // null entry.
                            e.printStackTrace();
                        }
                        thumbnailList.put(i, bitmap);
                    }
                    mediaMetadataRetriever.release();
                    // The array is built only on this task's thread and handed over complete, so
                    // the view never draws a partial set.
                    showFrames(thumbnailList);
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void showFrames(final LongSparseArray<Bitmap> thumbnailList) {
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                // Assigned on the main thread, which is also where onDraw reads it.
                frames = thumbnailList;
                invalidate();
            }
        }, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frames != null) {
            canvas.save();

            int x = 0;

            // Frames are laid left to right, each advancing x by its own width, so a skipped null
            // leaves no gap.
            for (int i = 0; i < frames.size(); i++) {
                final Bitmap bitmap = frames.get(i);

                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, 0, null);
                    x += bitmap.getWidth();
                }
            }
        }
    }

    public void setVideo(final Uri video) {
        videoUri = video;
    }
}
