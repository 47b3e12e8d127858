/*
 * FrameLayout whose height is measured from the width constraint, so it comes out square under an
 * exact width.
 */
package com.calvofen.call.screen.ringtones.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With an exact 300 px width, the height spec also becomes exactly 300 px, whatever height the
     * parent offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 强制为宽度
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
