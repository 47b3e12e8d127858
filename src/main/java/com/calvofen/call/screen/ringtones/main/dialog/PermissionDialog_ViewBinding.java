package com.calvofen.call.screen.ringtones.main.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvofen.call.screen.ringtones.widget.PermissionItem;
import com.phone.call.flash.light.R;

public class PermissionDialog_ViewBinding implements Unbinder {
    private PermissionDialog target;

    /**
     * ButterKnife.bind in PermissionDialog.bindViews reaches this constructor, which assigns all
     * four annotated fields from the inflated view. A missing id or a view of the wrong type fails
     * here with the quoted field name.
     */
    public PermissionDialog_ViewBinding(PermissionDialog target, View source) {
        this.target = target;

        target.mFloastPermissionItem = Utils.findRequiredViewAsType(source, R.id.permission_floating, "field 'mFloastPermissionItem'", PermissionItem.class);
        target.mNotifyPermissionItem = Utils.findRequiredViewAsType(source, R.id.permission_notification, "field 'mNotifyPermissionItem'", PermissionItem.class);
        target.mDivider = Utils.findRequiredView(source, R.id.permission_divider, "field 'mDivider'");
        target.mCloseView = Utils.findRequiredView(source, R.id.dialog_close, "field 'mCloseView'");
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field first makes a second unbind throw, instead of
        // clearing the views again.
        PermissionDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the dialog's view fields are cleared; this binding sets no listeners, so it has
        // none to detach.
        target.mFloastPermissionItem = null;
        target.mNotifyPermissionItem = null;
        target.mDivider = null;
        target.mCloseView = null;
    }
}
