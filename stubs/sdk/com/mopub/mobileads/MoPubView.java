// Stand-in for the MoPub SDK (com.mopub, not served by any registry): a banner view. It loads nothing; a test may hand one to the ad SDK stand-in.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final int adWidth;
    private final int adHeight;
    private boolean autorefreshEnabled = true;
    private BannerAdListener bannerAdListener;
    private String adUnitId;
    private String keywords;
    private Location location;

    /** adWidth and adHeight in dp, e.g. 320x50 or 300x250. */
    public MoPubView(Context context, int adWidth, int adHeight) {
        super(context);
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    /**
     * Only stores the flag here, whereas the SDK also pauses or resumes its refresh timer.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        autorefreshEnabled = enabled;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    /**
     * The SDK's destroy also tears down the loaded ad and its network requests.
     */
    public void destroy() {
        autorefreshEnabled = false;
        bannerAdListener = null;
        removeAllViews();
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }
}
