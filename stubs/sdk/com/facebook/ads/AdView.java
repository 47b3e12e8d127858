// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads; the served 5.1.0 lacks the 4.x members the app calls): a banner view. It loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
