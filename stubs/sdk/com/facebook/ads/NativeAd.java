// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads; the served 5.1.0 lacks the 4.x members the app calls): a native ad. A click on the view registered for interaction is reported as the ad's click.
package com.facebook.ads;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

public class NativeAd {

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String adTitle;
    private final String adBody;
    private final String adCallToAction;
    private final Image adCoverImage;
    private final Image adIcon;
    private final Bitmap icon;

    /**
     * Built straight from its fields here, whereas the SDK's native ad takes a context and
     * placement id and loads its content.
     */
    public NativeAd(String adTitle, String adBody, String adCallToAction, Image adCoverImage, Image adIcon, Bitmap icon) {
        this.adTitle = adTitle;
        this.adBody = adBody;
        this.adCallToAction = adCallToAction;
        this.adCoverImage = adCoverImage;
        this.adIcon = adIcon;
        this.icon = icon;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdCoverImage() {
        return adCoverImage;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Only logs a click here, whereas the SDK also records the impression and opens the ad.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("NativeAd", "click " + adTitle);
            }
        });
    }
}
