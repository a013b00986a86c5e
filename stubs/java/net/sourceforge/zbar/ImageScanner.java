// Stand-in for zbar's net.sourceforge.zbar.ImageScanner: decoding is handed on to zxing
// (MultiFormatReader over a HybridBinarizer, every format, as zbar scans all symbologies by default).
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SymbolSet mResults = new SymbolSet();

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    /** zbar's scan densities only trade accuracy for speed; zxing reads every line. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of codes found (0 or 1 here). */
    public int scanImage(Image image) {
        mResults = new SymbolSet();
        Image grey = "Y800".equals(image.mFormat) ? image : image.convert("Y800");
        // zbar clips the crop to the frame.
        int left = Math.max(0, Math.min(grey.mCropLeft, grey.mWidth));
        int top = Math.max(0, Math.min(grey.mCropTop, grey.mHeight));
        int width = Math.min(grey.mCropWidth, grey.mWidth - left);
        int height = Math.min(grey.mCropHeight, grey.mHeight - top);
        if (grey.mBytes == null || width <= 0 || height <= 0) {
            return 0;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(grey.mBytes, grey.mWidth, grey.mHeight,
                left, top, width, height, false);
        try {
            mResults.mSymbols.add(new Symbol(mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            return 0;
        } finally {
            mReader.reset();
        }
        return 1;
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
