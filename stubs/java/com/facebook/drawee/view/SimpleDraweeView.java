// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an ImageView whose
// setImageURI(Uri) decodes a file, content or http(s) image off the UI thread and shows it.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike Fresco, which keeps images in memory and disk caches, this stub decodes each requested
 * image anew on two shared daemon threads, and a load that fails leaves the view empty.
 */
public class SimpleDraweeView extends ImageView {
    private static final ExecutorService sLoader = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "SimpleDraweeView");
        thread.setDaemon(true);
        return thread;
    });

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(final Uri uri) {
        mUri = uri;
        setImageDrawable(null);
        if (uri == null || Uri.EMPTY.equals(uri)) {
            return;
        }
        sLoader.execute(() -> {
            final Bitmap bitmap = decode(uri);
            // A recycled row may have asked for another image meanwhile.
            sMain.post(() -> {
                if (bitmap != null && uri.equals(mUri)) {
                    setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap decode(Uri uri) {
        String scheme = uri.getScheme();
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : "content".equals(scheme) || "android.resource".equals(scheme)
                ? getContext().getContentResolver().openInputStream(uri)
                : new FileInputStream(uri.getPath())) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
