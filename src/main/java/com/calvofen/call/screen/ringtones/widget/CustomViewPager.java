/*
 * Blocks paging until setCanScroll(true): while canScroll is false both touch handlers return
 * false at once, so ViewPager never sees the events and children still receive them.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean canScroll = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

}
