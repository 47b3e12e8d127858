// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads; the served 5.1.0 lacks the 4.x members the app calls): the activity the SDK opens for a clicked ad.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
