/*
 * Binds banner-style ad items into their row by clearing the row's container and adding the ad's
 * view: a MoPub banner, a rendered MoPub native ad or an AdMob banner, chosen by the holder's ad
 * kind. Banners are scaled to the screen width minus 10 dp on each side, keeping their aspect
 * ratio. The native ad fills the width and reports clicks on the app event bus.
 */
package com.calvofen.call.screen.ringtones.main.adapter.converter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.engine.image.GlideRequests;
import com.calvofen.call.screen.ringtones.holder.ObjectHolder;
import com.calvofen.call.screen.ringtones.main.adapter.ItemConverter;
import com.calvofen.call.screen.ringtones.main.bean.FlowAdItem;
import com.calvofen.call.screen.ringtones.main.bean.FlowBannerAdData;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;
import com.phone.call.flash.light.R;

public class BannerConverter implements ItemConverter {
    private Context context;
    private GlideRequests source;

    public BannerConverter(Context context, GlideRequests source) {
        this.context =context;
        this.source = source;
    }

    @Override
    public boolean convert(BaseViewHolder holder, MultiItemEntity item) {
        if (item instanceof FlowBannerAdData) {
            TraceUtil.beginSection("main-rv-banner-bind-vh");
            AdHolder adHolder = ((FlowBannerAdData) item).getAd();
            int dataType = adHolder.adKind;
            // The row's root view is the container; clearing it first drops the ad shown when this
            // holder was last bound.
            ViewGroup container = (ViewGroup) holder.itemView;
            container.removeAllViews();
            ((FlowBannerAdData) item).expose();
            // Kinds 4 and 10 take the two banner paths and kind 5 the native path; any other kind
            // is logged and leaves the row empty.
            switch (dataType) {
                case 4:
                    bindMoPubBanner(adHolder, container);
                    break;
                case 5:
                    bindMoPubNative(adHolder, holder, (FlowBannerAdData) item);
                    break;
                case 10:
                    bindAdMobBanner(adHolder, container);
                    break;
                default:
                    Log.e("FlowBannerItemConverter", "showFlowBannerAd: unknown ad type:" + dataType);
                    break;
            }
            TraceUtil.endSection();
            return true;
        }
        return false;
    }

    private void bindMoPubBanner(AdHolder adHolder, final ViewGroup container) {
        MoPubView moPubView = adHolder.mopubBanner;
        moPubView.setClickable(true);
        // Autorefresh is turned off and a fallback background is set before the view is placed.
        moPubView.setAutorefreshEnabled(false);
        moPubView.setBackgroundResource(R.drawable.ic_default_ads_oops);
        // A view can have only one parent, so the banner is taken out of its previous container
        // before it is added here.
        if (moPubView.getParent() != null) {
            ((ViewGroup) moPubView.getParent()).removeView(moPubView);
        }
        int padding = DisplayUtil.dpToPx(AppApplication.getAppContext(), 10.0F);
        int maxWidth = DisplayUtil.getScreenWidth(AppApplication.getAppContext()) - padding * 2;
        // Height keeps the ad's proportions: with a 1080 px screen and 10 dp = 30 px, maxWidth is
        // 1020, and a 320 by 50 ad gets 1020 / 320 * 50 = 159 px after truncation.
        int height = (int) (maxWidth * 1.0f / moPubView.getAdWidth() * moPubView.getAdHeight());
        container.addView(moPubView, new FrameLayout.LayoutParams(maxWidth, height, Gravity.CENTER));
    }

    private void bindMoPubNative(AdHolder adHolder, final BaseViewHolder holder, final FlowAdItem adItem) {

        ViewGroup adContainer = (ViewGroup) holder.itemView;
        NativeAd nativeAd = adHolder.mopubNative;
        // A fresh view is created on each bind, with no parent passed, and is then rendered and
        // prepared with the native ad.
        final View adView = nativeAd.createAdView(this.context, null);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        nativeAd.renderAdView(adView);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                // A click posts the ad item's ad object, wrapped in an ObjectHolder, on the app
                // event bus; impressions are ignored here.
                AppApplication.getEventBus().post(
                        new ObjectHolder(adItem.getAdObject()));
            }
        });
        nativeAd.prepare(adView);
        adContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The close button is wired only when the holder finds one, with the same tag, click
        // routing and margin rule as the AdMob converters.
        if (holder.getView(R.id.ad_iv_close) != null) {
            holder.getView(R.id.ad_iv_close).setTag(adItem);
            holder.addOnClickListener(R.id.ad_iv_close);
            ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) holder.getView(R.id.ad_iv_close).getLayoutParams();
            if (FlowNativeItemConverter.itemWidth > 0) {
                if (clp.rightMargin != FlowNativeItemConverter.itemWidth) {
                    clp.rightMargin = FlowNativeItemConverter.itemWidth;
                    holder.getView(R.id.ad_iv_close).setLayoutParams(clp);
                }
            }
        }
    }

    private void bindAdMobBanner(AdHolder adHolder, ViewGroup container) {
        AdView adMobView = adHolder.adMobBanner;
        adMobView.setClickable(true);
        if (adMobView.getParent() != null) {
            ((ViewGroup) adMobView.getParent()).removeView(adMobView);
        }
        int padding = DisplayUtil.dpToPx(AppApplication.getAppContext(), 10.0F);
        int maxWidth = DisplayUtil.getScreenWidth(AppApplication.getAppContext()) - padding * 2;
        // Same sizing as the MoPub banner, using the width and height of the AdMob ad size.
        int height = (int) (maxWidth * 1.0f / adMobView.getAdSize().getWidth() * adMobView.getAdSize().getHeight());
        container.addView(adMobView, new FrameLayout.LayoutParams(maxWidth, height, Gravity.CENTER));
    }

}
