/*
 * Adapts SuspensionBallAd to the AdListItem interface used by the suspension window, reading each
 * value from the manager on every call.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.graphics.Bitmap;

import com.calvofen.call.screen.ringtones.ad.AdHolder;
import com.calvofen.call.screen.ringtones.ad.AdListItem;

/**
 * Exposes the suspension ball ad held by SuspensionBallAd as a list item; refresh() drops it.
 */
public class SuspensionBallAdAdapter implements AdListItem {

    private SuspensionBallAd manager = SuspensionBallAd.getInstance();

    @Override
    public int getPosition() {
        // Matched against the value of IntHolder close events.
        return 3;
    }

    @Override
    public int getCount() {
        return 6965;
    }

    @Override
    public Bitmap getIcon() {
        return manager.getLogoImage();
    }

    @Override
    public Bitmap getCover() {
        return manager.getAdImage();
    }

    @Override
    public String getTitle() {
        return manager.getAdTitle();
    }

    @Override
    public AdHolder getHolder() {
        return manager.getAdInfo();
    }

    @Override
    public int getAdType() {
        // Returns -1 when no ad is held.
        return manager.getAdInfo() != null ? manager.getAdInfo().adKind : -1;
    }

    @Override
    public void refresh() {
        manager.clearState();
    }
}
