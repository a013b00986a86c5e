package com.garvarex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mivarex.uniuni.R;

/**
 * Round floating action button: a filled circle with a centred icon (stories_floatbtn_image until
 * setIcon gives another), drawn by FloatButtonShape.
 */
public class FloatButton extends ImageButton {
    /**
     * 0 is the normal size, any other value the mini size.
     */
    int sizeType = 0;
    private Drawable icon;

    public FloatButton(Context context) {
        this(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new FloatButtonOutlineProvider(this));
        }
    }

    /**
     * The icon must be a BitmapDrawable.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        updateBackground();
    }

    int getDimension(int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDimension(sizeType == 0 ? R.dimen.fb_size_normal : R.dimen.fb_size_mini);
        setMeasuredDimension(size, size);
    }

    @SuppressWarnings("deprecation")
    private void updateBackground() {
        setBackgroundDrawable(new ShapeDrawable(new FloatButtonShape(this, true,
                getResources().getColor(R.color.actionbar_bg_color), icon)));
    }
}
