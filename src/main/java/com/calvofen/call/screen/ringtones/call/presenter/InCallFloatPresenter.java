/*
 * Drives an InCallView for an incoming call and acts as its button listener. The handler creates
 * it with a view, shows that view, fills in the caller's number, name and photo URI, and sets a
 * status line. release hides and destroys the view and drops it, after which every method does
 * nothing. Answer and hang-up first release the view, then run the matching CallController action
 * on a new thread.
 */
package com.calvofen.call.screen.ringtones.call.presenter;

import android.os.Build;
import android.util.Log;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.InCallView;
import com.calvofen.call.screen.ringtones.call.control.CallController;
import com.calvofen.call.screen.ringtones.utils.ContactUtils;

public class InCallFloatPresenter implements InCallView.ActionListener {
    /**
     * Read once at class load. Below KitKat, updateInCallContact still looks up the contact but
     * leaves the view alone.
     */
    public static final boolean SUPPORTED = Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT;
    private InCallView callView;

    public InCallFloatPresenter(InCallView callView) {
        this.callView = callView;
        this.callView.setActionListener(this);
    }

    public void showScreenLedView() {
        Log.d("InCallFloatViewControll", "showScreenLedView: ");
        // Acts only while the view is not showing, so repeated calls do not run onAction again.
        if (callView != null && !callView.isShowing()) {
            callView.onAction();
        }
    }

    public void dismissLedView() {
        if (callView != null && callView.isShowing()) {
            callView.hideLedView();
            callView.onReset();
        }
    }

    public ContactUtils.ContactInfo updateInCallContact(String number) {
        // The lookup runs before the SUPPORTED and view checks, so the contact is returned even
        // when nothing is shown.
        ContactUtils.ContactInfo contactInfo = ContactUtils.getContactInfo(AppApplication.getAppContext(), number);
        if (SUPPORTED && callView != null) {
            callView.setInCallNumber(number);
            if (contactInfo != null) {
                Log.d("InCallFloatViewControll", "setInCallNumber:number :" + number + ",contact :" + contactInfo.toString());
                callView.setInCallName(contactInfo.getName());
                callView.setCallerUri(contactInfo.getUri());
            } else {
                // With no contact match the URI is cleared, but the name is left as it was.
                callView.setCallerUri(null);
            }
        }

        return contactInfo;
    }

    public void updateStatus(String status) {
        if (callView != null) {
            callView.setStatusText(status);
        }
    }

    public void release() {
        dismissLedView();
        if (callView != null) {
            callView.destroyView();
            callView = null;
        }
    }

    @Override
    public void onEndCall() {
        release();
        new Thread("CallFlash-EndCall"){
            @Override
            public void run() {
                super.run();
                CallController.endCallViaTelephony();
            }
        }.start();
    }

    @Override
    public void onAnswerCall() {
        release();
        new Thread("CallFlash-AnswerCall"){
            @Override
            public void run() {
                super.run();
                CallController.sendHeadsetHookKey();
            }
        }.start();
    }
}
