/*
 * Shows one Facebook native ad on the settings screen by filling ButterKnife-bound views with its
 * title, body, call-to-action text and image. setAd hides the view, fills it only for ad kind 1,
 * records the show, and then asks SettingAdManager to refresh. Views are bound after inflation and
 * bound again when the view is reattached after a detach released them. Event bus registration
 * follows the same attach and detach cycle. The view hides itself when its close image is tapped,
 * or when an IntHolder event with value 5 arrives; only the event path records a close.
 */
package com.calvofen.call.screen.ringtones.ad.setting.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.ad.setting.SettingAdManager;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.widget.RoundLayout;
import com.facebook.ads.NativeAd;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingNativeAdView extends RoundLayout {
    @BindView(R.id.ad_btn_action)
    CardView mAdBtnAction;
    @BindView(R.id.ad_iv_logo)
    ImageView mAdIvLogo;
    @BindView(R.id.ad_tv_title)
    TextView mAdTvTitle;
    @BindView(R.id.ad_tv_content)
    TextView mAdTvContent;
    @BindView(R.id.ad_btn_action_real)
    Button mAdButtonReal;
    Unbinder unbinder;
    /**
     * The last ad passed to setAd, kept so a later close event can report against its scene and
     * module. It is null until setAd runs, and then a close event only hides the view.
     */
    private SettingAdManager.SettingAd adData;

    public SettingNativeAdView(Context context) {
        super(context);
    }

    public SettingNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding needs the inflated children, so it happens here. The returned Unbinder is kept
        // so onDetachedFromWindow can release the view references.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unbound at an earlier detach, so the views are bound again.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
        // Paired with the unregister in onDetachedFromWindow, so close events arrive only while
        // the view is attached.
        AppApplication.getEventBus().register(this);
    }

    /**
     * Starts hidden so an unsupported kind leaves nothing on screen. For example, adKind 2 logs an
     * error, stays GONE and records no show. A refresh is requested in every case.
     */
    public void setAd(SettingAdManager.SettingAd ad) {
        adData = ad;
        setVisibility(GONE);
        boolean show = false;
        final int curAdType = ad.adInfo.adKind;
        switch (curAdType) {
            case 1:
                bindAdViews(ad);
                show = true;
                break;
            default:
                Log.e("SettingNativeAdView", "showFlowNativeAd: unknown ad type:" + curAdType);
                break;
        }
        if (show) {
            setVisibility(VISIBLE);
            AdStatTracker.recordShow(ad.scene, ad.adInfo.moduleInfo);
        }
        SettingAdManager.getInstance().refreshAd();
    }

    private void bindAdViews(SettingAdManager.SettingAd ad) {
        // The fields are read with no null check, so a kind-1 ad must carry fbNativeAd.
        final NativeAd nativeAd = ad.adInfo.fbNativeAd;
        String adTitle = nativeAd.getAdTitle();
        String adDescription = nativeAd.getAdBody();
        String adCallTitle = nativeAd.getAdCallToAction();

        //注册监听器
        nativeAd.registerViewForInteraction(mAdBtnAction);
        // Only the action card is registered with the SDK. Taps on the title, body and logo are
        // therefore replayed as a click on that card.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdBtnAction.performClick();
            }
        };
        mAdTvTitle.setOnClickListener(onClickListener);
        mAdTvContent.setOnClickListener(onClickListener);
        mAdIvLogo.setOnClickListener(onClickListener);
        mAdIvLogo.setImageBitmap(ad.adImage);

        mAdTvTitle.setText(adTitle);
        mAdTvContent.setText(adDescription);
        mAdButtonReal.setText(adCallTitle);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(IntHolder holder) {
        // Only value 5 is acted on; any other value is ignored by this view.
        if (holder.value == 5) {
            if (adData != null) {
                AdStatTracker.recordClose(adData.scene, adData.adInfo.moduleInfo);
            }
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppApplication.getEventBus().unregister(this);
        // The null check stops a second detach from unbinding again, which would throw. Clearing
        // the field tells onAttachedToWindow to bind again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick({R.id.ad_iv_choice, R.id.ad_iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The close button only hides the view and, unlike onAdCloseEvent, records no close.
            case R.id.ad_iv_close:
                setVisibility(GONE);
                break;
            case R.id.ad_iv_choice:
                AdStatTracker.openFacebookAdChoices();
                break;
            default:
                break;
        }
    }
}
