/*
 * Adapts the ScreenOnAdControl singleton to the AdListItem contract. Each getter forwards to the
 * control when it is called, so the item reflects whatever ad the control holds at that moment,
 * and refresh() hands off to releaseAd() instead of loading anything.
 */
package com.calvofen.call.screen.ringtones.ad.unlock;

import android.graphics.Bitmap;

import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;

/**
 * Exposes the unlock ad held by ScreenOnAdControl as a list item; refresh() drops it.
 */
public class UnlockAdController implements AdListItem {

    /**
     * Taken from getInstance() when the item is built; nothing here replaces it later.
     */
    private ScreenOnAdControl control = ScreenOnAdControl.getInstance();

    @Override
    public int getPosition() {
        // A fixed slot in the list, the same whatever ad is held.
        return 2;
    }

    @Override
    public int getCount() {
        // Read on every call, so a config change shows up without rebuilding the item.
        return control.getConfig().getAdModuleId(6964);
    }

    @Override
    public Bitmap getIcon() {
        return control.getIconBitmap();
    }

    /**
     * No cover is fetched; the views load the banner from getTitle().
     */
    @Override
    public Bitmap getCover() {
        return null;
    }

    @Override
    public String getTitle() {
        return control.getBannerUrl();
    }

    @Override
    public AdHolder getHolder() {
        return control.getAdInfo();
    }

    @Override
    public int getAdType() {
        return control.getClickMode();
    }

    @Override
    public void refresh() {
        control.releaseAd();
    }
}
