/*
 * Binds AdMob native app-install ads into their list row the same way the content-ad converter
 * does, except that the icon comes from getIcon and is registered with setIconView. Items that are
 * not install ads go back to the adapter's chain with false.
 */
package com.calvofen.call.screen.ringtones.main.adapter.converter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.engine.image.GlideRequests;
import com.calvofen.call.screen.ringtones.main.adapter.ItemConverter;
import com.calvofen.call.screen.ringtones.main.bean.FlowAdmobInstallAdData;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.phone.call.flash.light.R;

import java.util.List;

public class AdmobInstallConverter implements ItemConverter {
    private Context context;
    private GlideRequests source;

    public AdmobInstallConverter(Context context, GlideRequests source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public boolean convert(BaseViewHolder holder, MultiItemEntity item) {
        // Only app-install items are claimed; expose runs on each bind of such an item.
        if (item instanceof FlowAdmobInstallAdData) {
            TraceUtil.beginSection("main-rv-admobinstall-bind-vh");
            AdHolder adHolder = ((FlowAdmobInstallAdData) item).getAd();
            ((FlowAdmobInstallAdData) item).expose();
            ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) holder.getView(R.id.ad_iv_close).getLayoutParams();
            // The close button's right margin is set to the shared item width only when that width
            // is positive and differs from the current margin.
            if (FlowNativeItemConverter.itemWidth > 0) {
                if (clp.rightMargin != FlowNativeItemConverter.itemWidth) {
                    clp.rightMargin = FlowNativeItemConverter.itemWidth;
                    holder.getView(R.id.ad_iv_close).setLayoutParams(clp);
                }
            }
            // Passing false hides the choice view; the close button gets the item as its tag and
            // is routed to the adapter's child click listener.
            holder.setGone(R.id.ad_iv_choice, false);
            holder.getView(R.id.ad_iv_close).setTag(item);
            holder.addOnClickListener(R.id.ad_iv_close);
            bindAdmobInstall(holder, adHolder);
            TraceUtil.endSection();
            return true;
        }
        return false;
    }

    private void bindAdmobInstall(BaseViewHolder holder, AdHolder adHolder) {
        TraceUtil.beginSection("main-rv-admobinstall-handle");
        NativeAppInstallAd ad = adHolder.nativeInstallAd;
        // The layout's ad root must be a NativeAppInstallAdView, or this cast fails.
        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) holder.getView(R.id.ad_admob_native_install);
        String headerText = ad.getHeadline().toString();
        String content = ad.getBody().toString();
        String btnText = ad.getCallToAction().toString();
        NativeAd.Image imageIcon = ad.getIcon();
        Drawable iconDrawable = null;
        // With no icon image, or one whose drawable is null, the default ad icon is shown.
        if (imageIcon != null) {
            iconDrawable = imageIcon.getDrawable();
        }
        if (iconDrawable == null) {
            iconDrawable = AppApplication.getDrawableById(R.drawable.ad_icon_default);
        }
        List<NativeAd.Image> images = ad.getImages();
        Drawable imageDrawable = null;
        // Only the first image becomes the banner; with none, the banner drawable is set to null.
        if (images.size() > 0) {
            NativeAd.Image cover = images.get(0);
            imageDrawable = cover.getDrawable();
        }
        holder.setText(R.id.ad_tv_title, headerText);
        holder.setText(R.id.ad_tv_content, content);
        holder.setImageDrawable(R.id.ad_iv_banner, imageDrawable);
        holder.setImageDrawable(R.id.ad_iv_logo, iconDrawable);
        holder.setText(R.id.ad_btn_action, btnText);
        // Every asset view is handed to the install ad view before setNativeAd attaches the ad, so
        // clicks and impressions are tied to these views.
        nativeAppInstallAdView.setHeadlineView((TextView) holder.getView(R.id.ad_tv_title));
        nativeAppInstallAdView.setImageView((ImageView) holder.getView(R.id.ad_iv_banner));
        nativeAppInstallAdView.setBodyView((TextView) holder.getView(R.id.ad_tv_content));
        nativeAppInstallAdView.setIconView((ImageView) holder.getView(R.id.ad_iv_logo));
        nativeAppInstallAdView.setCallToActionView(holder.getView(R.id.ad_btn_action));
        nativeAppInstallAdView.setNativeAd(ad);
        // Closes the single trace section opened at the start of this method.
        TraceUtil.endSection();
    }

}
