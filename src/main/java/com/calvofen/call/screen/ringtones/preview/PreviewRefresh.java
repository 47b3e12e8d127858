/*
 * Turns an upward drag into a refresh request. Each move shifts the refresh text by its
 * translationY, clamped between 0 and -REFRESH_DISTANCE. A release beyond two thirds of that
 * distance calls the listener at once. A fast upward fling beyond one quarter starts the Scroller
 * instead; computeScroll applies each frame and calls the listener when the fling ends. Any other
 * release snaps the text back to 0. Only the pointer in activePointerId drives the drag.
 */
package com.calvofen.call.screen.ringtones.preview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.phone.call.flash.light.R;

public class PreviewRefresh extends RelativeLayout {

  @BindView(R.id.iv_preview_arrow)
  ImageView mIvPreviewArrow;
  @BindView(R.id.tv_preview_refresh)
  TextView mTvPreviewRefresh;
  Unbinder unbinder;
  /**
   * 204 dp converted to pixels once, when the class loads, using the application context; for
   * example, density 3 gives 612.
   */
  private static final int REFRESH_DISTANCE = DisplayUtil.dpToPx(AppApplication.getAppContext(), 204.0F);
  /**
   * -1 means no pointer is being tracked.
   */
  private int activePointerId = -1;
  private OnRefreshListener refreshListener;
  private VelocityTracker velocityTracker;
  private int minFlingVelocity;
  private float maxFlingVelocity;
  private Scroller scroller;
  private float lastTouchY = 0;
  private boolean vibrated;
  /**
   * Set when a fling starts, so that computeScroll calls the listener after the fling ends.
   */
  private boolean pendingRefresh;
  Vibrator vibrator;

  public PreviewRefresh(Context context) {
    super(context);
  }

  public PreviewRefresh(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PreviewRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public PreviewRefresh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    unbinder = ButterKnife.bind(this);
    initScroller();
  }

  private void initScroller() {
    Resources resources = getContext().getResources();
    final float density = resources.getDisplayMetrics().density;
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    // 400 dp per second in pixels; for example, density 2 gives 800.
    minFlingVelocity = (int) (400 * density);
    scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // While a fling runs, touches go to the RelativeLayout default and the drag state is left
    // alone.
    if (!scroller.isFinished()) {
      return super.onTouchEvent(ev);
    }
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN: {
        // Only the first finger resets the state. Another finger becomes the active pointer and
        // continues from the current translation.
        if (activePointerId == -1) {
          resetState();
        }
        final int index = MotionEventCompat.getActionIndex(ev);
        lastTouchY = ev.getY(index);
        activePointerId = ev.getPointerId(index);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        int index = ev.findPointerIndex(activePointerId);
        // If the active pointer is missing from the event, the gesture is dropped and the text
        // snaps back.
        if (index == -1) {
          resetState();
          return true;
        }
        float y = ev.getY(index);
        // A finger moving up gives a negative dy, which pulls the text further up.
        float dy = y - lastTouchY;
        lastTouchY = y;
        dragBy(dy);
        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_CANCEL: {
        // Lifting a finger that is not the active one changes nothing. Lifting the active one ends
        // the gesture even if other fingers stay down.
        if (!(activePointerId == ev.getPointerId(ev.getActionIndex()))) {
          break;
        }
        if (isPastRefreshThreshold()) {
          notifyRefresh();
          resetState();
          break;
        }
        // Velocity is measured in pixels per second, capped at maxFlingVelocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int velocityY = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
        // Fast upward fling past a quarter of the distance: finish the pull with a fling
        if (mTvPreviewRefresh.getTranslationY() < -REFRESH_DISTANCE * 1/4f && velocityY < 0 && Math.abs(velocityY) > minFlingVelocity) {
          // The distance still left to the full pull. For example, with REFRESH_DISTANCE 612 and
          // translation -200, it is -412; it is passed as both Y bounds of the fling.
          int remainDistance = (int) (-REFRESH_DISTANCE - mTvPreviewRefresh.getTranslationY());
          pendingRefresh = true;
          scroller.fling(0, (int) mTvPreviewRefresh.getTranslationY(), 0, velocityY, 0, 0, remainDistance, remainDistance);
          // The vibration marks the start of the fling.
          vibrateOnce();
          invalidate();
          break;
        }
        resetState();
        break;
      }
    }
    return true;
  }

  @Override
  public void computeScroll() {
    super.computeScroll();
    // Each frame applies the scroller's current Y. Once the fling is done, the pending refresh
    // fires exactly once, because the flag is cleared before the listener runs.
    if (!scroller.isFinished() && scroller.computeScrollOffset()) {
      mTvPreviewRefresh.setTranslationY(scroller.getCurrY());
      postInvalidate();
    } else if (pendingRefresh) {
      pendingRefresh = false;
      notifyRefresh();
      resetState();
    }
  }

  private void dragBy(float dy) {
    float translationY = mTvPreviewRefresh.getTranslationY();
    // For example, with translation -600, dy -30 and distance 612, the result is clamped to -612;
    // downward moves stop at 0.
    translationY = Math.max(-REFRESH_DISTANCE, Math.min(0, translationY + dy));
    mTvPreviewRefresh.setTranslationY(translationY);
    if (isPastRefreshThreshold()) {
      // Vibrates only while moving up and only once per crossing. Falling back below the threshold
      // clears vibrated, so crossing it again vibrates again.
      if (dy < 0 && !vibrated) {
        vibrateOnce();
      }
    } else {
      vibrated = false;
    }
  }

  private void resetState() {
    mTvPreviewRefresh.setTranslationY(0);
    activePointerId = -1;
    lastTouchY = 0;
    pendingRefresh = false;
    // Recycled and set to null; onTouchEvent obtains a new tracker on the next event.
    if (velocityTracker != null) {
      velocityTracker.clear();
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }

  private boolean isPastRefreshThreshold() {
    // True past two thirds of the distance; with 612 px, that means below -408.
    return mTvPreviewRefresh.getTranslationY() < -REFRESH_DISTANCE * 2 / 3f;
  }

  private void vibrateOnce() {
    if (vibrator == null) {
      vibrator =
          (Vibrator) AppApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }
    // A 50 ms vibration; the system service is looked up lazily on first use.
    vibrator.vibrate(50);
    vibrated = true;
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops a running fling so it cannot keep moving the text after detach.
    if (scroller != null && !scroller.isFinished()) {
      scroller.abortAnimation();
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  private void notifyRefresh() {
    if (refreshListener != null) {
      refreshListener.onRefresh();
    }
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    this.refreshListener = listener;
  }

  public interface OnRefreshListener {
    void onRefresh();
  }
}
