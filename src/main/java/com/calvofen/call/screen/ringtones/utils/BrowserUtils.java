/*
 * Opens a url through an ACTION_VIEW intent. When no installed app can handle it, the error is
 * reported instead of crashing the app.
 */
package com.calvofen.call.screen.ringtones.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.phone.call.flash.light.R;

public class BrowserUtils {

    /**
     * Opens the url in a browser. Without an app to open it, the error is reported and the toast
     * browser_not_found is shown.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException is caught, so any other failure of startActivity reaches
        // the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Reporter.logError(e);
            ToastUtil.showToast(context, R.string.browser_not_found);
        }
    }
}
