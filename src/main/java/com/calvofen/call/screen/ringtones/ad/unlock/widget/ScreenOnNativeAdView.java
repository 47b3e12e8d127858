/*
 * Renders one screen-on native ad in an inflated layout whose child views ButterKnife binds after
 * inflation. bind reads the ad holder's kind and hands off to one of four binders: Facebook,
 * AdInfoBean-described and two AdMob formats. On success each binder fills the shared title, text,
 * logo, banner and action views and then records a show. A binder that has a cover bitmap blurs it
 * on a plain background thread and posts the result to the background image on the UI thread.
 * Missing or incomplete ads end at once through the listener's onAdFinished, and the close and
 * choice icons forward to the listener.
 */
package com.calvofen.call.screen.ringtones.ad.unlock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.bumptech.glide.Priority;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.ad.unlock.ScreenOnAdControl;
import com.calvofen.call.screen.ringtones.engine.image.ImageLoader;
import com.calvofen.call.screen.ringtones.utils.BitmapBlurUtils;
import com.calvofen.call.screen.ringtones.utils.BitmapScaleUtils;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.ViewUtils;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.phone.call.flash.light.R;

import java.util.List;

public class ScreenOnNativeAdView extends FrameLayout implements AdViewContract {

    /**
     * Container for the Facebook MediaView; bind shows it for Facebook ads and hides it for the
     * other three known kinds.
     */
    @BindView(R.id.ad_fb_native_ad_media_layout)
    FrameLayout mFbNativeAdMediaLayout;
    @BindView(R.id.ad_fb_native_ad_media)
    MediaView mFbNativeAdMedia;

    @BindView(R.id.ad_iv_banner)
    ImageView mAdIvBanner;
    @BindView(R.id.ad_iv_logo)
    ImageView mAdIvLogo;
    @BindView(R.id.ad_tv_title)
    TextView mAdTvTitle;
    @BindView(R.id.ad_tv_content)
    TextView mAdTvContent;
    @BindView(R.id.ad_btn_action)
    Button mAdBtnAction;
    /**
     * Ad-choice icon, hidden at the start of every bind and made visible only by bindFacebookAd.
     */
    @BindView(R.id.ad_iv_choice)
    ImageView mAdIvChoice;
    /**
     * Background image, first given a solid color and then the blurred, scaled cover once the
     * background thread posts it.
     */
    @BindView(R.id.ad_iv_bg)
    ImageView mAdIvBg;
    @BindView(R.id.ad_iv_close)
    ImageView mAdClose;
    /**
     * Content block that the AdMob binders move inside an SDK ad view; in click mode 0 the
     * Facebook binder makes the whole block forward clicks to the action button.
     */
    @BindView(R.id.ad_rl_native_content)
    RelativeLayout mAdRlNativeContent;
    /**
     * Root container from which the AdMob binders detach mAdRlNativeContent and to which they add
     * the wrapping ad view.
     */
    @BindView(R.id.ad_fl_root)
    FrameLayout mAdFlRoot;

    /**
     * Set on each bind; gets onAdFinished when an ad can't be shown or an AdInfoBean ad is
     * clicked, plus close and choice taps.
     */
    AdViewListener listener;
    /**
     * Item from the last bind; it supplies cover, icon and count, and recycle calls refresh on it,
     * so recycle needs a prior bind.
     */
    AdListItem adData;
    /**
     * Returned by ButterKnife.bind after inflation and used on detach to clear the bound views.
     */
    Unbinder unbinder;

    public ScreenOnNativeAdView(Context context) {
        super(context);
    }

    public ScreenOnNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenOnNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenOnNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to wait until inflation finishes, because the views looked up by id exist
        // only then.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void bind(AdListItem data, AdViewListener listener) {
        this.adData = data;
        this.listener = listener;

        // Reset on every bind so a choice icon left from a Facebook ad doesn't stay visible for
        // another kind.
        mAdIvChoice.setVisibility(GONE);

        // The holder carries the raw ad and its kind, as well as the per-kind fields the binders
        // read, such as fbNativeAd or nativeInstallAd.
        AdHolder holder = adData.getHolder();
        // With no holder or raw ad there is nothing to render, so the listener ends the ad and no
        // show is recorded.
        if (holder == null || holder.rawAd == null) {
            Log.e("ad_sdk_ScreenOnNativeAd", "showFakeFullScreenAd: not ad to show!!!");
            this.listener.onAdFinished();
            return;
        }

        // Facebook ads show their media view and hide the banner image. The other kinds do the
        // reverse.
        switch (holder.adKind) {
            // Facebook native ad
            case 1: {
                ViewUtils.hide(mAdIvBanner);
                ViewUtils.show(mFbNativeAdMediaLayout);
                bindFacebookAd(holder);
                break;
            }
            // ad described by an AdInfoBean
            case 2: {
                ViewUtils.hide(mFbNativeAdMediaLayout);
                ViewUtils.show(mAdIvBanner);
                bindCsAd(holder);
                break;
            }
            // AdMob native content ad
            case 8: {
                ViewUtils.hide(mFbNativeAdMediaLayout);
                ViewUtils.show(mAdIvBanner);
                bindContentAd(holder);
                break;
            }
            // AdMob native app install ad
            case 9: {
                ViewUtils.hide(mFbNativeAdMediaLayout);
                ViewUtils.show(mAdIvBanner);
                bindInstallAd(holder);
                break;
            }
            // An unrecognized kind is treated like a missing ad: no views are filled and the
            // listener ends it.
            default: {
                Log.e("ad_sdk_ScreenOnNativeAd", "showFakeFullScreenAd: unknown ad type:" + holder.adKind);
                this.listener.onAdFinished();
                break;
            }
        }
    }

    /**
     * The visibility and pause hooks are accepted but take no action in this view.
     */
    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdHidden() {

    }

    @Override
    public void onAdPaused() {

    }

    @Override
    public void onAdResumed() {

    }

    /**
     * Binds an ad described by an AdInfoBean. It falls back to bundled images and placeholder
     * text, routes taps on the banner, title and logo through the action button, blurs the cover
     * behind the content and records a show. A click ends the ad through onAdClicked.
     */
    private void bindCsAd(final AdHolder holder) {
        AdInfoBean adInfoBean = holder.csAdInfo;
        final AdModuleInfoBean adModuleInfoBean = holder.moduleInfo;
        // Without a bean nothing can be shown, so the ad ends before any view is touched.
        if (adInfoBean == null) {
            this.listener.onAdFinished();
            return;
        }

        // When the item holds no cover, a bundled banner bitmap is decoded so the blur below still
        // has a source.
        Bitmap coverImg = adData.getCover();
        if (coverImg == null) {
            coverImg = BitmapFactory.decodeResource(getResources(), R.drawable.ad_banner_bg);
        }

        Bitmap iconImg = adData.getIcon();
        if (iconImg == null) {
            iconImg = BitmapFactory.decodeResource(getResources(), R.drawable.ad_icon_default);
        }

        // The title falls back from the name to the banner title to the literal text null. For
        // example, a bean with an empty name and the banner title "Sale" shows "Sale". The
        // description below follows the same steps.
        String title = adInfoBean.getName();
        if (TextUtils.isEmpty(title)) {
            title = adInfoBean.getBannerTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "null";
        }

        String describe = adInfoBean.getRemdMsg();
        if (TextUtils.isEmpty(describe)) {
            describe = adInfoBean.getBannerDescribe();
        }
        if (TextUtils.isEmpty(describe)) {
            describe = "null";
        }

        // The action button is the single click path: the banner, title and logo each call
        // performClick on it, so a tap anywhere records one click and ends the ad the same way.
        mAdBtnAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked(adModuleInfoBean);
            }
        });
        mAdIvBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdBtnAction.performClick();
            }
        });
        mAdTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdBtnAction.performClick();
            }
        });
        mAdIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdBtnAction.performClick();
            }
        });

        // This solid color shows until the blurred cover arrives from the background thread.
        mAdIvBg.setBackgroundColor(AppApplication.getColorById(R.color.primary_text_drak));
        // Screen width over height, passed to the blur; for example 1080 by 1920 gives 0.5625. The
        // 1.0F factor makes the division floating point, where integer division would give 0.
        final float ratio = DisplayUtil.getScreenWidth(AppApplication.getAppContext()) * 1.0F / DisplayUtil.getScreenHeight(AppApplication.getAppContext());
        final Bitmap v = coverImg;
        // Copying, blurring and scaling run on a new thread to keep them off the UI thread; only
        // setting the result is posted back.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (BitmapBlurUtils.isValid(v)) {
                    // The blur runs on a mutable ARGB_8888 copy, and the cover itself may also be
                    // set into the banner below.
                    Bitmap mutableSrc = v.copy(Bitmap.Config.ARGB_8888, true);
                    final Bitmap blurred = BitmapBlurUtils.blur(mutableSrc, ratio);
                    final Bitmap scale = BitmapScaleUtils.scale(blurred, 60, true);
                    AppApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // unbind nulls this field when the view detaches, so a result that
                            // arrives after that is dropped instead of crashing.
                            if (mAdIvBg != null) {
                                mAdIvBg.setImageBitmap(scale);
                            }
                        }
                    });
                }
            }
        }.start();

        // Without a held cover, the banner goes through the image loader at immediate priority,
        // with the bundled banner shown while loading and on error; otherwise the held bitmap is
        // set directly.
        if (adData.getCover() == null) {
            ImageLoader.with(this).load(adData.getTitle())
                    .priority(Priority.IMMEDIATE)
                    .placeholder(R.drawable.ad_banner_bg)
                    .error(R.drawable.ad_banner_bg)
                    .dontAnimate()
                    .into(mAdIvBanner);
        } else {
            mAdIvBanner.setImageBitmap(coverImg);
        }
        mAdIvLogo.setImageBitmap(iconImg);
        mAdTvTitle.setText(title);
        mAdTvContent.setText(describe);
        mAdBtnAction.setText("点击广告");
        // Recorded only after the views are filled; every early return above skips it.
        AdStatTracker.recordShow(adData.getCount(), holder.moduleInfo);
    }



    /**
     * Binds a Facebook native ad. The SDK handles clicks on the registered action button, the
     * click mode decides which other views forward to it, and the cover is blurred into the
     * background as for the other kinds.
     */
    private void bindFacebookAd(AdHolder holder) {
        final NativeAd nativeAd = holder.fbNativeAd;
        if (nativeAd == null) {
            this.listener.onAdFinished();
            return;
        }

        // Click mode sets how much of the layout is clickable: 0 makes the content block, title,
        // text, logo and banner forward to the button, 1 leaves out the content block, and 2 or
        // more leaves only the button.
        final int clickMode = ScreenOnAdControl.getInstance().getClickMode();
        Bitmap coverImg = adData.getCover();
        if (coverImg == null) {
            coverImg = BitmapFactory.decodeResource(getResources(), R.drawable.ad_banner_bg);
        }

        Bitmap iconImg = adData.getIcon();
        if (iconImg == null) {
            iconImg = BitmapFactory.decodeResource(getResources(), R.drawable.ad_icon_default);
        }

        // Only Facebook ads show the choice icon; a tap on it goes to the listener's
        // onChoiceClick.
        mAdIvChoice.setVisibility(VISIBLE);
        String adTitle = nativeAd.getAdTitle();
        String describe = nativeAd.getAdBody();
        String actionText = nativeAd.getAdCallToAction();


        // Forwarding through performClick lets each extra view reuse the click handling the SDK
        // attaches to the action button.
        final OnClickListener onAdClick = new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdBtnAction.performClick();
            }
        };

        // Only the action button is registered with the SDK; the other views reach it through
        // onAdClick.
        nativeAd.registerViewForInteraction(mAdBtnAction);

        if(clickMode < 2) {
            mAdTvTitle.setOnClickListener(onAdClick);
            mAdTvContent.setOnClickListener(onAdClick);
            mAdIvLogo.setOnClickListener(onAdClick);
            mAdIvBanner.setOnClickListener(onAdClick);
        }
        if(clickMode < 1) {
            mAdRlNativeContent.setOnClickListener(onAdClick);
        }
        // Computed the same way as in bindCsAd.
        final float ratio = DisplayUtil.getScreenWidth(AppApplication.getAppContext()) * 1.0F / DisplayUtil.getScreenHeight(AppApplication.getAppContext());
        mAdIvBg.setBackgroundColor(AppApplication.getColorById(R.color.primary_text_drak));


        // The anonymous thread needs a final copy, because coverImg may be reassigned above and so
        // isn't effectively final.
        final Bitmap cover = coverImg;
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (BitmapBlurUtils.isValid(cover)) {
                    Bitmap mutableSrc = cover.copy(Bitmap.Config.ARGB_8888, true);
                    final Bitmap blurred = BitmapBlurUtils.blur(mutableSrc, ratio);
                    final Bitmap scale = BitmapScaleUtils.scale(blurred, 60, true);

                    AppApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdIvBg != null) {
                                mAdIvBg.setImageBitmap(scale);
                            }
                        }
                    });
                }
            }
        }.start();

        mAdIvLogo.setImageBitmap(iconImg);
        // The MediaView takes its media from the NativeAd itself; here the cover bitmap is used
        // only for the blurred background.
        mFbNativeAdMedia.setNativeAd(nativeAd);
        mAdTvTitle.setText(adTitle);
        mAdTvContent.setText(describe);
        mAdBtnAction.setText(actionText);

        AdStatTracker.recordShow(adData.getCount(), holder.moduleInfo);
    }

    /**
     * Binds an AdMob app-install ad. It first moves the close icon down 15dp, then wraps the
     * content block in a NativeAppInstallAdView, checks the assets, fills the views and registers
     * them with the SDK before setting the ad.
     */
    private void bindInstallAd(AdHolder holder) {
        ((MarginLayoutParams) mAdClose.getLayoutParams()).topMargin =
                DisplayUtil.dpToPx(AppApplication.getAppContext(), 15.0F);

        final NativeAppInstallAd nativeAd = holder.nativeInstallAd;

        // The content block's layout params are carried over so the wrapper takes its place and
        // size in the root.
        ViewGroup.LayoutParams adContentLp = mAdRlNativeContent.getLayoutParams();
        // The block has to leave mAdFlRoot before it can be added to the wrapper, because addView
        // throws for a view that still has a parent.
        mAdFlRoot.removeView(mAdRlNativeContent);
        NativeAppInstallAdView nativeAdView = new NativeAppInstallAdView(getContext());
        nativeAdView.setLayoutParams(adContentLp);
        nativeAdView.addView(mAdRlNativeContent);
        mAdFlRoot.addView(nativeAdView);

        String adTitle = nativeAd.getHeadline().toString();  // 广告标题
        String adContent = nativeAd.getBody().toString();    // 广告内容
        String adAction = nativeAd.getCallToAction().toString(); // 广告操作按钮上面显示的文字

        // An icon that is missing or has no drawable falls back to the bundled default icon.
        com.google.android.gms.ads.formats.NativeAd.Image adLogo = nativeAd.getIcon();
        Drawable logoDrawable = (adLogo != null) ? adLogo.getDrawable() : null;
        if (logoDrawable == null) {
            logoDrawable = AppApplication.getDrawableById(R.drawable.ad_icon_default);
        }

        List<com.google.android.gms.ads.formats.NativeAd.Image> adList = nativeAd.getImages();
        BitmapDrawable bannerDrawable = null; // 广告显示最显眼的图片
        // Only the first image is used. An empty list leaves bannerDrawable null and ends the ad below.
        if (adList.size() > 0) {
            // The drawable is cast to BitmapDrawable so that its bitmap can feed the blur later.
            bannerDrawable = (BitmapDrawable) adList.get(0).getDrawable();
        }

        // Any empty text or a missing banner ends the ad and calls refresh on the item, so no
        // partial ad is shown and no show is recorded.
        if (TextUtils.isEmpty(adTitle)
                || TextUtils.isEmpty(adContent)
                || TextUtils.isEmpty(adAction)
                || logoDrawable == null || bannerDrawable == null) {
            listener.onAdFinished();
            adData.refresh();
            return;
        }

        mAdTvTitle.setText(adTitle);
        mAdTvContent.setText(adContent);
        mAdIvBanner.setImageDrawable(bannerDrawable);
        mAdIvLogo.setImageDrawable(logoDrawable);
        mAdBtnAction.setText(adAction);

        mAdIvBg.setBackgroundColor(AppApplication.getColorById(R.color.primary_text_drak));

        final float ratio = DisplayUtil.getScreenWidth(AppApplication.getAppContext()) * 1.0F / DisplayUtil.getScreenHeight(AppApplication.getAppContext());
        // The banner's bitmap is the blur source; if there is none, the background keeps the solid
        // color.
        final Bitmap cover = bannerDrawable.getBitmap();
        if (cover != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (BitmapBlurUtils.isValid(cover)) {
                        // Trace sections exist only from API 18, so each begin and end has the
                        // same version check, and they have to stay paired on this thread.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.beginSection("ad_screen_on|Create|Crop");
                        }
                        Bitmap mutableSrc = cover.copy(Bitmap.Config.ARGB_8888, true);
                        final Bitmap blurred = BitmapBlurUtils.blur(mutableSrc, ratio);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.endSection();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.beginSection("ad_screen_on|Blur");
                        }
                        final Bitmap scale = BitmapScaleUtils.scale(blurred, 60, true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.endSection();
                        }

                        AppApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdIvBg != null) {
                                    mAdIvBg.setImageBitmap(scale);
                                }
                            }
                        });
                    }
                }
            }.start();
        }

        // Registering each asset view tells the SDK which view holds which asset; setNativeAd
        // comes after so the full set is in place when the ad is attached.
        nativeAdView.setHeadlineView(mAdTvTitle);
        nativeAdView.setImageView(mAdIvBanner);
        nativeAdView.setBodyView(mAdTvContent);
        nativeAdView.setIconView(mAdIvLogo);
        nativeAdView.setCallToActionView(mAdBtnAction);

        nativeAdView.setNativeAd(nativeAd);

        AdStatTracker.recordShow(adData.getCount(), holder.moduleInfo);
    }

    /**
     * Binds an AdMob content ad the same way as bindInstallAd, but inside a NativeContentAdView
     * and with the ad's logo in place of an app icon, registered through setLogoView.
     */
    private void bindContentAd(AdHolder holder) {
        ((MarginLayoutParams) mAdClose.getLayoutParams()).topMargin =
                DisplayUtil.dpToPx(AppApplication.getAppContext(), 15.0F);

        final NativeContentAd nativeAd = holder.nativeContentAd;

        ViewGroup.LayoutParams adContentLp = mAdRlNativeContent.getLayoutParams();
        mAdFlRoot.removeView(mAdRlNativeContent);
        final NativeContentAdView nativeAdView = new NativeContentAdView(getContext());
        nativeAdView.setLayoutParams(adContentLp);
        nativeAdView.addView(mAdRlNativeContent);
        mAdFlRoot.addView(nativeAdView);

        String adTitle = nativeAd.getHeadline().toString();  // 广告标题
        String adContent = nativeAd.getBody().toString();    // 广告内容
        String adAction = nativeAd.getCallToAction().toString(); // 广告操作按钮上面显示的文字

        // Content ads supply a logo rather than an icon; a missing one falls back to the bundled
        // default.
        com.google.android.gms.ads.formats.NativeAd.Image adLogo = nativeAd.getLogo();
        Drawable logoDrawable = (adLogo != null) ? adLogo.getDrawable(): null;
        if (logoDrawable == null) {
            logoDrawable = AppApplication.getDrawableById(R.drawable.ad_icon_default);
        }

        List<com.google.android.gms.ads.formats.NativeAd.Image> adList = nativeAd.getImages();
        BitmapDrawable bannerDrawable = null; // 广告显示最显眼的图片
        if(adList.size() > 0) {
            bannerDrawable = (BitmapDrawable) adList.get(0).getDrawable();
        }

        if (TextUtils.isEmpty(adTitle)
                || TextUtils.isEmpty(adContent)
                || TextUtils.isEmpty(adAction)
                || logoDrawable == null || bannerDrawable == null) {
            this.listener.onAdFinished();
            adData.refresh();
            return;
        }

        mAdTvTitle.setText(adTitle);
        mAdTvContent.setText(adContent);
        mAdIvBanner.setImageDrawable(bannerDrawable);
        mAdIvLogo.setImageDrawable(logoDrawable);
        mAdBtnAction.setText(adAction);

        mAdIvBg.setBackgroundColor(AppApplication.getColorById(R.color.primary_text_drak));

        // The same width-over-height ratio as in the other binders, for example 720 by 1280 gives
        // 0.5625.
        final float ratio = DisplayUtil.getScreenWidth(AppApplication.getAppContext()) * 1.0F / DisplayUtil.getScreenHeight(AppApplication.getAppContext());
        final Bitmap cover = bannerDrawable.getBitmap();
        if (cover != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (BitmapBlurUtils.isValid(cover)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.beginSection("ad_screen_on|Create|Crop");
                        }
                        final Bitmap blurred = BitmapBlurUtils.blur(cover, ratio);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.endSection();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.beginSection("ad_screen_on|Blur");
                        }
                        final Bitmap scale = BitmapScaleUtils.scale(blurred, 60, true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Trace.endSection();
                        }
                        AppApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdIvBg != null) {
                                    mAdIvBg.setImageBitmap(scale);
                                }
                            }
                        });
                    }
                }
            }.start();
        }

        nativeAdView.setHeadlineView(mAdTvTitle);
        nativeAdView.setImageView(mAdIvBanner);
        nativeAdView.setBodyView(mAdTvContent);
        nativeAdView.setLogoView(mAdIvLogo);
        nativeAdView.setCallToActionView(mAdBtnAction);

        nativeAdView.setNativeAd(nativeAd);

        AdStatTracker.recordShow(adData.getCount(), holder.moduleInfo);
    }

    /**
     * Called only for AdInfoBean ads: the click is counted against the item's count and module
     * info before the listener ends the ad.
     */
    private void onAdClicked(AdModuleInfoBean adModuleInfoBean) {
        AdStatTracker.recordClick(adData.getCount(), adModuleInfoBean);
        listener.onAdFinished();
    }

    /**
     * ButterKnife routes taps on the choice and close icons here, and each goes to its own
     * listener callback.
     */
    @OnClick({R.id.ad_iv_choice, R.id.ad_iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ad_iv_choice:
                listener.onChoiceClick();
                break;
            case R.id.ad_iv_close:
                listener.onCloseClick();
                break;
        }
    }

    /**
     * Returning false leaves the close icon's long press unconsumed.
     */
    @OnLongClick(R.id.ad_iv_close)
    public boolean onLongClick() {
        return false;
    }

    /**
     * Unbinding nulls every bound view field, which is why the background-thread callbacks check
     * mAdIvBg before using it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    /**
     * Only calls refresh on the item from the last bind, so bind has to run first, because adData
     * is null until then; the views keep their content.
     */
    @Override
    public void recycle() {
        adData.refresh();
    }
}
