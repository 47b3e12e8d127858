/*
 * Exposes the home ad held by the HomeAdManager singleton as an AdListItem. Every call reads
 * through to the manager when it is made, so results change as the loader fills or releases its
 * ad.
 */
package com.calvofen.call.screen.ringtones.ad.home;

import android.graphics.Bitmap;

import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;

/**
 * Adapter for home screen ad list items.
 * <p>
 * Implements the AdListItem interface to provide the home ad data
 * held by HomeAdManager.
 */
public class HomeAdAdapter implements AdListItem {

    private HomeAdManager manager = HomeAdManager.getInstance();

    @Override
    public int getPosition() {
        return 4;
    }

    @Override
    public int getCount() {
        // Returns the configured module id (default 6966), the same key HomeAdLoader requests
        // with.
        return manager.getConfig().getAdModuleId(6966);
    }

    @Override
    public Bitmap getIcon() {
        // HomeAdManager.getIconBitmap returns the loader's getCover(), which holds the native ad's
        // icon.
        return manager.getIconBitmap();
    }

    @Override
    public Bitmap getCover() {
        return manager.getCoverBitmap();
    }

    @Override
    public String getTitle() {
        return manager.getImageUrl();
    }

    @Override
    public AdHolder getHolder() {
        return manager.getAdData();
    }

    @Override
    public int getAdType() {
        return manager.getConfig().getFbAdClickMode(0);
    }

    @Override
    public void refresh() {
        // Releases the held ad and its bitmaps rather than loading a new one.
        manager.releaseAd();
    }

}
