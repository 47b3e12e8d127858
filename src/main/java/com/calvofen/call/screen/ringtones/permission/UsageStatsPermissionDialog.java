/*
 * Shows a dialog that asks the user to grant usage-stats access. Each time the views are set up, a
 * show event is reported and the stored request count and last-show time are updated. Both buttons
 * dismiss the dialog, report which one was tapped, and then call the listener given to
 * setButtonClickListener with -1 or -2. These match DialogInterface.BUTTON_POSITIVE and
 * BUTTON_NEGATIVE. Releasing the back key is only reported. The ButterKnife binding made in
 * bindViews is undone in onDestroyView.
 */
package com.calvofen.call.screen.ringtones.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.phone.call.flash.light.R;

import kale.ui.view.dialog.EasyDialog;

public class UsageStatsPermissionDialog extends kale.ui.view.dialog.BaseCustomDialog {

    @BindView(R.id.tv_usage_stats_title)
    TextView mTvUsageStatsTitle;
    Unbinder unbinder;
    /**
     * Kept here as well as in super, because onViewClicked calls the listener directly.
     */
    private DialogInterface.OnClickListener clickListener;

    @Override
    public void setButtonClickListener(DialogInterface.OnClickListener listener) {
        super.setButtonClickListener(listener);
        clickListener = listener;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_usage_stats_permission;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        // The view must be focusable and focused for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key released
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    StatisticsReporter.reportAction("c000_authority_data_back");
                }
                // Returning false does not consume the event, so default back handling still runs
                // after the report.
                return false;
            }
        });
    }

    @Override
    protected void setViews() {
        StatisticsReporter.reportAction("f000_authority_data_show");

        UsagePermissionPrefs prefs = ConfigProxyFactory.create(UsagePermissionPrefs.class);
        // Read, then write back one more: with nothing stored, the default 0 becomes a stored
        // count of 1 after the first show.
        int requestCount = prefs.getRequestCount(0);
        prefs.setRequestCount(requestCount + 1);
        prefs.setLastShowTime(System.currentTimeMillis());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static class Builder extends kale.ui.view.dialog.EasyDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected EasyDialog createDialog() {
            return new UsageStatsPermissionDialog();
        }
    }

    @OnClick({R.id.tv_usage_stats_get_permission, R.id.iv_permission_close})
    public void onViewClicked(View view) {
        // Dismissed before the switch, so either button closes the dialog before the listener is
        // called.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_usage_stats_get_permission:
                StatisticsReporter.reportAction("c000_authority_data_go");
                if (clickListener != null) {
                    clickListener.onClick(getDialog(), -1);
                }
                break;
            case R.id.iv_permission_close:
                StatisticsReporter.reportAction("c000_authority_data_close");
                if (clickListener != null) {
                    clickListener.onClick(getDialog(), -2);
                }
                break;
        }
    }
}
