/*
 * Shows one prepared ad in a dialog-sized window. It reads it from the EnterAdSourceAdapter's
 * holder and picks a renderer by the holder's adKind. Kinds 1, 2, 8 and 9 fill the shared native
 * card under mNativeRoot, while kinds 4, 5 and 10 put an SDK view into mBannerRoot. Each renderer
 * fills the views, wires clicks and records statistics through AdStatTracker, using the adapter's
 * count. The screen is closed by the close button, the home key callback, an EventBus IntHolder
 * event that matches the adapter position, a click, or an absent or incomplete ad. Every close
 * path goes through finish, which clears the static isActive flag and registers the FlowAdManager
 * idle handler. onDestroy undoes the home watcher, EventBus and view bindings set up in onCreate.
 */
package com.calvofen.call.screen.ringtones.ad.appenter.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Priority;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdSourceAdapter;
import com.calvofen.call.screen.ringtones.ad.appenter.TriangleCoverDrawable;
import com.calvofen.call.screen.ringtones.ad.flow.FlowAdManager;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.receiver.HomeWatcherReceiver;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;
import com.phone.call.flash.light.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterNativeAdActivity extends AppCompatActivity {
    /**
     * Source of everything shown: the holder, the cover and icon bitmaps, the count passed to the
     * statistics calls, the position compared against close events, and the adType used for
     * Facebook click wiring.
     */
    private EnterAdSourceAdapter adPresenter = new EnterAdSourceAdapter();
    /**
     * Static, so it is shared by every instance; onCreate sets it to true, and both finish and
     * onDestroy set it back to false.
     */
    public static boolean isActive = false;

    @BindView(R.id.ad_iv_banner)
    ImageView mAdIvBanner;
    @BindView(R.id.ad_v_banner_cover)
    View mAdVBannerCover;
    @BindView(R.id.ad_iv_logo)
    ImageView mAdIvLogo;
    @BindView(R.id.ad_tv_title)
    TextView mAdTvTitle;
    @BindView(R.id.ad_tv_content)
    TextView mAdTvContent;
    @BindView(R.id.ad_btn_action)
    Button mAdBtnAction;
    @BindView(R.id.ad_ll_native_content)
    ViewGroup mAdLlNativeContent;
    @BindView(R.id.ad_native_root)
    ViewGroup mNativeRoot;
    @BindView(R.id.ad_banner_root)
    FrameLayout mBannerRoot;
    @BindView(R.id.ad_cv_root)
    ViewGroup mAdCvRoot;
    @BindView(R.id.ad_iv_close)
    ImageView mAdClose;

    @BindView(R.id.ad_fb_decor)
    LinearLayout mFbDecor;
    @BindView(R.id.ad_iv_tag)
    ImageView mAdIvTag;
    @BindView(R.id.ad_fb_native_ad_media_layout)
    FrameLayout mFbNativeAdMediaLayout;
    @BindView(R.id.ad_fb_native_ad_media)
    MediaView mFbNativeAdMedia;

    private Unbinder unbinder;

    /**
     * The same callback instance is kept so that unregisterHomeWatcher can remove exactly what
     * registerHomeWatcher added.
     */
    private HomeWatcherReceiver.HomeKeyCallback homeWatchListener;
    /**
     * Set only by the MoPub banner path; releaseAds and finish destroy it when it is non-null.
     */
    private MoPubView moPubView;
    /**
     * Set only by the AdMob banner path; the native AdMob methods declare their own local adView
     * that hides this field.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.activity_ad_dialog_enter_native);
        registerHomeWatcher();
        // Called after setContentView so the window spans the screen width but is only as tall as
        // the ad card.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must come before showAd, because every view field stays null until the binding is made.
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        showAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows nothing and finishes when the holder or its rawAd is missing. Otherwise each adKind
     * picks one of the two layout roots and one renderer, and any kind not listed also finishes.
     */
    private void showAd() {
        // Set for every kind; the Facebook path hides this cover again in setupFbLayout.
        mAdVBannerCover.setBackgroundDrawable(new TriangleCoverDrawable());
        AdHolder holder = adPresenter.getHolder();
        if (holder != null && holder.rawAd != null) {
            int adKind = holder.adKind;
            // Default visibility for all kinds: banner image shown and Facebook media hidden. Only
            // kind 1 swaps the two before rendering.
            ViewUtils.show(mAdIvBanner);
            ViewUtils.hide(mFbNativeAdMediaLayout);
            switch (adKind) {
                case 2: {
                    switchAdLayout(true);
                    showBannerAd(holder);
                    break;
                }
                case 1: {
                    ViewUtils.hide(mAdIvBanner);
                    ViewUtils.show(mFbNativeAdMediaLayout);
                    switchAdLayout(true);
                    showFacebookAd(holder);
                    break;
                }
                case 8: {
                    switchAdLayout(true);
                    showAdMobContentAd(holder);
                    break;
                }
                case 9: {
                    switchAdLayout(true);
                    showAdMobInstallAd(holder);
                    break;
                }
                case 4: {
                    switchAdLayout(false);
                    showMoPubBanner(holder);
                    break;
                }
                case 5: {
                    switchAdLayout(false);
                    showMoPubNative(holder);
                    break;
                }
                case 10: {
                    switchAdLayout(false);
                    showAdMobBanner(holder);
                    break;
                }
                default:
                    Log.e("ad_sdk_EnterActivity", "showFakeFullScreenAd: unknown ad type:" + adKind);
                    finish();
                    break;
            }
        } else {
            Log.e("ad_sdk_EnterActivity", "showFakeFullScreenAd: not ad to show!!!");
            finish();
        }
    }

    /**
     * Exactly one root is visible afterwards: true shows the native card and hides the banner
     * container, false does the reverse.
     */
    private void switchAdLayout(boolean isNativeAd) {
        mBannerRoot.setVisibility(isNativeAd ? View.GONE : View.VISIBLE);
        mNativeRoot.setVisibility(isNativeAd ? View.VISIBLE : View.GONE);
    }

    /**
     * Facebook-only adjustments: shows the decor, pushes the logo down by a 14 dp top margin, and
     * hides the tag and the triangle cover.
     */
    private void setupFbLayout() {
        mFbDecor.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mAdIvLogo.getLayoutParams();
        mlp.topMargin = DisplayUtil.dpToPx(14.0F);
        mAdIvLogo.setLayoutParams(mlp);
        mAdIvTag.setVisibility(View.GONE);
        mAdVBannerCover.setVisibility(View.GONE);
    }

    /**
     * The MoPub SDK builds and renders the view itself. Impressions and clicks are recorded from
     * the SDK listener rather than through reportImpression, so a show is counted only when MoPub
     * reports one. A click closes the screen 500 ms later through AppApplication.postDelayed,
     * instead of at once as reportClick does.
     */
    private void showMoPubNative(final AdHolder holder) {
        NativeAd nativeAd = holder.mopubNative;
        View adView = nativeAd.createAdView(this, null);
        nativeAd.renderAdView(adView);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                if (holder != null) {
                    AdStatTracker.recordShow(adPresenter.getCount(), holder.moduleInfo);
                }
            }

            @Override
            public void onClick(View view) {
                if (holder != null) {
                    AdStatTracker.recordClick(adPresenter.getCount(), holder.moduleInfo);
                    AppApplication.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500L);
                }
            }
        });
        // Called after the listener is attached, so the listener is already in place when MoPub
        // starts tracking this view.
        nativeAd.prepare(adView);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full container width, natural height,
        // centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        mBannerRoot.addView(adView, params);
    }

    /**
     * Autorefresh is turned off so the banner keeps the creative it was loaded with. The
     * background drawable shows behind it while it is blank.
     */
    private void showMoPubBanner(final AdHolder holder) {
        moPubView = holder.mopubBanner;
        moPubView.setAutorefreshEnabled(false);
        moPubView.setClickable(true);
        moPubView.setBackgroundResource(R.drawable.ic_default_ads_oops);

        int padding = DisplayUtil.dpToPx(this, 24.0F);
        int adWidth = DisplayUtil.getScreenWidth(this) - padding * 2;
        // Scales the banner's own size to the padded screen width while keeping its aspect ratio.
        // For example, a 1080 px wide screen at density 3 gives 72 px padding and a 936 px width;
        // a 320x50 ad then becomes 936 / 320 × 50 = 146.25, stored as 146 px tall.
        int adHeight = (int) ((1.F * adWidth / moPubView.getAdWidth()) * moPubView.getAdHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
        mBannerRoot.addView(moPubView, params);

        reportImpression(holder.moduleInfo);
    }

    /**
     * Same sizing as the MoPub banner, but it reads width and height from the AdMob AdSize and has
     * no placeholder background.
     */
    private void showAdMobBanner(final AdHolder holder) {
        adView = holder.adMobBanner;
        adView.setClickable(true);

        int padding = DisplayUtil.dpToPx(this, 24.0F);
        int adWidth = DisplayUtil.getScreenWidth(this) - padding * 2;
        int adHeight = (int) ((1.F * adWidth / adView.getAdSize().getWidth()) * adView.getAdSize().getHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
        mBannerRoot.addView(adView, params);

        reportImpression(holder.moduleInfo);
    }

    /**
     * mAdLlNativeContent is moved out of mNativeRoot into a NativeAppInstallAdView that takes over
     * its layout params. This way the asset views registered below sit inside the AdMob ad view.
     */
    private void showAdMobInstallAd(AdHolder holder) {
        NativeAppInstallAd installAd = holder.nativeInstallAd;

        // 调整AdMob广告布局
        mNativeRoot.removeView(mAdLlNativeContent);
        NativeAppInstallAdView adView = new NativeAppInstallAdView(this);
        adView.setLayoutParams(mAdLlNativeContent.getLayoutParams());
        adView.addView(mAdLlNativeContent);
        mNativeRoot.addView(adView);

        String headline = installAd.getHeadline().toString();
        String content = installAd.getBody().toString();
        String callToAction = installAd.getCallToAction().toString();
        com.google.android.gms.ads.formats.NativeAd.Image icon = installAd.getIcon();
        Drawable iconDrawable = null;
        // The icon falls back to the app's default drawable when AdMob gives no image or the image
        // has no drawable.
        if (icon != null) {
            iconDrawable = icon.getDrawable();
        }
        if (iconDrawable == null) {
            iconDrawable = AppApplication.getDrawableById(R.drawable.ad_icon_default);
        }
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = installAd.getImages();
        Drawable bannerDrawable = null;
        // Only the first image is used as the large banner.
        if (images.size() > 0) {
            bannerDrawable = images.get(0).getDrawable();
        }
        // Any empty text or missing image abandons this ad: the screen finishes and releaseAds
        // refreshes the adapter.
        if (TextUtils.isEmpty(headline) || TextUtils.isEmpty(content) || TextUtils.isEmpty(callToAction)
                || iconDrawable == null || bannerDrawable == null) {
            finish();
            releaseAds();
            return;
        }

        if (bannerDrawable != null) {
            int width = bannerDrawable.getIntrinsicWidth();
            int height = bannerDrawable.getIntrinsicHeight();
            // Resizes only when the drawable reports a real size. For example, a 1200x628 image at
            // a 936 px item width gives 936 / 1200 × 628 = 489.8, stored as 489 px tall.
            if (width > 0 && height > 0) {
                int padding = DisplayUtil.dpToPx(this, 24.0F);
                int itemWidth = DisplayUtil.getScreenWidth(this) - padding * 2;
                int itemHeight = (int) (itemWidth / (float) width * height);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                mAdIvBanner.setLayoutParams(params);
            }
        }

        mAdTvTitle.setText(headline);
        mAdTvContent.setText(content);
        mAdIvBanner.setImageDrawable(bannerDrawable);
        mAdIvLogo.setImageDrawable(iconDrawable);
        mAdBtnAction.setText(callToAction);
        // Registers each asset view with the AdMob view. setNativeAd is called last, after all
        // asset views are in place.
        adView.setHeadlineView(mAdTvTitle);
        adView.setImageView(mAdIvBanner);
        adView.setBodyView(mAdTvContent);
        adView.setIconView(mAdIvLogo);
        adView.setCallToActionView(mAdBtnAction);
        adView.setNativeAd(installAd);

        // 记录统计
        reportImpression(holder.moduleInfo);
    }

    /**
     * Mirrors showAdMobInstallAd, except that it reads the ad's logo instead of an icon and
     * registers it with setLogoView.
     */
    private void showAdMobContentAd(AdHolder holder) {
        NativeContentAd contentAd = holder.nativeContentAd;

        // 调整AdMob广告布局
        mNativeRoot.removeView(mAdLlNativeContent);
        NativeContentAdView adView = new NativeContentAdView(this);
        adView.setLayoutParams(mAdLlNativeContent.getLayoutParams());
        adView.addView(mAdLlNativeContent);
        mNativeRoot.addView(adView);

        String headline = contentAd.getHeadline().toString();
        String content = contentAd.getBody().toString();
        String callToAction = contentAd.getCallToAction().toString();
        com.google.android.gms.ads.formats.NativeAd.Image logo = contentAd.getLogo();
        Drawable logoDrawable = null;
        if (logo != null) {
            logoDrawable = logo.getDrawable();
        }
        if (logoDrawable == null) {
            logoDrawable = AppApplication.getDrawableById(R.drawable.ad_icon_default);
        }
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.getImages();
        Drawable bannerDrawable = null;
        if (images.size() > 0) {
            bannerDrawable = images.get(0).getDrawable();
        }

        if (TextUtils.isEmpty(headline) || TextUtils.isEmpty(content) || TextUtils.isEmpty(callToAction)
                || logoDrawable == null || bannerDrawable == null) {
            finish();
            releaseAds();
            return;
        }

        if (bannerDrawable != null) {
            int width = bannerDrawable.getIntrinsicWidth();
            int height = bannerDrawable.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                int padding = DisplayUtil.dpToPx(this, 24.0F);
                int itemWidth = DisplayUtil.getScreenWidth(this) - padding * 2;
                int itemHeight = (int) (itemWidth / (float) width * height);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                mAdIvBanner.setLayoutParams(params);
            }
        }

        mAdTvTitle.setText(headline);
        mAdTvContent.setText(content);
        mAdIvBanner.setImageDrawable(bannerDrawable);
        mAdIvLogo.setImageDrawable(logoDrawable);
        mAdBtnAction.setText(callToAction);
        adView.setHeadlineView(mAdTvTitle);
        adView.setImageView(mAdIvBanner);
        adView.setBodyView(mAdTvContent);
        adView.setLogoView(mAdIvLogo);
        adView.setCallToActionView(mAdBtnAction);
        adView.setNativeAd(contentAd);

        // 记录统计
        reportImpression(holder.moduleInfo);
    }

    /**
     * Returns at once if there is no AdInfoBean. Title falls back from name to banner title and
     * then to the literal "null"; content falls back from the recommended message to the banner
     * description and then to "null".
     */
    private void showBannerAd(final AdHolder holder) {
        final AdInfoBean adInfo = holder.csAdInfo;
        final AdModuleInfoBean moduleInfo = holder.moduleInfo;
        if (adInfo == null) {
            finish();
            return;
        }
        Bitmap coverBitmap = adPresenter.getCover();
        Bitmap iconBitmap = adPresenter.getIcon();

        String title = adInfo.getName();
        if (TextUtils.isEmpty(title)) {
            title = adInfo.getBannerTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "null";
        }
        String content = adInfo.getRemdMsg();
        if (TextUtils.isEmpty(content)) {
            content = adInfo.getBannerDescribe();
        }
        if (TextUtils.isEmpty(content)) {
            content = "null";
        }

        // 此处点击CTA或者其他任一元素，都统计一下
        mAdBtnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(moduleInfo);
            }
        });
        mAdIvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdBtnAction.performClick();
            }
        });
        mAdTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdBtnAction.performClick();
            }
        });
        mAdIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdBtnAction.performClick();
            }
        });
        // 调整大图显示尺寸
        int padding = DisplayUtil.dpToPx(this, 24.0F);
        int width = DisplayUtil.getScreenWidth(this) - padding * 2;
        // With no cover, scale stays 1 and the height is a fixed 200 px. For example, a 600x300
        // cover at width 936 gives scale 1.56 and height 468.
        float scale = coverBitmap == null ? 1.F : 1.F * width / coverBitmap.getWidth();
        int height = coverBitmap == null ? 200 : (int) (scale * coverBitmap.getHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL);
        mAdIvBanner.setLayoutParams(params);
        // 显示大图和其他元素
        if (coverBitmap == null) {
            // With no cover bitmap, the image is loaded from whatever adPresenter.getTitle()
            // returns. The placeholder and error drawable are both ad_banner_bg, the image is
            // center-cropped and loaded at immediate priority.
            ImageLoader.with(this).load(adPresenter.getTitle()).placeholder(R.drawable.ad_banner_bg)
                    .priority(Priority.IMMEDIATE).error(R.drawable.ad_banner_bg).centerCrop().into(mAdIvBanner);
        } else {
            mAdIvBanner.setImageBitmap(coverBitmap);
        }
        // iconBitmap is passed as is and may be null.
        mAdIvLogo.setImageBitmap(iconBitmap);
        mAdTvTitle.setText(title);
        mAdTvContent.setText(content);
        mAdBtnAction.setText("点击广告");

        // 记录统计
        reportImpression(holder.moduleInfo);
    }

    /**
     * Finishes if the holder has no Facebook ad. Only the CTA button is registered for
     * interaction, and other views forward taps to it depending on adType. For example, adType 0
     * wires title, logo and banner; 1 wires title and logo; 2 or more leaves only the CTA. The
     * getCover result is not used.
     */
    private void showFacebookAd(final AdHolder holder) {
        com.facebook.ads.NativeAd currAd = holder.fbNativeAd;
        if (currAd == null) {
            finish();
            return;
        }

        setupFbLayout();

        adPresenter.getCover();
        Bitmap iconBitmap = adPresenter.getIcon();
        String title = currAd.getAdTitle();
        String content = currAd.getAdBody();
        String callToAction = currAd.getAdCallToAction();
        
        currAd.registerViewForInteraction(mAdBtnAction);

        View.OnClickListener baseClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdBtnAction.performClick();
            }
        };
        final int adType = adPresenter.getAdType();
        if (adType < 2) {
            mAdTvTitle.setOnClickListener(baseClick);
            mAdIvLogo.setOnClickListener(baseClick);
        }
        if (adType < 1) {
            mAdIvBanner.setOnClickListener(baseClick);
        }

        mAdIvLogo.setImageBitmap(iconBitmap);
        // The Facebook media view renders the ad's media in place of the banner image, which
        // showAd has already hidden for this kind.
        mFbNativeAdMedia.setNativeAd(currAd);
        mAdTvTitle.setText(title);
        mAdTvContent.setText(content);
        mAdBtnAction.setText(callToAction);
        
        // 记录统计
        reportImpression(holder.moduleInfo);
    }

    /**
     * Counts a show for the given module, using the adapter's count.
     */
    private void reportImpression(AdModuleInfoBean moduleInfo) {
        AdStatTracker.recordShow(adPresenter.getCount(), moduleInfo);
    }

    /**
     * Counts a click and then closes the screen.
     */
    private void reportClick(AdModuleInfoBean moduleInfo) {
        AdStatTracker.recordClick(adPresenter.getCount(), moduleInfo);
        finish();
    }

    /**
     * Refreshes the adapter and destroys the MoPub banner if one was shown; it can run several
     * times on one close path.
     */
    private void releaseAds() {
        adPresenter.refresh();
        if (moPubView != null) {
            moPubView.destroy();
        }
    }

    /**
     * super.onBackPressed calls the overridden finish, and the ads are released after that.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseAds();
    }

    /**
     * Every close path comes here. It clears the flag, lets FlowAdManager register its idle
     * handler, and destroys the MoPub banner.
     */
    @Override
    public void finish() {
        super.finish();
        isActive = false;
        FlowAdManager.getInstance().registerIdleHandler();
        if (moPubView != null) {
            moPubView.destroy();
        }
    }

    /**
     * Undoes, in order, what onCreate set up, after releasing the ads once more.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        releaseAds();
        unregisterHomeWatcher();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * A home key press closes the screen through the usual finish path.
     */
    private void registerHomeWatcher() {
        homeWatchListener = new HomeWatcherReceiver.HomeKeyCallback() {
            @Override
            public void onHomeKey() {
                finish();
            }
        };
        HomeWatcherReceiver.addHomeListener(homeWatchListener);
    }

    private void unregisterHomeWatcher() {
        if (homeWatchListener != null) {
            HomeWatcherReceiver.removeHomeListener(homeWatchListener);
            homeWatchListener = null;
        }
    }

    /**
     * Delivered on the main thread. The screen finishes only when the event's value equals the
     * adapter position; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(IntHolder closePos) {
        if (closePos.value == adPresenter.getPosition()) {
            finish();
        }
    }

    /**
     * Close releases the ads before finishing. The ad-choice view only opens the Facebook ad
     * choices through AdStatTracker and leaves the screen open.
     */
    @OnClick({R.id.ad_iv_close, R.id.decor_ad_choice})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_iv_close:
                releaseAds();
                finish();
                break;
            case R.id.decor_ad_choice:
                AdStatTracker.openFacebookAdChoices();
                break;
            default:
                break;
        }
    }
}
