/*
 * A compound button made from two stacked TextViews in a FrameLayout. buttonView, added first, is
 * a full-width strip 27 units high. It takes the background, the click listener and a
 * ButtonTouchListener. textView, added on top, is centred and wraps its width, and shows the
 * label. Text, size and color setters change textView; background and click changes go to
 * buttonView. applyStyle sets only the horizontal padding of both views.
 */
package com.garvarex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

public class TextImageButton extends FrameLayout {
    private TextView buttonView;
    TextView textView;
    ColorStateList highlightColor;
    ColorStateList textColor;

    public TextImageButton(Context context) {
        this(context, null);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        buttonView = new TextView(context);
        addView(buttonView);

        textView = new TextView(context);
        addView(textView);
        // addView has already given the child default FrameLayout params, so the cast works; only
        // the width is changed to wrap the label.
        FrameLayout.LayoutParams textViewParam = (LayoutParams) textView.getLayoutParams();
        textViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(textViewParam);
        textView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) buttonView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 27 goes through UIUtilities.getPixelValue, like every padding value in applyStyle.
        layoutParams.height = UIUtilities.getPixelValue(context, 27);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonView.setLayoutParams(layoutParams);

        applyStyle(TextImageButtonStyle.kTextImageButton_Default_Button);

        // The touch listener gets the whole button, so it can reach textView and the stored color
        // lists.
        buttonView.setOnTouchListener(new ButtonTouchListener(this));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(getResources().getString(resId));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundDrawable(Drawable d) {
        buttonView.setBackgroundDrawable(d);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /**
     * The color list is kept in textColor. buttonView gets a color from
     * R.color.setting_transparent_bg_color, not the one passed in.
     */
    public void setTextColor(ColorStateList color) {
        textColor = color;
        textView.setTextColor(textColor);
        buttonView.setTextColor(getResources().getColorStateList(
                R.color.setting_transparent_bg_color));
    }

    public void setButtonTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextHighlightColor(ColorStateList color) {
        highlightColor = color;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

    /**
     * Only left and right padding change; top and bottom stay as they are. Back style pads the
     * label 28 on the left against 20 for the strip, while Default uses 14 on both sides for both
     * views.
     */
    public void applyStyle(TextImageButtonStyle style) {
        switch (style) {
            case kTextImageButton_Default_Button:
                buttonView.setPadding(UIUtilities.getPixelValue(getContext(), 14),
                        buttonView.getPaddingTop(),
                        UIUtilities.getPixelValue(getContext(), 14), buttonView.getPaddingBottom());
                textView.setPadding(UIUtilities.getPixelValue(getContext(), 14),
                        textView.getPaddingTop(),
                        UIUtilities.getPixelValue(getContext(), 14), textView.getPaddingBottom());
                break;
            case kTextImageButton_Back_Button:
                buttonView.setPadding(UIUtilities.getPixelValue(getContext(), 20),
                        buttonView.getPaddingTop(),
                        UIUtilities.getPixelValue(getContext(), 14), buttonView.getPaddingBottom());
                textView.setPadding(UIUtilities.getPixelValue(getContext(), 28),
                        textView.getPaddingTop(),
                        UIUtilities.getPixelValue(getContext(), 14), textView.getPaddingBottom());
                break;
        }
    }
}
