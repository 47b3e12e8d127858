/*
 * Hold-to-record button built from a dot view and a RingProgressBar. Pressing the dot asks the
 * listener whether recording may start. Releasing it, or the ring reaching 100, ends the press as
 * finished or cancelled. startRecording, called from outside, drives the ring through a Handler
 * tick every 100 ms, and finishRecord stops the ticks and reports the last progress. The ring end
 * and cancelRecording reuse the touch path by sending a synthetic ACTION_UP to the dot.
 */
package com.calvofen.call.screen.ringtones.custom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

public class VideoRecordButton extends FrameLayout {
    /**
     * True from pointer 0's down until its up; it guards finishRecord so that one press ends only
     * once.
     */
    private boolean pressed;
    private boolean cancelled;
    @BindView(R.id.record_progress)
    RingProgressBar mRecordProgress;
    @BindView(R.id.record_dot)
    View mRecordDot;
    Unbinder unbinder;

    private RecordActionListener recordActionListener;
    private boolean cancelAble;
    private long downTime = SystemClock.uptimeMillis();
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float downY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    downTime = SystemClock.uptimeMillis();
                    // Only pointer id 0 starts a press; when another finger touches down, only
                    // downTime is updated.
                    if (event.getPointerId(event.getActionIndex()) == 0) {
                        result = shouldStartRecord();
                        // The press state resets here, but the ring does not advance until
                        // startRecording is called.
                        tickCount = 0;
                        downY = event.getY();
                        cancelled = false;
                        pressed = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // findPointerIndex returns -1 once pointer 0 has lifted, so moves made by
                    // other fingers are ignored.
                    int index = event.findPointerIndex(0);
                    if (index >= 0) {
                        float y = event.getY(index);
                        // 允许取消时，上滑超过10像素即为取消
                        if (cancelAble && downY - y > 10) cancelled = true;
                        else cancelled = false;
                        if (recordActionListener != null)
                            recordActionListener.onCancelStateChanged(cancelled);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // The pressed check keeps a second ACTION_UP, such as the synthetic one from
                    // the ring end arriving after a real release, from finishing the press twice.
                    if (event.getPointerId(event.getActionIndex()) == 0 && pressed) {
                        finishRecord(cancelled);
                        pressed = false;
                    }
                    break;
            }
            return result;
        }
    };
    /**
     * Message what = 1 is a self-rescheduling tick: each one shows tickCount on the ring,
     * increments it and posts the next after 100 ms. The ring shows 0, 1, 2 and so on, and reaches
     * 100 about 10 s after startRecording.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mRecordProgress.setProgress(tickCount);
                tickCount++;
                sendMessageDelayed(handler.obtainMessage(1), 100);
            }
        }
    };

    public VideoRecordButton(Context context) {
        super(context);
    }

    public VideoRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRecordActionListener(RecordActionListener recordActionListener) {
        this.recordActionListener = recordActionListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        // onTouch runs only while the dot is enabled, so setReady(false) blocks new presses and
        // also the synthetic ACTION_UP events sent below.
        mRecordDot.setOnTouchListener(touchListener);
        mRecordProgress.setOnProgressEndListener(new RingProgressBar.OnProgressEndListener() {
            @Override
            public void onProgressEnd() {
                // When the ring reaches 100, an ACTION_UP at the dot's top-left corner is sent
                // through the dot. The press then ends through the same path as a finger lift and
                // is reported as finished unless cancelled is set.
                MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                        mRecordDot.getLeft(), mRecordDot.getTop(), 0);
                mRecordDot.dispatchTouchEvent(event);
            }
        });
    }

    private boolean shouldStartRecord() {
        return recordActionListener != null && recordActionListener.canStartRecord();
    }

    private int tickCount;

    private void finishRecord(boolean cancelled) {
        // Pending ticks are removed first so that a queued message cannot set the progress again
        // after the reset to 0.
        tickCount = 0;
        handler.removeMessages(1);
        // The progress is read before the reset, so onRecordFinished gets the count reached, for
        // example 37 after about 3.7 s.
        int count = mRecordProgress.getProgress();
        mRecordProgress.setProgress(0);
        endPressAnimation();
        if (!cancelled) {
            setReady(false);//录制中不允许连续录制，这里要先取消准备状态
            if (recordActionListener != null) recordActionListener.onRecordFinished(count);
        } else {
            if (recordActionListener != null) recordActionListener.onRecordCancelled();
        }
    }

    public void setReady(boolean enable) {
        mRecordDot.setEnabled(enable);
    }

    private void startPressAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator dotScaleX = ObjectAnimator.ofFloat(mRecordDot, "scaleX", 1.0F, 0.5F);
        ObjectAnimator dotScaleY = ObjectAnimator.ofFloat(mRecordDot, "scaleY", 1.0F, 0.5F);
        ObjectAnimator progressScaleX = ObjectAnimator.ofFloat(mRecordProgress, "scaleX", 1.0F, 2.0F);
        ObjectAnimator progressScaleY = ObjectAnimator.ofFloat(mRecordProgress, "scaleY", 1.0F, 2.0F);
        animatorSet.playTogether(dotScaleX, dotScaleY, progressScaleX, progressScaleY);
        animatorSet.setDuration(250).start();
    }

    private void endPressAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator dotScaleX = ObjectAnimator.ofFloat(mRecordDot, "scaleX", 0.5F, 1.0F);
        ObjectAnimator dotScaleY = ObjectAnimator.ofFloat(mRecordDot, "scaleY", 0.5F, 1.0F);
        ObjectAnimator progressScaleX = ObjectAnimator.ofFloat(mRecordProgress, "scaleX", 2.0F, 1.0F);
        ObjectAnimator progressScaleY = ObjectAnimator.ofFloat(mRecordProgress, "scaleY", 2.0F, 1.0F);
        animatorSet.playTogether(dotScaleX, dotScaleY, progressScaleX, progressScaleY);
        animatorSet.setDuration(250).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(1);
        unbinder.unbind();
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    public void startRecording() {
        // Pending ticks are cleared so that repeated calls do not run two loops at once; the first
        // tick is sent without delay and shows 0.
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
        mRecordProgress.setProgress(0);
        startPressAnimation();
    }

    public void cancelRecording() {
        // Setting cancelled before dispatching makes the synthetic ACTION_UP end the press as
        // cancelled; nothing happens if no press is active, because pressed is false.
        cancelled = true;
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                mRecordDot.getLeft(), mRecordDot.getTop(), 0);
        mRecordDot.dispatchTouchEvent(event);
    }

    public interface RecordActionListener {
        /**
         * 在手指按下时调用
         *
         * @return 是否允许开始录制
         */
        boolean canStartRecord();

        /**
         * 在手指移动时调用，为true表示正在取消录制
         */
        void onCancelStateChanged(boolean cancel);

        /**
         * 录制完成时调用此方法，参数为进度条的进度
         */
        void onRecordFinished(int progress);

        /**
         * 录制取消时调用此方法
         */
        void onRecordCancelled();
    }
}
