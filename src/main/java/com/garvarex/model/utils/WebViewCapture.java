/*
 * Renders a URL in a WebView placed beneath the activity's content and returns the first rendered
 * frame as a bitmap. The constructor configures the WebView, blocks touches, and attaches it at
 * index 0 of the decor view. captureUrl stores the callback, resets the view to about:blank, and
 * after 500 ms registers this object as picture listener, loads the URL and starts a timeout. The
 * first new picture, a WebViewClient error, or the timer finishing each stops loading, removes the
 * listener, cancels the timer and reports. Each path clears mCallback after reporting, so later
 * events report nothing.
 */
package com.garvarex.model.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivarex.uniuni.R;

public class WebViewCapture implements WebView.PictureListener {

    /**
     * At most one of these is called per capture, because every reporting path clears mCallback
     * right after calling it.
     */
    public static interface Callback {

        void onFailure(WebView view, int errorCode, String description);

        void onSuccess(WebView view, Bitmap bitmap);
    }

    /**
     * Seconds; captureUrl multiplies it by 1000, giving a 30000 ms CountDownTimer.
     */
    static int NETWORK_TIMEOUT = 30;

    /**
     * Null when no result is pending; every reporting path checks it and then clears it.
     */
    Callback mCallback;

    /**
     * Null when no timeout is running; releaseTimer cancels it and resets it to null.
     */
    CountDownTimer mTimer = null;

    Activity mActivity;

    WebView mWebView;

    public WebViewCapture(Activity activity) {

        mActivity = activity;
        mWebView = new WebView(mActivity);
        // A load error ends the capture like the timeout does: loading stops, the listener is
        // detached, the timer is cancelled, and onFailure receives the WebView's error code.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mWebView.stopLoading();
                mWebView.setPictureListener(null);
                releaseTimer();
                if (mCallback != null) {
                    mCallback.onFailure(view, errorCode, description);
                    mCallback = null;
                }
            }
        });
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setFocusable(false);
        mWebView.setFocusableInTouchMode(false);
        // The drawing cache is kept so onNewPicture can fall back to getDrawingCache() when no
        // Picture is delivered.
        mWebView.setDrawingCacheEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Consumes every touch, so the page cannot be interacted with.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        attachToActivity();
    }

    private void attachToActivity() {

        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        // Index 0 adds the WebView below the decor view's existing children.
        decorView.addView(mWebView, 0);
    }

    /**
     * Calling this again before a result arrives overwrites the pending callback, so the earlier
     * caller is never notified.
     */
    public void captureUrl(final String url, Callback callback) {

        mCallback = callback;
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Clearing the cache and history and loading about:blank resets state left from any
        // earlier capture before the delayed load.
        mWebView.loadUrl("about:blank");
        mWebView.destroyDrawingCache();

        // The picture listener is attached only after the 500 ms delay, so pictures from the
        // about:blank load are not taken as the result.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {

                mWebView.setPictureListener(WebViewCapture.this);
                mWebView.loadUrl(url);

                // Cancels any timer left from an earlier capture, so only one timeout runs at a
                // time.
                releaseTimer();
                // Ticks every second are ignored; only onFinish, after 30 s, matters.
                mTimer = new CountDownTimer(NETWORK_TIMEOUT * 1000, 1000) {

                    @Override
                    public void onTick(long aLong) {

                    }

                    @Override
                    public void onFinish() {

                        mWebView.stopLoading();
                        mWebView.setPictureListener(null);
                        releaseTimer();
                        if (mCallback != null) {
                            mCallback.onFailure(mWebView, WebViewClient.ERROR_TIMEOUT, mActivity.getString(R.string.network_timeout));
                            mCallback = null;
                        }
                    }
                };
                mTimer.start();
            }
        }, 500);
    }

    /**
     * The first picture is taken as the result, so loading and listening stop at once.
     */
    @Override
    public void onNewPicture(WebView webView, Picture picture) {

        mWebView.stopLoading();
        mWebView.setPictureListener(null);
        releaseTimer();
        Bitmap bitmap;
        // With no Picture, the drawing cache is copied, so the bitmap stays usable after the next
        // capture destroys the cache.
        if (picture == null) {
            bitmap = mWebView.getDrawingCache();
            if (bitmap != null) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        } else {
            bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(picture);
        }
        if (mCallback != null) {
            if (bitmap != null) {
                mCallback.onSuccess(webView, bitmap);
            } else {
                // When no bitmap could be produced, a failure is reported with ERROR_UNKNOWN.
                mCallback.onFailure(mWebView, WebViewClient.ERROR_UNKNOWN, mActivity.getString(R.string.analyze_link_failure));
            }
            mCallback = null;

        }

    }

    public Callback getCallback() {

        return mCallback;
    }

    /**
     * Replaces the pending callback, so the result of a running capture goes to the new one.
     */
    public void setCallback(Callback callback) {

        mCallback = callback;
    }

    /**
     * Does nothing when no timer is running; every completion path calls it.
     */
    public void releaseTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
