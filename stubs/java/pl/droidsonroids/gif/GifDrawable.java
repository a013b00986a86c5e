// Stand-in for gif-drawable's pl.droidsonroids.gif.GifDrawable (its decoder is native code for
// Android only). Shows the first frame of the GIF resource and, once the GIF's own duration (the sum
// of the frame delays in its graphic control extensions) has passed, tells its listeners on the main
// looper that the animation completed.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> mListeners = new ArrayList<>();
    private final Runnable mCompleted = () -> {
        for (AnimationListener listener : new ArrayList<>(mListeners)) {
            listener.onAnimationCompleted();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, readAll(res, id));
    }

    private GifDrawable(Resources res, byte[] gif) throws IOException {
        super(res, BitmapFactory.decodeByteArray(gif, 0, gif.length));
        mHandler.postDelayed(mCompleted, duration(gif));
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    public void stop() {
        mHandler.removeCallbacks(mCompleted);
    }

    private static byte[] readAll(Resources res, int id) throws IOException {
        try (InputStream in = res.openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // Walks the GIF blocks and sums the delays (hundredths of a second) of the graphic control extensions.
    private static long duration(byte[] gif) throws IOException {
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw new IOException("Not a GIF");
        }
        int pos = 13;
        if ((gif[10] & 0x80) != 0) {
            pos += 3 << ((gif[10] & 7) + 1);
        }
        long delay = 0;
        while (pos < gif.length) {
            int block = gif[pos++] & 0xff;
            if (block == 0x3b) {
                break;
            } else if (block == 0x21) {
                int label = gif[pos++] & 0xff;
                if (label == 0xf9 && pos + 3 < gif.length) {
                    delay += (gif[pos + 2] & 0xff) | (gif[pos + 3] & 0xff) << 8;
                }
                pos = skipSubBlocks(gif, pos);
            } else if (block == 0x2c) {
                int flags = gif[pos + 8] & 0xff;
                pos += 9;
                if ((flags & 0x80) != 0) {
                    pos += 3 << ((flags & 7) + 1);
                }
                pos = skipSubBlocks(gif, pos + 1);
            } else {
                throw new IOException("Bad GIF block " + block);
            }
        }
        return delay * 10;
    }

    private static int skipSubBlocks(byte[] gif, int pos) {
        while (pos < gif.length && gif[pos] != 0) {
            pos += (gif[pos] & 0xff) + 1;
        }
        return pos + 1;
    }
}
