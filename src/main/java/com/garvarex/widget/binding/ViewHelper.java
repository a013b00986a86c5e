/*
 * Static helpers that set a view's text, image or visibility, and hide the view when there is
 * nothing to show. The text and image setters first narrow the view with CommonUtils.safeCast and
 * do nothing when that yields null. They then pick VISIBLE or the caller's hidden visibility and
 * pass it through setVisibilityIfValid.
 */
package com.garvarex.widget.binding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.model.utils.CommonUtils;

/**
 * View 更新helper。
 */
public class ViewHelper {

    /**
     * Shared binder that ViewMapping substitutes whenever it is given a null binder.
     */
    public static final DummyViewMapper DEFAULT_MAPPER = new DummyViewMapper();

    
    public static void setTextById(View view, int resId, CharSequence text, int hidenVisibility) {
        setTextOrHide(view.findViewById(resId), text, hidenVisibility);
    }
    
    public static void setTextOrHide(View view, CharSequence text, int hidenVisibility) {
        TextView textView = CommonUtils.safeCast(TextView.class, view);
        if (textView != null) {
            textView.setText(text);
            
            // Example: null or empty text with View.GONE hides the view, while "abc" makes it
            // VISIBLE.
            setVisibilityIfValid(textView, (TextUtils.isEmpty(text)) ? hidenVisibility : View.VISIBLE);
        }
    }
    
    public static void setImageOrHide(View view, Drawable drawable, int hidenVisibility) {
        ImageView imageView = CommonUtils.safeCast(ImageView.class, view);
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            
            setVisibilityIfValid(imageView, (drawable != null) ? View.VISIBLE : hidenVisibility);
        }
    }
    
    // 13 means: leave the current visibility unchanged.
    private static void setVisibilityIfValid(View view, int visibility) {
        if (visibility != 13) {
            view.setVisibility(visibility);
        }
    }
    
    /**
     * The parent view must be non-null; a missing child id gives null, which setVisibleOr ignores.
     */
    public static void setVisibilityById(View view, int resId, boolean visible, int notShowVisibility) {
        setVisibleOr(view.findViewById(resId), visible, notShowVisibility);
    }
    
    public static void setVisibleOr(View view, boolean visible, int notShowVisibility) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(notShowVisibility);
            }
        }
    }


    public static void setAlphaIfPresent(View optionalRootView, float alpha) {
        if (optionalRootView != null) {
            optionalRootView.setAlpha(alpha);
        }
    }
}
