/*
 * Settings row that inflates a layout with an icon, a title, a description, a checkbox and an
 * arrow, binds them with ButterKnife, and fills them from XML attributes. A style value picks the
 * trailing control: none, the checkbox, or the arrow. The title, description and icon hide
 * themselves when their value is absent. Bindings are released on detach and restored on the next
 * attach, and every setter needs bound views.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.phone.call.flash.light.R;

public class SettingItem extends RelativeLayout {
    @BindView(R.id.setting_iv)
    ImageView    mSettingIv;
    @BindView(R.id.setting_checker)
    CheckBox     mSettingChecker;
    @BindView(R.id.setting_tv_title)
    TextView     mSettingTvTitle;
    @BindView(R.id.setting_tv_desc)
    TextView     mSettingTvDesc;
    @BindView(R.id.setting_arrow)
    ImageView    mSettingArrow;
    /**
     * Non-null while the child views are bound. It is null from a detach until the next attach.
     */
    Unbinder unbinder;

    public SettingItem(Context context) {
        super(context);
        initView(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Lets the row itself receive clicks.
        setClickable(true);
        inflate(context, R.layout.widget_setting_item, this);
        // Binding must precede the attribute block, because the setters it calls write to the
        // bound views.
        unbinder = ButterKnife.bind(this);
        // When the row is created in code without attributes, each child keeps its layout
        // defaults.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.SettingItem);

            // -1 marks an absent attribute; setTitle and setDesc hide their view for it.
            int titleRes = ta.getResourceId(R.styleable.SettingItem_settingTitle, -1);
            int descRes = ta.getResourceId(R.styleable.SettingItem_settingDesc, -1);
            Drawable ivIcon = ta.getDrawable(R.styleable.SettingItem_settingIcon);
            // 0 hides both trailing controls, 1 shows the checkbox, and 2 shows the arrow. An
            // absent attribute means 0.
            int style = ta.getInt(R.styleable.SettingItem_settingStyle, 0);
            boolean isChecked = ta.getBoolean(R.styleable.SettingItem_settingChecked, false);
            setTitle(titleRes);
            setDesc(descRes);
            setStyle(style);
            setCheck(isChecked);
            setIcon(ivIcon);
            // Released after all values are read; the TypedArray is not used again.
            ta.recycle();
        }
        setClickable(true);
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
        // unbind nulls every bound field, so the setters below fail until onAttachedToWindow binds
        // again.
        if(unbinder!=null)unbinder.unbind();
        unbinder = null;
    }

    public void setTitle(int resid) {
        // -1 hides the title. Any other value must be a valid string resource id.
        if (resid == -1) {
            mSettingTvTitle.setVisibility(GONE);
        } else {
            mSettingTvTitle.setVisibility(VISIBLE);
            mSettingTvTitle.setText(resid);
        }
    }

    public void setDesc(int resid) {
        // Same -1 rule as setTitle, applied to the description.
        if (resid == -1) {
            mSettingTvDesc.setVisibility(GONE);
        } else {
            mSettingTvDesc.setVisibility(VISIBLE);
            mSettingTvDesc.setText(resid);
        }
    }

    public void setStyle(int style) {
        // Values other than 0, 1 and 2 leave both controls unchanged.
        switch (style) {
            case 0:
                ViewUtils.hide(mSettingChecker);
                ViewUtils.hide(mSettingArrow);
                break;
            case 1:
                ViewUtils.show(mSettingChecker);
                ViewUtils.hide(mSettingArrow);
                break;
            case 2:
                ViewUtils.hide(mSettingChecker);
                ViewUtils.show(mSettingArrow);
                break;
            default:
                break;
        }
    }

    public void setCheck(boolean ischeck) {
        // Changes the checked state even while setStyle keeps the checkbox hidden.
        mSettingChecker.setChecked(ischeck);
    }

    public void setIcon(Drawable resId) {
        // null, as from an absent settingIcon attribute, removes the icon from layout.
        if (resId == null) {
            mSettingIv.setVisibility(GONE);
        } else {
            mSettingIv.setVisibility(VISIBLE);
            mSettingIv.setImageDrawable(resId);
        }
    }
}
