// Stand-in for the cs ad SDK MoPub module (com.cs.bd.mopub, not served by any registry): the listener a CsMopubView starts with; it ignores every banner callback.
package com.cs.bd.mopub.listener;

import com.cs.bd.mopub.mopubstate.CsMopubView;
import com.mopub.mobileads.MoPubErrorCode;

public class DefaultBannerAdListener implements CsMopubView.CsBannerAdListener {

    @Override
    public void onBannerLoaded2(CsMopubView banner) {
    }

    @Override
    public void onBannerFailed2(CsMopubView banner, MoPubErrorCode errorCode) {
    }

    @Override
    public void onBannerClicked2(CsMopubView banner) {
    }

    @Override
    public void onBannerExpanded2(CsMopubView banner) {
    }

    @Override
    public void onBannerCollapsed2(CsMopubView banner) {
    }
}
