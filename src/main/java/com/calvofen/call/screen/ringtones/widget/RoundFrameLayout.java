/*
 * FrameLayout that clips its children and background to a rounded rectangle or a centered circle,
 * can stroke a border along that shape, and refuses presses that begin outside it. The constructor
 * reads the shape from XML attributes. onSizeChanged rebuilds the mask path, the border path and
 * the touch region from the padded bounds. dispatchDraw paints the children into an offscreen
 * layer, adds the border, then keeps only what lies under the mask, and dispatchTouchEvent tests
 * each press against the region.
 */
package com.calvofen.call.screen.ringtones.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.phone.call.flash.light.R;

public class RoundFrameLayout extends FrameLayout {
  /**
   * Area kept when drawing: the rounded rectangle, or in circular mode the circle plus everything
   * outside the padded rectangle.
   */
  private Path  maskPath;
  /**
   * The bare outline: it is stroked as the border and also defines the touch region.
   */
  private Path  borderPath;
  /**
   * Shared by the border stroke and the mask fill, so dispatchDraw sets its mode, width and style
   * before each use.
   */
  private Paint paint;
  // radius pairs for the corners [top-left, top-right, bottom-right, bottom-left]
  private float[] cornerRadii = new float[8];
  private boolean circular  = false;
  private int     borderColor;
  private int     borderWidth;
  /**
   * Pixels where a press may start. It stays empty until the first onSizeChanged, so until then
   * every press is refused.
   */
  private Region clipRegion;

  public RoundFrameLayout(Context context) {
    this(context, null);
  }

  public RoundFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
    circular = typedArray.getBoolean(R.styleable.RoundLayout_roundCircular, false);
    borderColor = typedArray.getColor(R.styleable.RoundLayout_roundBorderColor, Color.WHITE);
    // A width of 0 means no border is drawn.
    borderWidth = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundBorderWidth, 0);

    // Default for every corner. For example, roundCornerRadius 8 px with roundTopLeftRadius 16 px
    // gives 16 at top-left and 8 at the other three corners.
    int radius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundCornerRadius, 0);
    float topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundTopLeftRadius, radius);
    float topRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundTopRightRadius, radius);
    float bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundBottomLeftRadius, radius);
    float bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundBottomRightRadius, radius);

    // top-left
    cornerRadii[0] = topLeftRadius;
    cornerRadii[1] = topLeftRadius;
    // top-right
    cornerRadii[2] = topRightRadius;
    cornerRadii[3] = topRightRadius;
    // bottom-right
    cornerRadii[4] = bottomRightRadius;
    cornerRadii[5] = bottomRightRadius;
    // bottom-left
    cornerRadii[6] = bottomLeftRadius;
    cornerRadii[7] = bottomLeftRadius;

    maskPath = new Path();
    borderPath = new Path();
    clipRegion = new Region();

    paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setAntiAlias(true);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    RectF rect = new RectF();
    rect.left = getPaddingLeft();
    rect.top = getPaddingTop();
    rect.right = w - getPaddingRight();
    rect.bottom = h - getPaddingBottom();
    maskPath.reset();
    borderPath.reset();
    if (circular) {
      // Half the shorter padded side, so a 200 by 120 padded area gives radius 60. The center is
      // the whole view's center, not the padded area's.
      float radius = (rect.width() >= rect.height() ? rect.height() : rect.width()) / 2;
      PointF center = new PointF(w / 2, h / 2);

      // An even-odd fill of rectangle plus circle marks the ring between them. Inverse flips that
      // to the circle plus the area outside the padded rectangle.
      maskPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
      maskPath.addRect(rect, Path.Direction.CW);
      maskPath.addCircle(center.x, center.y, radius, Path.Direction.CW);

      borderPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
    } else {
      maskPath.setFillType(Path.FillType.EVEN_ODD);
      maskPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
      borderPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
    }
    // Limits the region to the padded rectangle; float edges are truncated to ints.
    Region region =
        new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    clipRegion.setPath(borderPath, region);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Offscreen layer, so the DST_IN pass erases only this view's own drawing and not what the
    // parent already painted beneath it.
    canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null,
        Canvas.ALL_SAVE_FLAG);
    //绘制child和background
    super.dispatchDraw(canvas);
    if (borderWidth > 0) {
      // Clears the DST_IN mode left on the paint by the previous frame's mask pass.
      paint.setXfermode(null);
      // Doubled because the stroke is centered on the path and the mask erases its outer half
      // inside the padded area. For example, borderWidth 3 leaves a 3 px band.
      paint.setStrokeWidth(borderWidth * 2);
      paint.setColor(borderColor);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawPath(borderPath, paint);
    }
    // 在layer上根据mask的path镂空
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    paint.setStrokeWidth(0);
    paint.setStyle(Paint.Style.FILL);
    // DST_IN keeps layer pixels only where the mask is painted; all other pixels become
    // transparent.
    canvas.drawPath(maskPath, paint);
    // Composites the masked layer back. It pairs with saveLayer above, and the save and restore
    // counts must stay balanced.
    canvas.restore();
  }

  /**
   * An outside press returns false without reaching the children. Region and event coordinates are
   * both local to this view, truncated to ints.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Only a press must start inside the shape; the rest of its gesture goes on to the children.
    return (event.getActionMasked() != MotionEvent.ACTION_DOWN
        || clipRegion.contains((int) event.getX(), (int) event.getY())) && super.dispatchTouchEvent(
        event);
  }
}
