/*
 * Takes an exception string and a debug flag from each intent and passes them to the shared
 * recorder on the IntentService worker thread.
 */
package com.miui.zeus.fallback;

import android.app.IntentService;
import android.content.Intent;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.ContextHolder;

public class FallbackService extends IntentService {

  private static final String TAG = "FallbackService";

  public FallbackService() {
    super("FallbackService");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The recorder singleton reads its context from ContextHolder when it is first built, so this
    // runs before any intent reaches it.
    ContextHolder.setContext(this);
    Logger.debug(TAG, "onCreate");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String exception = intent.getStringExtra("exception");
    boolean debug = intent.getBooleanExtra("debug", false);
    FallbackRecorder.getInstance().setDebug(debug);
    // Runs on the worker thread, as recordException requires; the call may sleep before it
    // returns.
    FallbackRecorder.getInstance().recordException(exception);
  }
}
