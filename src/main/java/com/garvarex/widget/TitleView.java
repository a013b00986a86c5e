/*
 * A title bar: a FrameLayout centring a horizontal LinearLayout that holds one TextView. The
 * setters forward text, size, color, single-line and ellipsize settings to that TextView, and
 * setText also keeps the text in a field.
 */
package com.garvarex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvarex.model.utils.UIUtilities;

public class TitleView extends FrameLayout {

    private TextView textView;
    private String text;
    /**
     * Field initializers run after super(context), so getContext() already returns the context
     * here.
     */
    private LinearLayout container = new LinearLayout(getContext());

    public TitleView(Context context) {
        super(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its width and fills the height, so centre gravity puts it in the middle
        // horizontally.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(container, params);
        init();
    }

    private void init() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(0, 0, UIUtilities.getPixelValue(getContext(), 10), 0);
        // The label is vertically centred inside the row, which matches the title's full height.
        textView = new TextView(getContext());
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(textView, tvParams);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public void setText(int resId) {
        // The resource id is resolved to a string and kept, just as the String overload keeps its
        // argument.
        text = getContext().getString(resId);
        textView.setText(text);
    }

    /**
     * With no unit given, TextView reads the size as scaled pixels (sp).
     */
    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    /**
     * Here the caller picks the unit, for example TypedValue.COMPLEX_UNIT_PX for raw pixels.
     */
    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        textView.setTextColor(color);
    }

    public void setSingleLineMode() {
        textView.setSingleLine();
    }

    public void setEllipsize(TextUtils.TruncateAt method) {
        textView.setEllipsize(method);
    }
}
