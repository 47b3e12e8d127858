package com.calvofen.call.screen.ringtones.call.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.service.NotificationService;
import com.calvofen.call.screen.ringtones.utils.PermissionUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Sends a headset-hook key or answers and ends calls by several routes, because each route works
 * only under certain API levels or permissions.
 */
public class CallController {
    public static void sendHeadsetHookKey() {
        try {
            // Tries the media session (API 21+ with call permission), then AudioManager (API 19+),
            // then a shell input command. Any Throwable from these falls back to the broadcast
            // route.
            if (canUseMediaSession()) {
              sendHeadsetHookViaSession();
            } else if (Build.VERSION.SDK_INT >= 19) {
              sendHeadsetHookViaAudio();
            } else {
              Runtime.getRuntime().exec("input keyevent " + Integer.toString(79));
            }
          } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
            sendHeadsetHookViaBroadcast();
          }

    }

    public static boolean canUseMediaSession(){
        return 21 <= Build.VERSION.SDK_INT && PermissionUtils.hasNotificationPermission();
    }

    private static void sendHeadsetHookViaSession(){
        android.media.session.MediaSessionManager localMediaSessionManager = (android.media.session.MediaSessionManager)AppApplication.getAppContext().getSystemService("media_session");
        try {
            // getActiveSessions requires this app's notification listener to be enabled. Otherwise
            // the SecurityException sends us to the AudioManager route.
            Iterator localIterator = localMediaSessionManager.getActiveSessions(new ComponentName(AppApplication.getAppContext(),NotificationService.class)).iterator();
            while(localIterator.hasNext()){
                android.media.session.MediaController ctl = (android.media.session.MediaController)localIterator.next();
                // Only sessions owned by the telecom package receive the event.
                if (!"com.android.server.telecom".equals(ctl.getPackageName()))
                    continue;
                // A press needs both events, down (0) followed by up (1).
                ctl.dispatchMediaButtonEvent(new KeyEvent(0, 79));
                ctl.dispatchMediaButtonEvent(new KeyEvent(1, 79));
            }
        }catch (SecurityException ex){
            sendHeadsetHookViaAudio();
        }
    }

    private static void sendHeadsetHookViaAudio(){
        AudioManager localAudioManager = (AudioManager)AppApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // A press needs both events, action 0 (down) followed by action 1 (up).
        KeyEvent localKeyEvent = new KeyEvent(0, 79);
        localAudioManager.dispatchMediaKeyEvent(localKeyEvent);
        localKeyEvent = new KeyEvent(1, 79);
        localAudioManager.dispatchMediaKeyEvent(localKeyEvent);
    }

    // Tries ITelephony first; if that throws, sends the key through "input" or MEDIA_BUTTON broadcasts
    private static void sendHeadsetHookViaBroadcast(){
        boolean useFakeIntent = false;
        try {
            answerCallViaTelephony();
        } catch (Exception localException) {
            localException.printStackTrace();
            Log.w("CallLED", "tryAnswer: hook Sm failed");
            AudioManager localAudioManager = (AudioManager)AppApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

            // On HTC without a wired headset, a headset-plug broadcast is sent before the key and
            // again in finally. It therefore repeats even if the key path throws.
            if (("HTC".equalsIgnoreCase(Build.MANUFACTURER)) && (!localAudioManager.isWiredHeadsetOn()))
              useFakeIntent = true;
            if (useFakeIntent == true)
              sendHeadsetPlugBroadcast(false);
            try {
              // exec throws only when the process cannot start. A failing command exit is not
              // detected, so the broadcasts below run only in that case.
              Runtime.getRuntime().exec("input keyevent " + Integer.toString(79));
            } catch (IOException localIOException) {
              KeyEvent localKeyEvent = new KeyEvent(0, 79);
              Intent localIntent1 = new Intent("android.intent.action.MEDIA_BUTTON");
              localIntent1.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent);
              // Ordered broadcasts reach only receivers holding CALL_PRIVILEGED. Down is sent
              // before up.
              AppApplication.getAppContext().sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");

              localKeyEvent = new KeyEvent(1, 79);
              Intent localIntent2 = new Intent("android.intent.action.MEDIA_BUTTON");
              localIntent2.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent);
              AppApplication.getAppContext().sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
            }
            finally
            {
              if (useFakeIntent == true)
                sendHeadsetPlugBroadcast(false);
            }
          }
    }

    private static void sendHeadsetPlugBroadcast(boolean voiceEnabled){
        Intent headsetPlug = new Intent("android.intent.action.HEADSET_PLUG");
        headsetPlug.addFlags(1073741824);
        headsetPlug.putExtra("state", voiceEnabled ? 1 : 0);
        headsetPlug.putExtra("name", "mysms");
        try
        {
            // Failures are swallowed so the key is still sent afterwards.
            AppApplication.getAppContext().sendOrderedBroadcast(headsetPlug, null);
        }
        catch (Exception portableBillingTransaction)
        {
        }
    }

    // Ends the call through the hidden ITelephony interface obtained by reflection
    public static void endCallViaTelephony()
    {
        try
        {
            Class c = Class.forName("com.android.internal.telephony.ITelephony");
            Class[] cArr = c.getClasses();
            // Assumes the first nested class of ITelephony provides asInterface. An empty array
            // throws and is caught below.
            Class c2 = cArr[0];
            Class c3 = Class.forName("android.os.ServiceManager");
            Class c4 = Class.forName("android.os.ServiceManagerNative");
            Method m = c3.getMethod("getService", String.class);
            Method m2 = c4.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            // Looks up the "phone" service through ServiceManagerNative wrapping a throwaway
            // Binder.
            IBinder retbinder = (IBinder)m.invoke(m2.invoke(null, tmpBinder), "phone");
            Method serviceMethod = c2.getMethod("asInterface", IBinder.class);
            Object telephonyObject = serviceMethod.invoke(null, retbinder);
            Method callMethod = c.getMethod("endCall");
            callMethod.invoke(telephonyObject);
        }
        catch (Throwable boo)
        {
            // Catches Throwable, so callers never see a failure; it is only logged.
            boo.printStackTrace();
            Log.e("CallLED", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("CallLED", "Exception object: " + boo);
        }
    }

    // Answers the ringing call through the hidden ITelephony interface obtained by reflection
    private static void  answerCallViaTelephony() throws Exception
    {
        try
        {
            Class c = Class.forName("com.android.internal.telephony.ITelephony");
            Class[] cArr = c.getClasses();
            Class c2 = cArr[0];
            Class c3 = Class.forName("android.os.ServiceManager");
            Class c4 = Class.forName("android.os.ServiceManagerNative");
            Method m = c3.getMethod("getService", String.class);
            Method m2 = c4.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            IBinder retbinder = (IBinder)m.invoke(m2.invoke(null, tmpBinder), "phone");
            Method serviceMethod = c2.getMethod("asInterface", IBinder.class);
            Object telephonyObject = serviceMethod.invoke(null, retbinder);
            Method callMethod = c.getMethod("answerRingingCall");
            callMethod.invoke(telephonyObject);
        }
        catch (Exception boo)
        {
            // Logged, then rethrown so the caller falls back to the key event and the media
            // button broadcasts. Errors thrown during reflection propagate as well.
            boo.printStackTrace();
            Log.e("CallLED", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("CallLED", "Exception object: " + boo);
            throw boo;
        }
    }
}
