/*
 * A FrameLayout that serves as the content of its own PopupWindow, created at wrap-content size in
 * the constructor, so views added to it appear in the popup. The public methods forward to that
 * window, catching and logging exceptions, and isShowing answers false when one occurs. As a
 * DialogInterface, dismiss closes the window and cancel also clears the content. A Listener, if
 * set, is told when this view is attached to or detached from a window.
 */
package com.miui.zeus.mimo.sdk.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.miui.zeus.logger.Logger;

public class FloatingPopup extends FrameLayout implements DialogInterface {
    protected PopupWindow popupWindow;
    private Listener listener;

    public boolean isShowing() {
        try {
            return this.popupWindow.isShowing();
        } catch (Exception e) {
            Logger.error("PopupWindow", "isShowing e : ", e);
            return false;
        }
    }

    public void setHeight(int height) {
        try {
            this.popupWindow.setHeight(height);
        } catch (Exception e) {
            Logger.error("PopupWindow", "setHeight e : ", e);
        }
    }

    public void setWidth(int width) {
        try {
            this.popupWindow.setWidth(width);
        } catch (Exception e) {
            Logger.error("PopupWindow", "setWidth e : ", e);
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        if (this.popupWindow != null) {
            this.popupWindow.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Shows the popup centred over the window of anchor.
     */
    public void show(View anchor) {
        try {
            // Gravity.CENTER with zero offsets puts the popup in the middle of the anchor's
            // window; the anchor only supplies that window.
            this.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Logger.error("PopupWindow", "show e : ", e);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        try {
            this.popupWindow.dismiss();
        } catch (Exception e) {
            Logger.error("PopupWindow", "dismiss e : ", e);
        }
    }

    public void cancel() {
        dismiss();
        // Also drops the popup's content, so showing it again shows an empty popup.
        removeAllViews();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Listener failures are caught and logged so they do not escape the view's attach or
            // detach.
            if (this.listener != null) {
                this.listener.onDetached(this);
            }
        } catch (Exception e) {
            Logger.error("PopupWindow", "onDetachedFromWindow e : ", e);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (this.listener != null) {
                this.listener.onAttached(this);
            }
        } catch (Exception e) {
            Logger.error("PopupWindow", "onAttachedToWindow e : ", e);
        }
    }

    public FloatingPopup(Context context) {
        super(context);
        // With this layout as the content view, its attach and detach follow the popup being shown
        // and dismissed.
        this.popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface Listener {
        void onAttached(FloatingPopup floatingPopup);

        void onDetached(FloatingPopup floatingPopup);
    }
}
