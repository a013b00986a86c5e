/*
 * Collects small Android UI helpers: centered short toasts, status bar color, soft keyboard
 * control, screen sizes and dp-to-pixel conversion, pressed-state backgrounds, square image
 * cropping, API level checks, and a slide animation for an upload progress view. The methods are
 * static and keep no state between calls. Each works only on the context, activity or view passed
 * in, except flipChildViews, which loads its animation through AppContext.
 */
package com.garvarex.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivarex.uniuni.R;
import com.garvarex.model.service.AppContext;

public class UIUtilities {

    /**
     * Both overloads show a short toast centered on screen instead of at the default position.
     */
    public static void showToast(Context context, String string) {
        Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Window.setStatusBarColor exists only from API 21, so older devices are skipped. colorId is a
     * color resource id, not a color value.
     */
    public static void setStatusBarColor(Activity act, int colorId) {
        if (UIUtilities.hasLollipopApi()) {
            act.getWindow().setStatusBarColor(act.getResources().getColor(colorId));
        }
    }

    public static void collapseSoftKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * shown may hide it.
     */
    public static void showSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Uses the decor view's window token so the keyboard closes whichever view in the window has
     * focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        UIUtilities.hideSoftKeyboard(activity, decorView.getWindowToken());
    }

    /**
     * Display metrics follow the current orientation, so in landscape this returns the longer
     * side.
     */
    public static int portaitScreenWidthPixels(Context context) {
        Resources r = context.getResources();
        return r.getDisplayMetrics().widthPixels;
    }

    public static int portaitScreenHeightPixels(Context context) {
        Resources r = context.getResources();
        return r.getDisplayMetrics().heightPixels;
    }

    /**
     * Truncates toward zero rather than rounding: 10dp at density 1.5 gives 15, and 1dp at density
     * 0.75 gives 0.
     */
    public static int getPixelValue(Context context, float dp) {
        Resources r = context.getResources();
        float px = dp * r.getDisplayMetrics().density;
        return (int) px;
    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when it is absent,
     * and then this returns 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();

        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    // 按下时显示高亮背景，抬起时恢复普通背景
    public static void setViewBackgroundResource(final View view, final int normalBackgroundResourceId,
            final int highlitedBackgroundResourceId){
        view.setBackgroundResource(normalBackgroundResourceId);
        // Replaces any touch listener already on the view. Returning false leaves the event
        // unconsumed, so click listeners still fire.
        view.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    view.setBackgroundResource(highlitedBackgroundResourceId);
                } else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    view.setBackgroundResource(normalBackgroundResourceId);
                }
                return false;
            }
        });
    }

    /**
     * 将图片转换成正方形的图片
     * 图片高大于宽时进行裁剪，否则直接使用原图
     */
    public static void setSquareImage(ImageView destPhoto, Bitmap originalPhoto) {
        // For example, a 300x600 photo gives side 300 and yOffset (600-300)/3 = 100, keeping rows
        // 100 to 399. Square and wide photos are shown as they are, and CENTER_CROP trims them in
        // the view.
        Bitmap squarePhoto;
        int sideLength;
        int photoHeight = originalPhoto.getHeight();
        int photoWidth = originalPhoto.getWidth();
        if(photoHeight > photoWidth){
            sideLength = photoWidth;
            //上移1/3裁剪
            int yOffset = (photoHeight - sideLength) / 3;
            squarePhoto = Bitmap.createBitmap(originalPhoto, 0, yOffset, sideLength, sideLength);
        } else {
            squarePhoto = originalPhoto;
        }
        destPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        destPhoto.setImageBitmap(squarePhoto);
    }

    public static boolean hasLollipopApi() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasJellyBeanApi() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasHoneycombApi(){
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Strips trailing whitespace, including newlines, so "ab \n" becomes "ab". Leading spaces
     * stay, and null passes through.
     */
    public static String removeSpaceAtEnd(String text) {
        if (text != null) {
            text = text.replaceAll("\\s+$", "");
        }
        return text;
    }

    /**
     * The layout must contain a view with id media_upload_progress_url. An INVISIBLE child slides
     * in right to left and stays visible; in any other state it slides out left to right and
     * becomes INVISIBLE when the animation ends. onAnimationStart makes the view visible in both
     * cases so the slide is drawn.
     */
    public static void flipChildViews(ViewGroup horizontalScrollLayout) {
        final View childView = horizontalScrollLayout.findViewById(R.id.media_upload_progress_url);
        boolean isHidingToLeft = true;

        int animId = R.anim.media_upload_progress_animation_left_to_right;
        if (childView.getVisibility() == View.INVISIBLE) {
            isHidingToLeft = false;
            animId = R.anim.media_upload_progress_animation_right_to_left;
        }

        Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), animId);
        childView.startAnimation(anim);
        final boolean hideView = isHidingToLeft;
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hideView) {
                    childView.setVisibility(View.INVISIBLE);
                } else {
                    childView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                childView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A null height does nothing. When the view has no params yet, new ones take the current
     * width, which is 0 before the view has been laid out.
     */
    public static void setLayoutHeight(View view, Integer height) {
        if (height != null) {
            LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(view.getWidth(), height);
            } else {
                layoutParams.height = height;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    public static void requestFocusForViewWithoutShowSystemKeyboard(View view){
        // 获取焦点但不弹出软键盘
        if(view instanceof TextView){
            TextView textView = (TextView)view;
            int oldInputType = textView.getInputType(); // backup the input type
            // With TYPE_NULL the view takes focus without asking for the keyboard, and the old
            // type is restored right after so later input behaves as before.
            textView.setInputType(InputType.TYPE_NULL);
            textView.requestFocus();
            textView.setInputType(oldInputType); // restore input type
        } else {
            view.requestFocus();
        }
    }

}
