// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads; the served 5.1.0 lacks the 4.x members the app calls): the view a native ad's cover is shown in. The stand-in draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets the title as content description, whereas the SDK draws the ad's cover image or
     * video.
     */
    public void setNativeAd(NativeAd nativeAd) {
        setContentDescription(nativeAd.getAdTitle());
    }
}
