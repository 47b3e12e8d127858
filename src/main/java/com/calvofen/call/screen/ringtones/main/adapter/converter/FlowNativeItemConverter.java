package com.calvofen.call.screen.ringtones.main.adapter.converter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.engine.image.GlideRequests;
import com.calvofen.call.screen.ringtones.main.adapter.ItemConverter;
import com.calvofen.call.screen.ringtones.main.bean.FlowNativeAdData;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.calvofen.call.screen.ringtones.utils.TraceUtil;
import com.cs.bd.ad.bean.AdInfoBean;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.phone.call.flash.light.R;

public class FlowNativeItemConverter implements ItemConverter {
    /**
     * Computed once when the class loads, so later size changes are not picked up. Example: a 1080
     * px screen at density 3 gives (1080 - 2 * 30) * 0.14 = 142.8, truncated to 142.
     */
    public static int itemWidth = (int) ((DisplayUtil.getScreenWidth(AppApplication.getAppContext()) - DisplayUtil.dpToPx(AppApplication.getAppContext(), 10) * 2)* 0.14f);
    private GlideRequests imageLoader;

    private Context context;

    /**
     * Binds FlowNativeAdData items; any other item is left untouched and convert returns false.
     */
    public FlowNativeItemConverter(Context context, GlideRequests imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public boolean convert(BaseViewHolder holder, MultiItemEntity item) {
        boolean intercept = false;

        if (item instanceof FlowNativeAdData) {
            // Must stay paired with the endSection at the end of this branch.
            TraceUtil.beginSection("main-rv-native-bind-vh");
            AdHolder holder1 = ((FlowNativeAdData) item).getAd();
            int kind = holder1.adKind;
            ((FlowNativeAdData) item).expose();
            // These three calls set a baseline for every kind; case 1 reverses the media layout
            // and banner ids, and an unknown kind keeps the baseline.
            holder.setGone(R.id.ad_iv_choice, false);
            holder.setGone(R.id.ad_fb_native_ad_media_layout, false);
            holder.setGone(R.id.ad_iv_banner, true);
            // The close view carries the bound item as its tag, so its handler can find the item
            // without a position.
            holder.getView(R.id.ad_iv_close).setTag(item);
            holder.addOnClickListener(R.id.ad_iv_close);
            switch (kind){
                case 1:
                    holder.setGone(R.id.ad_fb_native_ad_media_layout, true);
                    holder.setGone(R.id.ad_iv_banner, false);
                    bindFacebookAd(holder, holder1);
                    break;
                case 2:
                    bindBannerAd(holder, ((FlowNativeAdData) item).getModuleId(), holder1);
                    break;
                default:
                    Log.e("FlowNativeItemConverter", "showFlowNativeAd: unknown ad type:" + kind);
                    break;
            }

            intercept = true;
            TraceUtil.endSection();
        }

        return intercept;
    }


    /**
     * Title falls back from getName to getBannerTitle and then to the literal text "null"; content
     * does the same with getRemdMsg and getBannerDescribe.
     */
    private void bindBannerAd(BaseViewHolder holder, int moduleId, AdHolder holder1) {
        AdInfoBean native_ = holder1.csAdInfo;
        holder.setGone(R.id.ad_iv_choice, false);
        String title = native_.getName();
        if (TextUtils.isEmpty(title)) {
            title = native_.getBannerTitle();
        }
        title = TextUtils.isEmpty(title) ? "null" : title;
        String content = native_.getRemdMsg();

        if (TextUtils.isEmpty(content)) {
            content = native_.getBannerDescribe();
        }
        content = TextUtils.isEmpty(content) ? "null" : content;
        // Fixed label, since this ad kind gets no call-to-action text.
        String action = "点击广告";
        holder.getView(R.id.ad_btn_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is recorded against the module id passed in for this item, not
                        // one read back from the ad.
                        AdStatTracker.recordClick(moduleId, holder1.moduleInfo);
                    }
                });

        // Because title, content and logo route through the button, each of their taps is recorded
        // once, by the button listener.
        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 将点击转发到按钮上
                holder.getView(R.id.ad_btn_action).performClick();
            }
        };
        holder.getView(R.id.ad_tv_title).setOnClickListener(clickListener);
        holder.getView(R.id.ad_tv_content).setOnClickListener(clickListener);
        holder.getView(R.id.ad_iv_logo).setOnClickListener(clickListener);

        imageLoader.load(native_.getBanner()).placeholder(R.drawable.ad_banner_bg)
                .error(R.drawable.ad_banner_bg)
                .centerCrop()
                .into(((ImageView)holder.getView(R.id.ad_iv_banner)));
        imageLoader.load(native_.getIcon())
                .placeholder(R.drawable.ad_icon_default)
                .error(R.drawable.ad_icon_default)
                .centerCrop()
                .into(((ImageView)holder.getView(R.id.ad_iv_logo)));
        holder.setText(R.id.ad_tv_title, title);
        holder.setText(R.id.ad_tv_content, content);
        holder.setText(R.id.ad_btn_action, action);
    }

    /**
     * The ad must have been created for kind 1; fbNativeAd is read without a null check.
     */
    private void bindFacebookAd(BaseViewHolder holder, AdHolder ad) {

        final NativeAd nativeAd = ad.fbNativeAd;
        holder.setGone(R.id.ad_iv_choice, true);
        holder.getView(R.id.ad_iv_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdStatTracker.openFacebookAdChoices();
            }
        });
        String title = nativeAd.getAdTitle();
        String content = nativeAd.getAdBody();
        String action = nativeAd.getAdCallToAction();
        // Only the action button is registered with the SDK, so taps on the other views below must
        // reach it through performClick.
        nativeAd.registerViewForInteraction(holder.getView(R.id.ad_btn_action));

        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 将点击转发到按钮上
                holder.getView(R.id.ad_btn_action).performClick();
            }
        };
        holder.getView(R.id.ad_tv_title).setOnClickListener(clickListener);
        holder.getView(R.id.ad_tv_content).setOnClickListener(clickListener);
        holder.getView(R.id.ad_iv_logo).setOnClickListener(clickListener);
        imageLoader.load(nativeAd.getAdIcon().getUrl())
                .placeholder(R.drawable.ad_icon_default)
                .error(R.drawable.ad_icon_default)
                .centerCrop()
                .into(((ImageView)holder.getView(R.id.ad_iv_logo)));

        ((MediaView) holder.getView(R.id.ad_fb_native_ad_media)).setNativeAd(nativeAd);
        holder.setText(R.id.ad_tv_title, title);
        holder.setText(R.id.ad_tv_content, content);
        holder.setText(R.id.ad_btn_action, action);
    }



}
