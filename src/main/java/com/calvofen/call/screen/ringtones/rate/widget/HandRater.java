/*
 * Pairs a StarRater with a hand image and plays a demo. After 200 ms the hand slides right across
 * the stars over two seconds while the star count rises from 1 to 5, with touch on the stars
 * turned off. At the end the caller's listener runs first, then the stars go back to 0, touch is
 * turned on and the hand hides. resetDemo stops a running demo without firing its end callbacks,
 * and getPoint returns the user's star count.
 */
package com.calvofen.call.screen.ringtones.rate.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.phone.call.flash.light.R;

public class HandRater extends FrameLayout {


    @BindView(R.id.star_rater)
    StarRater mStarRater;

    @BindView(R.id.star_rate_hand)
    ImageView mStarRateHand;
    Unbinder unbinder;

    public HandRater(Context context) {
        super(context);
    }

    public HandRater(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandRater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandRater(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Distance the hand travels, in pixels: the star row's measured width plus 20 dp, set once
     * after inflation.
     */
    int handTravel;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        // Measured explicitly because no layout pass has run yet when inflation finishes.
        ViewUtils.measureView(mStarRater);
        handTravel = mStarRater.getMeasuredWidth() + DisplayUtil.dpToPx(AppApplication.getAppContext(), 20);
    }


    public void playDemo(final AnimatorListenerAdapter listener) {
        // Clears an earlier run's listeners so its end callback cannot fire in the middle of this
        // run.
        resetDemo();
        mStarRater.setPoint(0);
        mStarRater.setCanTouch(false);
        mStarRateHand.setVisibility(VISIBLE);

        mStarRateHand
                .animate()
                .setStartDelay(200)
                .translationX(handTravel)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                        // Guards against detach having cleared the bindings before the animation
                        // ended.
                        if (mStarRater != null) {
                            mStarRater.setPoint(0);
                            mStarRater.setCanTouch(true);
                            mStarRateHand.setVisibility(GONE);
                        }
                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (mStarRater != null) {
                            // Maps the animated fraction f to stars with (int)((f + 0.1) * 4 + 1):
                            // f = 0 gives 1, 0.15 gives 2, 0.4 gives 3, 0.65 gives 4 and 0.9 gives
                            // 5; at f = 1 the value is 5.4, and min keeps it at 5.
                            mStarRater.setPoint(
                                    Math.min(5, (int) ((animation.getAnimatedFraction() + 0.1) * 4 + 1))
                            );
                        }
                    }
                })
                .setDuration(2000)
                .start();
    }

    public void resetDemo() {
        if (mStarRateHand != null) {
            mStarRateHand
                    .animate()
                    .setListener(null)
                    .setUpdateListener(null)
                    .cancel();
            mStarRater.setCanTouch(true);
            mStarRateHand.setVisibility(GONE);
        }
    }

    public int getPoint() {
        return mStarRater.getPoint();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
        }
        resetDemo();
    }
}
