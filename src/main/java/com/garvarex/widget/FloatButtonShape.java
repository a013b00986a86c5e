/*
 * Paints a FloatButton's background as a filled disc in the given colour, with an optional centred
 * icon. On API 21 and up, a rounded square whose corner radius is half its side draws the disc.
 * Older versions build it from four corner circles and a cross-shaped path. The icon comes from
 * the supplied drawable, which must be a BitmapDrawable for the cast, or from a bundled resource
 * when none is given. It is drawn at its natural size.
 */
package com.garvarex.widget;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;

import com.mivarex.uniuni.R;

class FloatButtonShape extends RectShape {
    final FloatButton button;

    Drawable icon;
    int color;
    float size, radius;
    boolean showIcon;

    public FloatButtonShape(FloatButton btn, boolean showIcon, int color,
                            Drawable drawable) {
        button = btn;
        this.showIcon = showIcon;
        this.icon = drawable;
        this.color = color;
        // The side always comes from the normal-size dimension, whatever the button's size type,
        // and the radius is half of it.
        this.size = btn.getResources().getDimensionPixelSize(
                R.dimen.fb_size_normal);
        this.radius = size / 2;
    }

    /**
     * Draw the shape and icon when showIcon is true.
     */
    @TargetApi(21)
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Get the icon
        Bitmap bitmap = icon != null ? ((BitmapDrawable) icon).getBitmap()
                : BitmapFactory.decodeResource(button.getResources(),
                R.drawable.stories_floatbtn_image);

        // Draw shape
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0, 0, size, size, radius, radius, paint);
        } else {
            drawCrossShape(canvas, paint);
        }
        if (showIcon) {
            // Draw the returned icon
            drawIcon(bitmap, canvas, paint);
        }
    }

    /**
     * The path is an outer cross plus an inner square between the four circle centres, and the
     * circles round its corners; with radius equal to size/2, all four centres coincide at the
     * middle and the shape is one disc.
     */
    private void drawCrossShape(Canvas canvas, Paint paint) {
        Path path = new Path();
        path.moveTo(0, radius);
        path.lineTo(radius, radius);
        path.lineTo(radius, 0);

        path.lineTo(size - radius, 0);
        path.lineTo(size - radius, radius);
        path.lineTo(size, radius);
        path.lineTo(size, size - radius);

        path.lineTo(size - radius, size - radius);
        path.lineTo(size - radius, size);
        path.lineTo(radius, size);
        path.lineTo(radius, size - radius);
        path.lineTo(0, size - radius);

        path.moveTo(radius, radius);
        path.lineTo(size - radius, radius);
        path.lineTo(size - radius, size - radius);
        path.lineTo(radius, size - radius);
        path.close();

        canvas.drawCircle(radius, radius, radius, paint);
        canvas.drawCircle(size - radius, radius, radius, paint);
        canvas.drawCircle(radius, size - radius, radius, paint);
        canvas.drawCircle(size - radius, size - radius, radius, paint);
        canvas.drawPath(path, paint);
    }

    /**
     * Draw the fetched icon in bitmap
     *
     * @param bitmap The fetched icon in bitmap
     * @param canvas device canvas to draw
     * @param paint  the paint
     */
    private void drawIcon(Bitmap bitmap, Canvas canvas, Paint paint) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Centres the bitmap: a 96 px button and a 48 px icon put its top-left corner at 24, 24; a
        // bitmap larger than the button gets negative offsets and extends past the edges.
        canvas.drawBitmap(bitmap, (size - w) / 2, (size - h) / 2, paint);
    }
}
