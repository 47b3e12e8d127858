/*
 * Presents a permission dialog with a floating-window row, an optional notification row and a
 * close control. Each of these dismisses the dialog, reports a statistics action and then calls
 * its own optional callback. The Builder stores up to three Consumer callbacks and copies them
 * into a new dialog in createDialog. bindViews binds the views with ButterKnife, setViews fills
 * the rows and subscribes to their clicks, and onDestroyView releases the binding, so bindViews
 * has to run before both of the others.
 */
package com.calvofen.call.screen.ringtones.main.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.test.TestUtils;
import com.calvofen.call.screen.ringtones.utils.PermissionUtils;
import com.calvofen.call.screen.ringtones.widget.PermissionItem;
import com.jakewharton.rxbinding2.view.RxView;
import com.phone.call.flash.light.R;

import io.reactivex.functions.Consumer;

import lifecycle.rx.scope.android.AndroidScopes;

import kale.ui.view.dialog.EasyDialog;

public class PermissionDialog extends kale.ui.view.dialog.BaseCustomDialog {
    private Unbinder unbinder;

    @BindView(R.id.permission_floating)
    PermissionItem mFloastPermissionItem;
    @BindView(R.id.permission_notification)
    PermissionItem mNotifyPermissionItem;
    @BindView(R.id.permission_divider)
    View mDivider;
    @BindView(R.id.dialog_close)
    View mCloseView;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_permission_grant;
    }

    @Override
    protected void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Set only by Builder.createDialog and may be null; each of the three click handlers checks
     * for null before calling its callback.
     */
    private Consumer<Object> floatCallback;
    private Consumer<Object> notifyCallback;
    private Consumer<Object> closeCallback;

    @Override
    protected void setViews() {
        // Reported every time setViews runs, before any row is filled.
        StatisticsReporter.reportAction("f000_authority_1_show");

        mFloastPermissionItem.setTitle(R.string.float_window_permission);
        mFloastPermissionItem.setDesc(R.string.float_window_permission_desc);
        mFloastPermissionItem.setStatus(!PermissionUtils.hasFloatPermission(AppApplication.getAppContext()));
        // The click subscription is composed with the dialog's AndroidScopes lifecycle binding
        // instead of being disposed by hand.
        RxView.clicks(mFloastPermissionItem).compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Dismissal comes first, so the callback runs after the dismiss request.
                        // With a null callback, only the dismissal and the report happen.
                        dismiss();
                        StatisticsReporter.reportAction("c000_authority_1_go");
                        if (floatCallback != null) {
                            floatCallback.accept(o);
                        }
                    }
                });

        // The notification row appears only when TestUtils.isLocalUpUser is false and the device
        // runs API 21 or later. MainPresenter.isPermissionNeeded uses the same split for its
        // notification check.
        if (!TestUtils.isLocalUpUser() && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            StatisticsReporter.reportAction("f000_authority_2_show");
            mNotifyPermissionItem.setTitle(R.string.notification_permission);
            mNotifyPermissionItem.setDesc(R.string.notification_permission_desc);
            mNotifyPermissionItem.setStatus(PermissionUtils.hasNotificationPermission());
            RxView.clicks(mNotifyPermissionItem).compose(AndroidScopes.from(this).bindToLifecycle())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            dismiss();
                            StatisticsReporter.reportAction("c000_authority_2_go");
                            if (notifyCallback != null) {
                                notifyCallback.accept(o);
                            }
                        }
                    });
        } else {
            // This branch makes no click subscription for the hidden row, so notifyCallback is
            // never called here.
            mNotifyPermissionItem.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }

        RxView.clicks(mCloseView).compose(AndroidScopes.from(this).bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The close control follows the same dismiss, report, callback order as
                        // the two rows.
                        dismiss();
                        StatisticsReporter.reportAction("c000_authority_close");
                        if (closeCallback != null) {
                            closeCallback.accept(o);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // There is no null check here; this relies on bindViews having set unbinder.
        unbinder.unbind();
    }

    public static class Builder extends kale.ui.view.dialog.EasyDialog.Builder<Builder> {
        /**
         * Package-private and all optional. createDialog copies whichever were set, null included.
         */
        Consumer<Object> floatListener;
        Consumer<Object> notifyListener;
        Consumer<Object> closeListener;

        public Builder setFloatListener(Consumer<Object> callback) {
            floatListener = callback;
            return this;
        }

        public Builder setNotifyListener(Consumer<Object> callback) {
            notifyListener = callback;
            return this;
        }

        public Builder setCloseListener(Consumer<Object> callback) {
            closeListener = callback;
            return this;
        }

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected EasyDialog createDialog() {
            // Each call makes a new dialog that shares the builder's callback instances.
            PermissionDialog dialog = new PermissionDialog();
            dialog.closeCallback = closeListener;
            dialog.notifyCallback = notifyListener;
            dialog.floatCallback = floatListener;
            return dialog;
        }

    }
}
