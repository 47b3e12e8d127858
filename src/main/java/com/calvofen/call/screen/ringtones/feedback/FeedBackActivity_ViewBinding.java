/*
 * Connects FeedBackActivity's annotated fields and click handlers to the views inside a given root
 * view. The constructor looks up each required view by id, casts it to the field's type and stores
 * it on the target. Views with a click handler also get a debouncing listener and are remembered
 * in this class's own fields. unbind clears the target's fields, detaches those listeners and can
 * be called only once.
 */
package com.calvofen.call.screen.ringtones.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private FeedBackActivity target;

  /**
   * The clickable views are kept here so unbind can still remove their listeners after the
   * target's fields have been cleared.
   */
  private View viewToolbarTitle;

  private View viewSend;

  private View viewQAForceTitle;

  private View viewQAPermTitle;

  private View viewQAFlashTitle;

  private View viewQAAdsTitle;

  /**
   * Each required lookup throws if the id is missing from source, and the message names the field
   * and method involved.
   */
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle' and method 'onClickBack'");
    target.mToolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    viewToolbarTitle = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap runs onClickBack
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_send, "field 'mSendView' and method 'onSendClick'");
    target.mSendView = Utils.castView(view, R.id.toolbar_menu_send, "field 'mSendView'", ImageView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    // Fields without click handlers are looked up and cast in a single step.
    target.mForceInstallContainer = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'mForceInstallContainer'", RelativeLayout.class);
    target.mForceInstallContent = Utils.findRequiredViewAsType(source, R.id.forced_install_tip_title, "field 'mForceInstallContent'", TextView.class);
    target.mForceInstallOK = Utils.findRequiredViewAsType(source, R.id.forced_install_tip_send, "field 'mForceInstallOK'", TextView.class);
    target.mForceInstallCancel = Utils.findRequiredViewAsType(source, R.id.forced_install_tip_close, "field 'mForceInstallCancel'", TextView.class);
    target.mClassSelectLayout = Utils.findRequiredViewAsType(source, R.id.feedback_class_select, "field 'mClassSelectLayout'", RelativeLayout.class);
    target.mClassSelect = Utils.findRequiredViewAsType(source, R.id.feedback_class, "field 'mClassSelect'", TextView.class);
    target.mArrowImg = Utils.findRequiredViewAsType(source, R.id.feedback_class_arrow, "field 'mArrowImg'", ImageView.class);
    target.mFeedbackEdit = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mFeedbackEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.force_install_title_layout, "field 'mQAForceTitle' and method 'onQAForceClick'");
    target.mQAForceTitle = view;
    viewQAForceTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQAForceClick();
      }
    });
    // Answer panels are plain View fields, so they need no cast.
    target.mQAForceContent = Utils.findRequiredView(source, R.id.force_install_content_layout, "field 'mQAForceContent'");
    view = Utils.findRequiredView(source, R.id.permission_title_layout, "field 'mQAPermTitle' and method 'onQAPermClick'");
    target.mQAPermTitle = view;
    viewQAPermTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQAPermClick();
      }
    });
    target.mQAPermContent = Utils.findRequiredView(source, R.id.permission_content_layout, "field 'mQAPermContent'");
    view = Utils.findRequiredView(source, R.id.flash_title_layout, "field 'mQAFlashTitle' and method 'onQAFlashClick'");
    target.mQAFlashTitle = view;
    viewQAFlashTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQAFlashClick();
      }
    });
    target.mQAFlashContent = Utils.findRequiredView(source, R.id.flash_content_layout, "field 'mQAFlashContent'");
    view = Utils.findRequiredView(source, R.id.ads_title_layout, "field 'mQAAdsTitle' and method 'onQAAdsClick'");
    target.mQAAdsTitle = view;
    viewQAAdsTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQAAdsClick();
      }
    });
    target.mQAAdsContent = Utils.findRequiredView(source, R.id.ads_content_layout, "field 'mQAAdsContent'");
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second call throws here, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mSendView = null;
    target.mForceInstallContainer = null;
    target.mForceInstallContent = null;
    target.mForceInstallOK = null;
    target.mForceInstallCancel = null;
    target.mClassSelectLayout = null;
    target.mClassSelect = null;
    target.mArrowImg = null;
    target.mFeedbackEdit = null;
    target.mQAForceTitle = null;
    target.mQAForceContent = null;
    target.mQAPermTitle = null;
    target.mQAPermContent = null;
    target.mQAFlashTitle = null;
    target.mQAFlashContent = null;
    target.mQAAdsTitle = null;
    target.mQAAdsContent = null;

    // Listeners are removed through the remembered views, since the target's fields were set to
    // null above.
    viewToolbarTitle.setOnClickListener(null);
    viewToolbarTitle = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewQAForceTitle.setOnClickListener(null);
    viewQAForceTitle = null;
    viewQAPermTitle.setOnClickListener(null);
    viewQAPermTitle = null;
    viewQAFlashTitle.setOnClickListener(null);
    viewQAFlashTitle = null;
    viewQAAdsTitle.setOnClickListener(null);
    viewQAAdsTitle = null;
  }
}
