/*
 * Binds AdMob native content ads into their list row. It accepts only content-ad items, marks each
 * one as exposed, and aligns and wires the close button. It then fills the title, body, logo,
 * cover image and action button and hands these views to the ad view. Nested trace sections time
 * the binding steps and must stay balanced.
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
import com.calvofen.call.screen.ringtones.main.bean.FlowAdmobContentAdData;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.phone.call.flash.light.R;

import java.util.List;

public class AdmobContentConverter implements ItemConverter {
    private Context context;
    private GlideRequests source;

    public AdmobContentConverter(Context context, GlideRequests source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public boolean convert(BaseViewHolder holder, MultiItemEntity item) {
        // Any other item returns false so the adapter's chain tries the next converter.
        if (item instanceof FlowAdmobContentAdData) {
            TraceUtil.beginSection("main-rv-admobcontent-bind-vh");
            // Expose is called on every bind, so an item that is scrolled back into view is
            // exposed again.
            AdHolder adHolder = ((FlowAdmobContentAdData) item).getAd();
            ((FlowAdmobContentAdData) item).expose();
            ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) holder.getView(R.id.ad_iv_close).getLayoutParams();
            // The close button's right margin follows the width shared by FlowNativeItemConverter;
            // zero or less leaves the layout's margin, and an equal value skips a needless
            // relayout.
            if (FlowNativeItemConverter.itemWidth > 0) {
                if (clp.rightMargin != FlowNativeItemConverter.itemWidth) {
                    clp.rightMargin = FlowNativeItemConverter.itemWidth;
                    holder.getView(R.id.ad_iv_close).setLayoutParams(clp);
                }
            }
            // A false flag hides this view (GONE).
            holder.setGone(R.id.ad_iv_choice, false);
            // The item is stored as the tag so the child click handler can tell which ad to close.
            holder.getView(R.id.ad_iv_close).setTag(item);
            holder.addOnClickListener(R.id.ad_iv_close);
            bindAdmobContent(holder, adHolder);
            TraceUtil.endSection();
            return true;
        }
        return false;
    }

    private void bindAdmobContent(BaseViewHolder holder, AdHolder adHolder) {
        TraceUtil.beginSection("main-rv-admobcontent-handle");
        TraceUtil.beginSection("main-rv-admobcontent-handle-getInfo");
        NativeContentAd ad = adHolder.nativeContentAd;
        NativeContentAdView nativeAdView = (NativeContentAdView) holder.getView(R.id.ad_admob_native_content);
        String headerText = ad.getHeadline().toString();
        String content = ad.getBody().toString();
        String btnText = ad.getCallToAction().toString();
        NativeAd.Image imageIcon = ad.getLogo();
        Drawable iconDrawable = null;
        // A missing logo, or one without a drawable, falls back to the default ad icon.
        if (imageIcon != null) {
            iconDrawable = imageIcon.getDrawable();
        }
        if (iconDrawable == null) {
            iconDrawable = AppApplication.getDrawableById(R.drawable.ad_icon_default);
        }
        List<NativeAd.Image> images = ad.getImages();
        Drawable imageDrawable = null;
        // Only the first image is shown; an empty list leaves the banner drawable null.
        if (images.size() > 0) {
            NativeAd.Image cover = images.get(0);
            imageDrawable = cover.getDrawable();
        }
        TraceUtil.endSection();
        TraceUtil.beginSection("main-rv-admobcontent-handle-setView");
        holder.setText(R.id.ad_tv_title, headerText);
        holder.setText(R.id.ad_tv_content, content);
        TraceUtil.beginSection("main-rv-admobcontent-handle-setImage");
        holder.setImageDrawable(R.id.ad_iv_banner, imageDrawable);
        holder.setImageDrawable(R.id.ad_iv_logo, iconDrawable);
        TraceUtil.endSection();
        holder.setText(R.id.ad_btn_action, btnText);
        // The asset views are registered before setNativeAd so the SDK knows which views belong to
        // the ad.
        nativeAdView.setHeadlineView((TextView) holder.getView(R.id.ad_tv_title));
        nativeAdView.setImageView((ImageView) holder.getView(R.id.ad_iv_banner));
        nativeAdView.setBodyView((TextView) holder.getView(R.id.ad_tv_content));
        nativeAdView.setLogoView((ImageView) holder.getView(R.id.ad_iv_logo));
        nativeAdView.setCallToActionView(holder.getView(R.id.ad_btn_action));
        TraceUtil.beginSection("main-rv-admobcontent-handle-setAd");
        nativeAdView.setNativeAd(ad);
        // These three closes match the setAd, setView and outer handle sections, in that order.
        TraceUtil.endSection();
        TraceUtil.endSection();
        TraceUtil.endSection();
    }

}
