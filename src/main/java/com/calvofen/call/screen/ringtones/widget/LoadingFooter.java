/*
 * A list footer whose progress bar and message views are bound with ButterKnife into two fields.
 * Binding happens once inflation finishes, is dropped on detach, and is made again on the next
 * attach, so the fields are set only while the view is bound.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.phone.call.flash.light.R;

/**
 * 加载中尾部
 */

public class LoadingFooter extends FrameLayout {

    /**
     * Both view fields are filled by the generated binding and set to null whenever it is cleared
     * on detach.
     */
    @BindView(R.id.footer_progressbar)
    ProgressBar mFooterProgressbar;
    @BindView(R.id.footer_msg)
    TextView mFooterMsg;

    Unbinder binder;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * binder is set here and again at a later attach, so onDetachedFromWindow relies on the view
     * having been inflated from XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unbound at an earlier detach, so the views are bound again.
        if (binder == null) {
            binder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        binder.unbind();
        // Clearing the reference makes onAttachedToWindow bind again and keeps unbind from running
        // twice on one binding, which would throw.
        binder = null;
    }


}
