// Stand-in for the cs ad SDK MoPub module (com.cs.bd.mopub, not served by any registry): the default state: auto refresh on while the banner can be seen, off otherwise.
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

public class DefaultMopubState implements MopubStateHandler {

    private MoPubView mopubView;

    private void setAutorefresh(boolean enabled) {
        if (mopubView != null) {
            mopubView.setAutorefreshEnabled(enabled);
        }
    }

    @Override
    public void onCreate() {
        setAutorefresh(true);
    }

    @Override
    public void onActivityResume() {
        setAutorefresh(true);
    }

    @Override
    public void onActivityPause() {
        setAutorefresh(false);
    }

    @Override
    public void onHomeKeyPressed() {
        setAutorefresh(false);
    }

    @Override
    public void onReattachedToWindow() {
        setAutorefresh(true);
    }

    @Override
    public void onDetachedFromWindow() {
        setAutorefresh(false);
    }

    @Override
    public void onScreenOn() {
        setAutorefresh(true);
    }

    @Override
    public void onScreenOff() {
        setAutorefresh(false);
    }

    @Override
    public void setMopubView(MoPubView mopubView) {
        this.mopubView = mopubView;
    }

    @Override
    public void onDestroy() {
        setAutorefresh(false);
        mopubView = null;
    }
}
