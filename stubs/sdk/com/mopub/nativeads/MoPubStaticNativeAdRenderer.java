// Stand-in for the MoPub SDK (com.mopub, not served by any registry): draws a native ad into the layout its ViewBinder names.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer {

    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /**
     * Only the texts are filled; unlike MoPub, this stub never loads the icon, main or privacy
     * images.
     */
    void renderAdView(View view, String title, String text, String callToAction) {
        setText(view, viewBinder.titleId, title);
        setText(view, viewBinder.textId, text);
        setText(view, viewBinder.callToActionId, callToAction);
    }

    private static void setText(View root, int id, String text) {
        View view = id != 0 ? root.findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
