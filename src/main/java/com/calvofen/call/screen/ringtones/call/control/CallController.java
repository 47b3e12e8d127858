/*
 * Simulates a headset-hook button press to answer a ringing call, and ends calls through hidden
 * telephony methods reached by reflection. sendHeadsetHookKey picks one of three routes by API
 * level and notification permission: dispatch to the telecom media session, AudioManager media key
 * dispatch, or a shell "input keyevent" command. Any throwable from those falls back to
 * sendHeadsetHookViaBroadcast, which calls answerRingingCall by reflection and, if that throws,
 * runs the shell command and, failing that, sends ordered MEDIA_BUTTON broadcasts. Every method is
 * static and uses the application context from AppApplication.
 */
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

public class CallController {
    /**
     * Example: API 21 or later with notification permission uses the telecom media session; API 19
     * or 20, or 21 and later without that permission, uses AudioManager; below API 19 it runs the
     * shell command with KEYCODE_HEADSETHOOK.
     */
    public static void sendHeadsetHookKey() {
        try {
            if (canUseMediaSession()) {
              sendHeadsetHookViaSession();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              sendHeadsetHookViaAudio();
            } else {
              Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            }
          } catch (Throwable throwable) {
            throwable.printStackTrace();
            sendHeadsetHookViaBroadcast();
          }

    }

    /**
     * Active sessions can only be listed by an app whose notification listener is enabled, so both
     * API 21 and the permission check must pass before the session route is chosen.
     */
    public static boolean canUseMediaSession(){
        return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && PermissionUtils.hasNotificationPermission();
    }

    private static void sendHeadsetHookViaSession(){
        android.media.session.MediaSessionManager sessionManager = (android.media.session.MediaSessionManager)AppApplication.getAppContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        try {
            // The session list is requested for NotificationService as the listener component;
            // without listener access this throws SecurityException, which falls back to the
            // AudioManager route below.
            Iterator sessions = sessionManager.getActiveSessions(new ComponentName(AppApplication.getAppContext(),NotificationService.class)).iterator();
            while(sessions.hasNext()){
                android.media.session.MediaController ctl = (android.media.session.MediaController)sessions.next();
                // Only controllers owned by the telecom package get the key. If none of them is
                // active, nothing is sent and no fallback runs.
                if (!"com.android.server.telecom".equals(ctl.getPackageName()))
                    continue;
                // A press needs both events, down followed by up.
                ctl.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                ctl.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            }
        }catch (SecurityException ex){
            sendHeadsetHookViaAudio();
        }
    }

    private static void sendHeadsetHookViaAudio(){
        AudioManager audioManager = (AudioManager)AppApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // A press needs both events, down followed by up.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        audioManager.dispatchMediaKeyEvent(keyEvent);
        keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        audioManager.dispatchMediaKeyEvent(keyEvent);
    }

    // Tries ITelephony first; if that throws, sends the key through "input" or MEDIA_BUTTON broadcasts
    private static void sendHeadsetHookViaBroadcast(){
        // Set only on HTC devices with no wired headset plugged in; it adds a headset-plug
        // broadcast before the key is sent and again in the finally block.
        boolean useFakeIntent = false;
        try {
            answerCallViaTelephony();
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.w("CallLED", "tryAnswer: hook Sm failed");
            AudioManager audioManager = (AudioManager)AppApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

            if (("HTC".equalsIgnoreCase(Build.MANUFACTURER)) && (!audioManager.isWiredHeadsetOn()))
              useFakeIntent = true;
            if (useFakeIntent == true)
              sendHeadsetPlugBroadcast(false);
            try {
              // Success here only means the command process started. Only an IOException from exec
              // triggers the ordered MEDIA_BUTTON broadcasts.
              Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
            } catch (IOException ioException) {
              KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
              // Down and up go out as separate ordered broadcasts, and only receivers holding
              // CALL_PRIVILEGED may receive them.
              Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
              downIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
              AppApplication.getAppContext().sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

              keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
              Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
              upIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
              AppApplication.getAppContext().sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
            }
            finally
            {
              if (useFakeIntent == true)
                sendHeadsetPlugBroadcast(false);
            }
          }
    }

    /**
     * Broadcasts ACTION_HEADSET_PLUG with state 1 when the flag is true and 0 otherwise, to
     * dynamically registered receivers only; any exception from sending is ignored.
     */
    private static void sendHeadsetPlugBroadcast(boolean voiceEnabled){
        Intent headsetPlug = new Intent(Intent.ACTION_HEADSET_PLUG);
        headsetPlug.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        headsetPlug.putExtra("state", voiceEnabled ? 1 : 0);
        headsetPlug.putExtra("name", "mysms");
        try
        {
            AppApplication.getAppContext().sendOrderedBroadcast(headsetPlug, null);
        }
        catch (Exception ignored)
        {
        }
    }

    // Ends the call through the hidden ITelephony interface obtained by reflection
    public static void endCallViaTelephony()
    {
        // The chain loads ITelephony, takes its first public nested class as the stub, gets the
        // "phone" service binder through ServiceManager, wraps it with the stub's asInterface,
        // then invokes endCall. Any throwable, such as a missing class or method, is logged and
        // swallowed, so the caller gets no signal of failure.
        try
        {
            Class telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            Class[] nestedClasses = telephonyClass.getClasses();
            // Relies on the stub being the first entry getClasses returns; an empty array throws
            // and lands in the catch.
            Class stubClass = nestedClasses[0];
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method asInterface = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            IBinder phoneBinder = (IBinder)getService.invoke(asInterface.invoke(null, tmpBinder), "phone");
            Method serviceMethod = stubClass.getMethod("asInterface", IBinder.class);
            Object telephonyObject = serviceMethod.invoke(null, phoneBinder);
            Method callMethod = telephonyClass.getMethod("endCall");
            callMethod.invoke(telephonyObject);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
            Log.e("CallLED", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("CallLED", "Exception object: " + throwable);
        }
    }

    // Answers the ringing call through the hidden ITelephony interface obtained by reflection
    private static void  answerCallViaTelephony() throws Exception
    {
        try
        {
            // Same lookup chain as endCallViaTelephony, ending in answerRingingCall instead of
            // endCall.
            Class telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            Class[] nestedClasses = telephonyClass.getClasses();
            Class stubClass = nestedClasses[0];
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method asInterface = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            IBinder phoneBinder = (IBinder)getService.invoke(asInterface.invoke(null, tmpBinder), "phone");
            Method serviceMethod = stubClass.getMethod("asInterface", IBinder.class);
            Object telephonyObject = serviceMethod.invoke(null, phoneBinder);
            Method callMethod = telephonyClass.getMethod("answerRingingCall");
            callMethod.invoke(telephonyObject);
        }
        catch (Exception exception)
        {
            // Logged, then rethrown so the caller falls back to the key event and the media
            // button broadcasts. Errors thrown during reflection propagate as well.
            exception.printStackTrace();
            Log.e("CallLED", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("CallLED", "Exception object: " + exception);
            throw exception;
        }
    }
}
