/*
 * Shows the held home ad in a window as wide as the screen and only as tall as its content,
 * filling the banner, logo, title, text and action button from the adapter. onCreate sets up each
 * way to close the screen before it chooses how to draw the ad: a Facebook native ad first,
 * otherwise the own-format ad, otherwise the activity finishes at once. Each renderer records one
 * show under the adapter's count value. onDestroy undoes the Home-key and event bus registrations
 * and then calls the adapter's refresh, so every way out of the screen ends in that refresh.
 */
package com.calvofen.call.screen.ringtones.ad.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.home.HomeAdAdapter;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.receiver.HomeWatcherReceiver;
import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog-style activity for the native home ad (Facebook kind 1, own kind 2) held by
 * HomeAdManager, shown after the Home key. It closes on the close icon, Home key, Back, a click or
 * close event value 4.
 */
public class HomeNativeAdActivity extends AppCompatActivity {

    /**
     * Source of the ad and its display data. Its position is compared with close events, and its
     * refresh runs when the activity is destroyed.
     */
    private HomeAdAdapter adAdapter = new HomeAdAdapter();
    /**
     * Kept in a field so that onDestroy can remove the same callback instance that onCreate added.
     */
    private HomeWatcherReceiver.HomeKeyCallback homeKeyCallback;

    private ImageView mAdIvBanner;
    private View mFbNativeAdMediaLayout;
    private ImageView mAdIvLogo;
    private TextView mAdTvTitle;
    private TextView mAdTvContent;
    private Button mAdBtnAction;

    public static Intent newIntent(Context context) {
        return new Intent(context, HomeNativeAdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dialog_enter_native);
        // Set after setContentView so the dialog-style window spans the screen width but wraps its
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAdIvBanner = findViewById(R.id.ad_iv_banner);
        mFbNativeAdMediaLayout = findViewById(R.id.ad_fb_native_ad_media_layout);
        mAdIvLogo = findViewById(R.id.ad_iv_logo);
        mAdTvTitle = findViewById(R.id.ad_tv_title);
        mAdTvContent = findViewById(R.id.ad_tv_content);
        mAdBtnAction = findViewById(R.id.ad_btn_action);
        // The banner container is hidden for both ad kinds; only the native layout is filled.
        findViewById(R.id.ad_banner_root).setVisibility(View.GONE);
        findViewById(R.id.ad_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeKeyCallback = new HomeWatcherReceiver.HomeKeyCallback() {
            @Override
            public void onHomeKey() {
                finish();
            }
        };
        // Both this registration and the event bus one below are paired with removals in
        // onDestroy.
        HomeWatcherReceiver.addHomeListener(homeKeyCallback);
        AppApplication.getEventBus().register(this);

        // The Facebook ad is checked before the own ad. A null holder, or one with neither kind,
        // closes the activity at once, and that still runs onDestroy and the adapter refresh.
        AdHolder holder = adAdapter.getHolder();
        if (holder != null && holder.hasFbNativeAd()) {
            showFacebookAd(holder);
        } else if (holder != null && holder.hasCsAdInfo()) {
            showOwnAd(holder);
        } else {
            finish();
        }
    }

    /**
     * Draws the own-format ad in the plain image banner instead of the Facebook media view. The
     * adapter's cover bitmap is used when present; otherwise ImageLoader fills the banner and
     * shows the default banner drawable while loading and on error. The title falls back to the
     * banner title when the name is empty, and the text falls back to the banner description when
     * the recommendation message is empty. A tap on the button or the banner records a click and
     * finishes.
     */
    private void showOwnAd(final AdHolder holder) {
        AdInfoBean adInfo = holder.csAdInfo;
        mFbNativeAdMediaLayout.setVisibility(View.GONE);
        mAdIvBanner.setVisibility(View.VISIBLE);
        Bitmap cover = adAdapter.getCover();
        if (cover != null) {
            mAdIvBanner.setImageBitmap(cover);
        } else {
            ImageLoader.with(this).load(adAdapter.getTitle()).placeholder(R.drawable.ad_banner_bg)
                    .error(R.drawable.ad_banner_bg).into(mAdIvBanner);
        }
        if (adAdapter.getIcon() != null) {
            mAdIvLogo.setImageBitmap(adAdapter.getIcon());
        } else {
            mAdIvLogo.setImageResource(R.drawable.ad_icon_default);
        }
        mAdTvTitle.setText(TextUtils.isEmpty(adInfo.getName()) ? adInfo.getBannerTitle() : adInfo.getName());
        mAdTvContent.setText(TextUtils.isEmpty(adInfo.getRemdMsg()) ? adInfo.getBannerDescribe() : adInfo.getRemdMsg());
        mAdBtnAction.setText(R.string.ad_action_default);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdStatTracker.recordClick(adAdapter.getCount(), holder.moduleInfo);
                finish();
            }
        };
        mAdBtnAction.setOnClickListener(click);
        mAdIvBanner.setOnClickListener(click);
        // The show is recorded once per render, as soon as the views are filled.
        AdStatTracker.recordShow(adAdapter.getCount(), holder.moduleInfo);
    }

    /**
     * The configured click mode decides which views forward a tap to the registered button: 0
     * title, logo and banner, 1 title and logo, 2 or more the button only.
     */
    private void showFacebookAd(AdHolder holder) {
        NativeAd nativeAd = holder.fbNativeAd;
        // Facebook ads use the media view, so the plain banner is hidden.
        mAdIvBanner.setVisibility(View.GONE);
        mFbNativeAdMediaLayout.setVisibility(View.VISIBLE);
        ((MediaView) findViewById(R.id.ad_fb_native_ad_media)).setNativeAd(nativeAd);
        mAdIvLogo.setImageBitmap(adAdapter.getIcon());
        mAdTvTitle.setText(nativeAd.getAdTitle());
        mAdTvContent.setText(nativeAd.getAdBody());
        mAdBtnAction.setText(nativeAd.getAdCallToAction());
        // Only the action button is registered with the SDK. The title, logo and banner reach the
        // ad's click handling by calling performClick on this button.
        nativeAd.registerViewForInteraction(mAdBtnAction);
        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdBtnAction.performClick();
            }
        };
        // A negative value passes both checks below, so it behaves like mode 0.
        int clickMode = adAdapter.getAdType();
        if (clickMode < 2) {
            mAdTvTitle.setOnClickListener(forward);
            mAdIvLogo.setOnClickListener(forward);
        }
        if (clickMode < 1) {
            mAdIvBanner.setOnClickListener(forward);
        }
        AdStatTracker.recordShow(adAdapter.getCount(), holder.moduleInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(IntHolder closePos) {
        // Events for other positions are ignored, so closing another placement leaves this screen
        // open.
        if (closePos.value == adAdapter.getPosition()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeWatcherReceiver.removeHomeListener(homeKeyCallback);
        AppApplication.getEventBus().unregister(this);
        // Runs after both unregistrations, whatever made the activity finish.
        adAdapter.refresh();
    }
}
