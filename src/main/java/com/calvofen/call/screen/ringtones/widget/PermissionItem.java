/*
 * Permission row that inflates a layout with a title, a description, a granted icon and a set
 * button, then binds those views with ButterKnife. setStatus shows exactly one of the icon and the
 * button. A click on the set button reaches onViewClicked through the binding's debounced
 * listener, and onViewClicked passes this row to the listener stored by setOnClickListener.
 * Bindings are released on detach and restored on the next attach, so the setters need bound
 * views.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.phone.call.flash.light.R;

public class PermissionItem extends RelativeLayout {
    @BindView(R.id.permission_granted)
    ImageView mPermissionGranted;
    @BindView(R.id.permission_set)
    TextView  mPermissionSet;
    @BindView(R.id.setting_tv_title)
    TextView  mSettingTvTitle;
    @BindView(R.id.setting_tv_desc)
    TextView  mSettingTvDesc;
    /**
     * Non-null while the child views are bound. It is null between a detach and the next attach.
     */
    Unbinder unbinder;
    /**
     * Only onViewClicked calls this listener. Because setOnClickListener never calls super, the
     * row itself gets no View click listener.
     */
    private OnClickListener clickListener;

    public PermissionItem(Context context) {
        super(context);
        initView(context, null);
    }

    public PermissionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PermissionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PermissionItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflation comes first because ButterKnife.bind below looks up these children by id.
        inflate(context, R.layout.widget_permission_item, this);
        // Adds 6 dp of top and bottom padding at run time only, not in the layout editor preview.
        if (!isInEditMode()) {
            setPadding(0, DisplayUtil.dpToPx(getContext(), 6.0F), 0, DisplayUtil.dpToPx(getContext(),
                    6.0F));
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unbound at an earlier detach, so the views are bound again.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unbind nulls every bound field, so setTitle, setDesc and setStatus need the row attached
        // again before they are used.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setTitle(int resid) {
        // Every call makes the title visible; nothing in this class hides it again.
        mSettingTvTitle.setVisibility(VISIBLE);
        mSettingTvTitle.setText(resid);
    }

    public void setDesc(int resid) {
        mSettingTvDesc.setVisibility(VISIBLE);
        mSettingTvDesc.setText(resid);
    }

    public void setStatus(boolean enabled) {
        // true shows the granted icon and removes the set button from layout. false does the
        // reverse.
        if (enabled) {
            mPermissionGranted.setVisibility(VISIBLE);
            mPermissionSet.setVisibility(GONE);
        } else {
            mPermissionGranted.setVisibility(GONE);
            mPermissionSet.setVisibility(VISIBLE);
        }
    }

    @OnClick(R.id.permission_set)
    public void onViewClicked() {
        // Passes this row, not the button, as the clicked view.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    /**
     * Stores the listener notified when the permission action is clicked.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Replaces any earlier listener. null stops clicks from being forwarded.
        clickListener = l;
    }
}
