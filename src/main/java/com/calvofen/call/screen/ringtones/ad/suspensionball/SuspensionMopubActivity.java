/*
 * Hosts the suspension ball's MoPub banner in its own activity. onCreate takes the banner from the
 * adapter's holder and finishes at once if there is none. Otherwise it counts the show, centres
 * the banner at its converted size in the container, and records it. The activity closes on the
 * home key, on an IntHolder event with value 3, or on a normal finish. Both finish and onDestroy
 * refresh the adapter, and onDestroy also destroys the banner and releases the listener and
 * bindings.
 */
package com.calvofen.call.screen.ringtones.ad.suspensionball;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ad.report.AdStatTracker;
import com.calvofen.call.screen.ringtones.holder.IntHolder;
import com.calvofen.call.screen.ringtones.receiver.HomeWatcherReceiver;
import com.calvofen.call.screen.ringtones.utils.DisplayUtil;
import com.cs.bd.mopub.mopubstate.CsMopubView;
import com.phone.call.flash.light.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuspensionMopubActivity extends AppCompatActivity {
    private HomeWatcherReceiver.HomeKeyCallback homeWatcherListener;
    private SuspensionBallAdAdapter adSession = new SuspensionBallAdAdapter();
    @BindView(R.id.ad_container_banner)
    FrameLayout mRoot;
    Unbinder unbinder;

    private CsMopubView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mopub_banner);
        unbinder = ButterKnife.bind(this);
        // Registered before the early finish, so the unregister in onDestroy always has a matching
        // register.
        AppApplication.getEventBus().register(this);

        if (adSession.getHolder() != null) {
            adView = adSession.getHolder().csMopubBanner;
        }
        if (adView == null) {
            finish();
        } else {
            // The show is counted only after a banner was found, so an empty holder never adds to
            // the daily count.
            SuspensionBallAd.getInstance().showIfReady();
            registerHomeWatcher();
            // The banner's own width and height go through DisplayUtil.dpToPx before the centred
            // layout params are built.
            int width = DisplayUtil.dpToPx(this, adView.getAdWidth());
            int height = DisplayUtil.dpToPx(this, adView.getAdHeight());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width, height, Gravity.CENTER);
            mRoot.addView(adView, params);
            adView.setBackgroundResource(R.drawable.ic_default_ads_oops);
            AdStatTracker.recordShow(adSession.getCount(), adSession.getHolder().moduleInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Also called from finish, so one close can refresh the adapter twice.
        adSession.refresh();
        if (adView != null) {
            // A failure while destroying the banner is only logged, so the home listener and
            // bindings below are still released.
            try {
                adView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unregisterHomeWatcher();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
        AppApplication.getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(IntHolder holder) {
        // Only value 3 closes this activity.
        if (holder.value == 3) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        adSession.refresh();
    }

    private void registerHomeWatcher() {
        homeWatcherListener = new HomeWatcherReceiver.HomeKeyCallback() {
            @Override
            public void onHomeKey() {
                // Pressing home finishes the activity, which also refreshes the adapter.
                SuspensionMopubActivity.this.finish();
            }
        };

        HomeWatcherReceiver.addHomeListener(homeWatcherListener);
    }

    private void unregisterHomeWatcher() {
        if (homeWatcherListener != null) {
            HomeWatcherReceiver.removeHomeListener(homeWatcherListener);
            homeWatcherListener = null;
        }
    }

}
