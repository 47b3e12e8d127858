/*
 * ButterKnife binding for InCallFloatView. The constructor looks up each view by id in source,
 * assigns it to the matching package-private field and wires the answer and close buttons to their
 * click methods. A missing view, or one of the wrong type, makes the lookup throw. unbind reverses
 * every assignment and listener, and a second call throws because target is already null.
 */
package com.calvofen.call.screen.ringtones.call.widget;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.phone.call.flash.light.R;

public class InCallFloatView_ViewBinding implements Unbinder {
  private InCallFloatView target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View answerView;

  private View closeView;

  public InCallFloatView_ViewBinding(final InCallFloatView target, View source) {
    this.target = target;

    View view;
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.incall_tv_name, "field 'mTextName'", TextView.class);
    target.mTextNumber = Utils.findRequiredViewAsType(source, R.id.incall_tv_num, "field 'mTextNumber'", TextView.class);
    target.mPreviewExStub = Utils.findRequiredViewAsType(source, R.id.preview_led_view, "field 'mPreviewExStub'", ViewStub.class);
    target.mPreviewStub = Utils.findRequiredViewAsType(source, R.id.preview_led_texture, "field 'mPreviewStub'", ViewStub.class);
    target.mInCallIcon = Utils.findRequiredViewAsType(source, R.id.incall_iv_icon, "field 'mInCallIcon'", LedHeadIconView.class);
    // The answer view is looked up once and serves both the field and the click handler, which is
    // why the message names both.
    view = Utils.findRequiredView(source, R.id.in_call_btn_answer, "field 'mInCallAnswer' and method 'onAnswerClick'");
    target.mInCallAnswer = Utils.castView(view, R.id.in_call_btn_answer, "field 'mInCallAnswer'", ImageView.class);
    answerView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.in_call_btn_close, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    InCallFloatView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextName = null;
    target.mTextNumber = null;
    target.mPreviewExStub = null;
    target.mPreviewStub = null;
    target.mInCallIcon = null;
    target.mInCallAnswer = null;

    answerView.setOnClickListener(null);
    answerView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
