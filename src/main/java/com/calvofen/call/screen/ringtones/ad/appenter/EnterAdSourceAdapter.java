/*
 * Adapts the enter ad manager's singleton to the AdListItem interface. Display getters and the
 * holder forward to the manager, refresh resets its card, and position, count and type are fixed
 * constants.
 */
package com.calvofen.call.screen.ringtones.ad.appenter;

import android.graphics.Bitmap;

import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;

public class EnterAdSourceAdapter implements AdListItem {

    private EnterAdManager mManager;

    /**
     * Binds to the singleton, so every adapter shares one card and its loaded ad.
     */
    public EnterAdSourceAdapter() {
        mManager = EnterAdManager.getInstance();
    }

    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public int getCount() {
        return 6961;
    }

    @Override
    public Bitmap getIcon() {
        return mManager.getIconBitmap();
    }

    @Override
    public Bitmap getCover() {
        return mManager.getCoverBitmap();
    }

    @Override
    public String getTitle() {
        return mManager.getTitle();
    }

    @Override
    public AdHolder getHolder() {
        return mManager.getLoadedAd();
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public void refresh() {
        mManager.reset();
    }
}
