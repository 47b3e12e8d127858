/*
 * Entry screen that counts launches and gates the main screen on a stored privacy-policy
 * agreement. If the user has already agreed, it asks EnterAdManager to show an entry ad and posts
 * a delayed message to LaunchHandler, which starts MainActivity and finishes this activity.
 * Otherwise it swaps in a layout with a start button and a policy link. Tapping start stores the
 * agreement and goes straight to MainActivity; tapping the link opens a browser.
 */
package com.calvofen.call.screen.ringtones.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.appenter.EnterAdManager;
import com.calvofen.call.screen.ringtones.base.BaseActivity;
import com.calvofen.call.screen.ringtones.crash.Reporter;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.main.view.MainActivity;
import com.calvofen.call.screen.ringtones.rate.RateConfig;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.PreferencesHelper;
import com.phone.call.flash.light.R;

import java.lang.ref.WeakReference;

public class LauncherActivity extends BaseActivity {

    TextView startButton;

    TextView privacyPolicyView;

    /**
     * Created along with the activity on the main thread, so the handler uses that thread's looper
     * and holds the activity only weakly.
     */
    private LaunchHandler handler = new LaunchHandler(this);
    private boolean privacyAgreed;
    private PreferencesHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher_place;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        prefs = PreferencesHelper.getDefault();
        privacyAgreed = prefs.getBoolean("is_agree_privacy_policy", false);
        StatisticsReporter.reportAction("c000_icon");
        RateConfig rateConfig = ConfigProxyFactory.create(RateConfig.class);
        // The enter count goes up by one on every pass through this screen; getEnterCount(0) reads
        // 0 before the first write, so the first launch stores 1.
        rateConfig.setEnterCount(rateConfig.getEnterCount(0) + 1);

        // With agreement, the placeholder layout from getLayoutId stays on screen during the
        // delay; without it, the full launcher layout replaces it.
        if (privacyAgreed) {
            scheduleMain();
        } else {
            setContentView(R.layout.activity_launcher);

            startButton = (TextView) findViewById(R.id.start_btn);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The agreement is stored asynchronously, and goToMain runs at once without
                    // waiting for that write.
                    prefs.putBooleanAsync("is_agree_privacy_policy", true);
                    goToMain();
                }
            });
            privacyPolicyView = (TextView) findViewById(R.id.private_policy);
            privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Uri uri = Uri.parse("http://policy.example/privacy.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        Reporter.logError(e);
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        release();
    }

    private void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToMain() {
        release();
        startActivity(MainActivity.createIntent(AppApplication.getAppContext()));
        finish();
    }

    private void scheduleMain() {
        // The result of tryShow sets the wait before message 1 opens the main screen: 2000 ms when
        // an entry ad is shown, 500 ms otherwise.
        boolean adPrepared = EnterAdManager.getInstance().tryShow(this);
        if (adPrepared) {
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Static, so the queued delayed message holds no implicit reference to the outer activity and
     * cannot keep it in memory.
     */
    private static class LaunchHandler extends Handler {

        WeakReference<Activity> activityRef;

        public LaunchHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //进入主界面
                Intent intent = MainActivity.createIntent(AppApplication.getAppContext());
                // NEW_TASK is needed because the start goes through the application context rather
                // than through an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getAppContext().startActivity(intent);
                // The activity may already be gone when the delayed message arrives.
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
