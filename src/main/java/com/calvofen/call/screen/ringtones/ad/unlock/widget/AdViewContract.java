/*
 * Contract for a view that shows one ad: bind gives it the item and a listener for finish, close
 * and choice events, and the other methods relay visibility, pause state and recycling.
 */
package com.calvofen.call.screen.ringtones.ad.unlock.widget;

import com.calvofen.call.screen.ringtones.ad.AdListItem;

public interface AdViewContract {
    void bind(AdListItem adListItem, AdViewListener adViewListener);
    void onAdShown();
    void onAdHidden();
    void onAdPaused();
    void onAdResumed();
    void recycle();

    public interface AdViewListener {
        void onAdFinished();
        void onCloseClick();
        void onChoiceClick();
    }
}
