/*
 * Shows the rating dialog. On start, a hand demo fills the stars, and the OK button stays disabled
 * until the demo ends. OK reads the chosen star count and ignores zero. Otherwise it records that
 * the user rated, closes the dialog, and routes the choice: 1–3 stars open FeedBackActivity, 5
 * calls ActivityUtils.openRatePage and 4 shows a toast, with an event reported for each branch.
 * The supportUs flag, set only through RateDialogBuilder, picks the event names and decides
 * whether showings are counted and a cancel time is stored.
 */
package com.calvofen.call.screen.ringtones.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.feedback.FeedBackActivity;
import com.calvofen.call.screen.ringtones.rate.widget.HandRater;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.ActivityUtils;
import com.calvofen.call.screen.ringtones.utils.ToastUtil;
import com.phone.call.flash.light.R;

public class RateDialog extends kale.ui.view.dialog.BaseCustomDialog {
    /**
     * Package-private so the builder's createDialog can set it right after construction.
     */
    boolean supportUs;
    @BindView(R.id.dialog_rater)
    HandRater mHandRater;
    @BindView(R.id.ok)
    TextView mOk;

    private RateConfig rateConfig;

    /**
     * Returned by bindViews and released in onDestroyView; releasing it nulls the bound fields, so
     * late callbacks must check them.
     */
    Unbinder unbinder;

    public RateDialog() {
        rateConfig = ConfigProxyFactory.create(RateConfig.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_rate_confirm;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this,view);
    }

    @Override
    protected void setViews() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only on a cancel, such as back or an outside touch; the dismiss on OK is not a
        // cancel, so a rated showing never stores this time.
        if (!supportUs) {
            rateConfig.setLastRateShowTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
        // Disabled on every start so the user cannot submit before the demo finishes. The demo's
        // end callback re-enables it, checking for null because unbinding may have cleared the
        // field.
        mOk.setEnabled(false);
        mHandRater.playDemo(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mOk != null) {
                    mOk.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // resetDemo removes the demo's listeners before cancelling, so the button is not
        // re-enabled here, and the demo plays again on the next start.
        mHandRater.resetDemo();
    }

    @OnClick(R.id.ok)
    public void onViewClicked() {
        int point = mHandRater.getPoint();
        // With no star chosen, the click does nothing and the dialog stays open.
        if (point == 0) {
            return;
        }

        ConfigProxyFactory.create(RateConfig.class).setHasRate(true);
        dismiss();

        // Example: 4 stars skips both branches and shows the toast.
        if (point <= 3) {
            startActivity(FeedBackActivity.createIntent(getContext()));
            trackFeedbackEvent();
        } else if (point == 5){
            ActivityUtils.openRatePage();
            trackRatingEvent();
        } else {
            //提交
            ToastUtil.showToast(AppApplication.getAppContext(), R.string.rate_submit_suc);
            trackSubmitEvent();
        }
    }

    private void trackFeedbackEvent() {
        if (supportUs) {
            StatisticsReporter.reportAction("c000_rate_support_us_f3");
        } else {
            StatisticsReporter.reportAction("c000_rate_us_f3");
        }
    }

    private void trackSubmitEvent() {
        if (supportUs) {
            StatisticsReporter.reportAction("c000_rate_support_us_f4");
        } else {
            StatisticsReporter.reportAction("c000_rate_us_f4");
        }
    }

    private void trackRatingEvent() {
        if (supportUs) {
            StatisticsReporter.reportAction("c000_rate_support_us_f5");
        } else {
            StatisticsReporter.reportAction("c000_rate_us_f5");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!supportUs) {
            // The count is read twice, so a stored 2 logs 3 and then stores 3.
            Log.e("RateDialog","Rate showed:"+(rateConfig.getRateShowCount(0) + 1));
            rateConfig.setRateShowCount(rateConfig.getRateShowCount(0) + 1);
            StatisticsReporter.reportAction("f000_rate_us_f");
        } else {
            StatisticsReporter.reportAction("f000_rate_support_us_f");
        }
        super.show(manager, tag);
    }

    public static class RateDialogBuilder extends kale.ui.view.dialog.EasyDialog.Builder<RateDialog.RateDialogBuilder> {
        boolean support;
        public RateDialog.RateDialogBuilder setSupport(boolean support) {
            this.support = support;
            return this;
        }

        public RateDialogBuilder(Context context) {
            super(context);

        }

        @Override
        protected kale.ui.view.dialog.EasyDialog createDialog() {
            RateDialog dialog = new RateDialog();
            // The flag is copied into each new dialog, so changing the builder afterwards does not
            // affect a dialog already created.
            dialog.supportUs = support;
            return dialog;
        }
    }
}
