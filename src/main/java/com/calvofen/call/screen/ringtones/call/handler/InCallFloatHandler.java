/*
 * Shows a floating caller view for incoming calls through an InCallFloatPresenter and tears it
 * down when the call ends or is cancelled. onCallStarted always reports a statistics action and
 * posts a Placeholder event. It then shows the view only if canShowFlash allows it. The presenter
 * field holds the single view that is alive at any time.
 */
package com.calvofen.call.screen.ringtones.call.handler;

import android.content.Context;
import android.os.Build;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.CallFlashHandler;
import com.calvofen.call.screen.ringtones.call.presenter.InCallFloatPresenter;
import com.calvofen.call.screen.ringtones.call.widget.InCallFloatView;
import com.calvofen.call.screen.ringtones.led.AppConfigManager;
import com.calvofen.call.screen.ringtones.holder.Placeholder;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.test.TestUtils;
import com.calvofen.call.screen.ringtones.utils.PermissionUtils;

/**
 * 来电闪光灯window
 */

public class InCallFloatHandler implements CallFlashHandler {

    InCallFloatPresenter presenter;
    @Override
    public void onCallStarted(Context context, String number) {
        StatisticsReporter.reportAction("f000_common_call");
        AppApplication.getEventBus().post(new Placeholder());
        if (canShowFlash()) {
            // A presenter left from an earlier call is released first, so at most one floating
            // view exists.
            if (presenter != null) presenter.release();

            presenter = this.presenter = new InCallFloatPresenter(new InCallFloatView(AppApplication.getAppContext()));
            presenter.showScreenLedView();
            presenter.updateInCallContact(number);
            String selectedScreenVideo = AppConfigManager.getInstance()
                    .getConfig().getSelectedScreenVideo("default");
            // The selected screen video id, or "default" if none is set, becomes the view's status
            // text.
            presenter.updateStatus(selectedScreenVideo);
        }
    }

    @Override
    public void onCallEnded(Context context) {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

    }

    @Override
    public void onCallCancelled(Context context) {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

    }

    /**
     * For local-up test users, or below Lollipop, only the call-screen setting counts. For other
     * users on Lollipop and later, the two permission checks must also come out as written.
     */
    private boolean canShowFlash() {
        boolean isCallScreenOn;
        if (!TestUtils.isLocalUpUser() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            isCallScreenOn = AppConfigManager.getInstance().getConfig().isCallScreenOn() && !PermissionUtils.hasFloatPermission(AppApplication.getAppContext()) && PermissionUtils.hasNotificationPermission();
        } else {
            isCallScreenOn = AppConfigManager.getInstance().getConfig().isCallScreenOn();
        }
        return isCallScreenOn;
    }
}
