/*
 * Interface with three callbacks: two actions that take no arguments, and one boolean visibility
 * query.
 */
package com.calvofen.call.screen.ringtones.widget;

public interface ItemActions {
  void onReset();

  void onAction();

  boolean isShowing();
}
