/*
 * Turns call broadcasts into calls on a fixed list of two CallFlashHandler objects. Each broadcast
 * first asks CallStateListener to register, which does something only before Android 7.0. On 7.0
 * and later the receiver itself reads the current call state and sends ringing, offhook or idle to
 * every handler in list order. Outgoing-call broadcasts are only logged.
 */
package com.calvofen.call.screen.ringtones.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calvofen.call.screen.ringtones.call.CallFlashHandler;
import com.calvofen.call.screen.ringtones.call.handler.FlashServiceCallHandler;
import com.calvofen.call.screen.ringtones.call.handler.InCallFloatHandler;

import java.util.ArrayList;
import java.util.List;

public class CallReceiver extends BroadcastReceiver{
    /**
     * Static, so every receiver instance shares one pair of handlers, created once when the class
     * loads; the flash service handler is notified before the float handler.
     */
    private static List<CallFlashHandler> listeners = new ArrayList<>();

    static {
        listeners.add(new FlashServiceCallHandler());
        listeners.add(new InCallFloatHandler());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // we start phone state listener, for Api < 24.
        CallStateListener.register();
        // For an outgoing call the result data of this ordered broadcast holds the number being
        // dialled, which is logged and not dispatched.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            //如果是去电
            Log.v("CallReceiver", "new outgoing number : " + getResultData());
        }else {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getCallState();
            Log.v("CallReceiver", "onReceive: intercept : " + false + ",state:" + state);
            // Below Android 7.0 the state is left to CallStateListener, which sends the same
            // events to its own handlers, so nothing is dispatched twice.
            if(CallStateListener.isNougatOrLater()) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    dispatchRinging(context, intent);
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    dispatchOffhook(context);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    dispatchIdle(context);
                }
            }
        }
    }

    public void dispatchRinging(Context context, Intent intent){
        // A missing or empty extra skips every handler, so a ringing broadcast without a number
        // starts nothing.
        String incomingNumber = intent.getStringExtra("incoming_number");
        if (!TextUtils.isEmpty(incomingNumber)) {
            for (CallFlashHandler handler : listeners) {
                handler.onCallStarted(context, incomingNumber);
            }
        }
    }

    public void dispatchOffhook(Context context){
        for(CallFlashHandler handler: listeners){
            handler.onCallEnded(context);
        }
    }

    public void dispatchIdle(Context context){
        for(CallFlashHandler handler: listeners){
            handler.onCallCancelled(context);
        }
    }
}
