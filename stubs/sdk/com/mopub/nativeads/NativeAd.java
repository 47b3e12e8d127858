// Stand-in for the MoPub SDK (com.mopub, not served by any registry): a native ad, drawn by its renderer; a click on the prepared view reaches the listener.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final MoPubStaticNativeAdRenderer renderer;
    private final String title;
    private final String text;
    private final String callToAction;
    private MoPubNativeEventListener listener;

    public NativeAd(MoPubStaticNativeAdRenderer renderer, String title, String text, String callToAction) {
        this.renderer = renderer;
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, title, text, callToAction);
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public void prepare(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // The impression fires at once on prepare, unlike MoPub, which reports it only after the
        // view has stayed visible long enough.
        if (listener != null) {
            listener.onImpression(view);
        }
    }

    public void destroy() {
        listener = null;
    }
}
