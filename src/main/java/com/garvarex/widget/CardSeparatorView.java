/*
 * Draws a row of ten filled circles, spaced evenly across the full screen width, in the card
 * list-item background color.
 */
package com.garvarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivarex.uniuni.R;

public class CardSeparatorView extends View
{

  private final int circleCount = 10;

  public CardSeparatorView(Context context)
  {
    super(context);
    applyAttributes(null, 0);
  }

  public CardSeparatorView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    applyAttributes(attrs, 0);
  }

  public CardSeparatorView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    applyAttributes(attrs, defStyle);
  }

  private void applyAttributes(AttributeSet attrs, int defStyle)
  {

  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Uses the display width and a dimension resource, not the view's measured size; each circle's
    // radius equals that dimension, and its center sits at a y equal to it.
    float screenWidth = getResources().getDisplayMetrics().widthPixels;
    float measuredHeight = getResources().getDimensionPixelSize(R.dimen.card_separator_view_height);

    float circleDiameter = measuredHeight;
    // Eleven equal gaps surround ten circles of width 2h. With width 1080 and h 20, gap = (1080 -
    // 400) / 11 ≈ 61.8, so centers fall at 81.8, 183.6 … 998.2, leaving 61.8 after the last
    // circle.
    float solidLineWidth = (screenWidth - circleDiameter * 2 * circleCount) / (circleCount + 1);

    for (int i = 0; i < circleCount; i++)
    {
      float centerX = solidLineWidth + circleDiameter + (circleDiameter * 2 + solidLineWidth) * i;
      drawCircle(canvas, centerX, measuredHeight, circleDiameter);
    }
    super.onDraw(canvas);
  }

  /**
   * The radius parameter receives circleDiameter, so each circle spans twice that value.
   */
  private void drawCircle(Canvas canvas, float x, float y, float radius)
  {
    Paint paint = new Paint();

    paint.setColor(getResources().getColor(R.color.card_listitem_normal_bg_color));
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    canvas.drawCircle(x, y, radius, paint);
  }

}
