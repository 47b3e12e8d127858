/*
 * Shows five star images and keeps a rating from 0 to 5 in point; setPoint fills the first point
 * stars and empties the rest. A touch that starts on a star sets the rating to that star's number.
 * This works only while canTouch is true, and HandRater switches canTouch off during its demo.
 */
package com.calvofen.call.screen.ringtones.rate.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

public class StarRater extends LinearLayout {


    /**
     * False until setCanTouch(true) is called, so touches do nothing before HandRater's demo ends
     * or is reset.
     */
    private boolean canTouch;

    @BindView(R.id.start_five)
    ImageView mStartFive;
    @BindView(R.id.start_four)
    ImageView mStartFour;
    @BindView(R.id.start_three)
    ImageView mStartThree;
    @BindView(R.id.start_two)
    ImageView mStartTwo;
    @BindView(R.id.start_one)
    ImageView mStartOne;

    public StarRater(Context context) {
        super(context);
    }

    public StarRater(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarRater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StarRater(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    Unbinder unbinder;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        // Star numbers follow the order one to five, whatever order the fields are declared in.
        bindStarTouch(mStartOne, 1);
        bindStarTouch(mStartTwo, 2);
        bindStarTouch(mStartThree, 3);
        bindStarTouch(mStartFour, 4);
        bindStarTouch(mStartFive, 5);
    }


    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    private void bindStarTouch(ImageView imageView, final int star) {
        // Being clickable makes the image keep the gesture, since the touch listener below never
        // consumes it.
        imageView.setClickable(true);
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the start of a gesture counts, so dragging across the stars does not change
                // the rating.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && canTouch) {
                    setPoint(star);
                }
                return false;
            }
        });
    }

    /**
     * Current rating, with 0 meaning none; RateDialog treats 0 as no choice.
     */
    int point;

    public void setPoint(int point) {
        // Skipping an unchanged value means HandRater's per-frame updates swap images only when
        // the star count changes.
        if (this.point == point) {
            return;
        }
        this.point = point;
        setPointInner(this.point);
    }

    private void setPointInner(int point) {
        // A value outside 0 to 5 matches no case, so it is stored but the images stay as they
        // were.
        switch (point) {
            case 0:
                emptyStars(mStartOne, mStartTwo, mStartThree, mStartFour, mStartFive);
                break;
            case 1:
                fillStars(mStartOne);
                emptyStars(mStartTwo, mStartThree, mStartFour, mStartFive);
                break;
            case 2:
                fillStars(mStartOne, mStartTwo);
                emptyStars(mStartThree, mStartFour, mStartFive);
                break;
            case 3:
                fillStars(mStartOne, mStartTwo, mStartThree);
                emptyStars(mStartFour, mStartFive);
                break;
            case 4:
                fillStars(mStartOne, mStartTwo, mStartThree, mStartFour);
                emptyStars(mStartFive);
                break;
            case 5:
                fillStars(mStartOne, mStartTwo, mStartThree, mStartFour, mStartFive);
                break;
        }
    }

    public int getPoint() {
        return point;
    }

    private void fillStars(ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            imageView.setImageResource(R.drawable.rate_star_full);
        }
    }


    private void emptyStars(ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            imageView.setImageResource(R.drawable.rate_star_empty);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
