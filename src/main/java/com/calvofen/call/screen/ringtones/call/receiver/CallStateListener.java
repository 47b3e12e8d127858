/*
 * Below Android 7.0, follows call-state changes through a PhoneStateListener and sends them to its
 * own two handlers. It uses the same mapping as CallReceiver: ringing starts a call, offhook ends
 * it and idle cancels it. register() is the entry point and is called from CallReceiver on each
 * broadcast. The static flag makes only the first call on an older device create a listener, which
 * uses the application context from AppApplication.
 */
package com.calvofen.call.screen.ringtones.call.receiver;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.CallFlashHandler;
import com.calvofen.call.screen.ringtones.call.handler.FlashServiceCallHandler;
import com.calvofen.call.screen.ringtones.call.handler.InCallFloatHandler;

import java.util.ArrayList;
import java.util.List;

public class CallStateListener extends PhoneStateListener {
    /**
     * Package-private and set before listen(), so any later register() returns without creating a
     * second listener.
     */
    static boolean registered = false;
    /**
     * Per-instance handlers, separate objects from the ones in CallReceiver's static list.
     */
    private List<CallFlashHandler> listeners = new ArrayList<>();

    public CallStateListener(){
        listeners.add(new FlashServiceCallHandler());
        listeners.add(new InCallFloatHandler());
    }

    public static boolean isNougatOrLater(){
        // N is API level 24, so devices on 24 and later return true and register() does nothing on
        // them.
        return Build.VERSION_CODES.N <= Build.VERSION.SDK_INT;
    }

    public static void register(){
        if(isNougatOrLater()){
            return;
        }

        if(!registered){
            registered = true;
            TelephonyManager telephony = (TelephonyManager)AppApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state){
            case TelephonyManager.CALL_STATE_IDLE:
                //挂断
                dispatchIdle(incomingNumber);
            break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
               //接听
                dispatchOffhook(incomingNumber);
            break;
            case TelephonyManager.CALL_STATE_RINGING:
                dispatchRinging(incomingNumber);
            break;
        }
    }

    private void dispatchRinging(String phoneNumber){
        if(!TextUtils.isEmpty(phoneNumber)) {
            for (CallFlashHandler handler : listeners) {
                handler.onCallStarted(AppApplication.getAppContext(), phoneNumber);
            }
        }
    }

    /**
     * Only ringing uses the number; offhook and idle pass just the application context to each
     * handler.
     */
    private void dispatchOffhook(String phoneNumber){
        for (CallFlashHandler handler:listeners){
            handler.onCallEnded(AppApplication.getAppContext());
        }
    }

    private void dispatchIdle(String phoneNumber){
        for (CallFlashHandler handler:listeners){
            handler.onCallCancelled(AppApplication.getAppContext());
        }
    }
}
