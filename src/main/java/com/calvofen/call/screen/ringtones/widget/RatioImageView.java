/*
 * Rounded image view whose measured height follows its drawable's height-to-width ratio, capped by
 * a settable maximum. With no drawable, it measures exactly as its parent class does.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The type Ratio image view.
 */
public class RatioImageView extends RoundedImageView {

  /**
   * The Height max rate.
   */
  private float heightMaxRate = Float.MAX_VALUE;

  /**
   * Instantiates a new Ratio image view.
   *
   * @param context the context
   * @param attrs   the attrs
   */
  public RatioImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

    Drawable d = getDrawable();

    // ImageView getDrawable() may return null
    if (d == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {

      // Intrinsic height over width, capped by heightMaxRate. For example, a 200 by 100 drawable
      // gives 0.5, so a 300 px width yields a 150 px height.
      float heightRate = Math.min((float) d.getIntrinsicHeight() / d.getIntrinsicWidth(),
          heightMaxRate);
      int width;

      switch (widthSpecMode) {
        // AT_MOST is handled like EXACTLY, so the view takes the whole offered width, not the
        // drawable's own width.
        case MeasureSpec.AT_MOST:
        case MeasureSpec.EXACTLY:
          // take the given width and derive the height from it
          width = MeasureSpec.getSize(widthMeasureSpec);
          super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec((int) (width * heightRate), MeasureSpec.EXACTLY));
          break;

        // width unspecified: measure first, then derive the height
        default:
          // This first pass only learns the width the parent class chooses. The second pass fixes
          // the height from that width.
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          width = getMeasuredWidth();
          super.onMeasure(widthMeasureSpec,
              MeasureSpec.makeMeasureSpec((int) (width * heightRate), MeasureSpec.EXACTLY));
          break;
      }
    }
  }

  /**
   * Set height max rate.
   *
   * @param maxRate the max rate
   */
  public void setHeightMaxRate(float maxRate) {
    // The new cap applies at the next measure; this method requests no layout.
    this.heightMaxRate = maxRate;
  }
}
