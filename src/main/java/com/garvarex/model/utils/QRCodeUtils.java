/*
 * Encodes text as a square QR code with ZXing and copies the resulting bit matrix into a new
 * ARGB_8888 Bitmap, pixel by pixel. Any failure in encoding or bitmap creation is printed and null
 * is returned.
 */
package com.garvarex.model.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {
    public static Bitmap createQRCodeImage(String content, int codeSize) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 character set hint so non-ASCII text is encoded as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            // Width and height both equal codeSize, so the matrix has the same size as the bitmap
            // and can be read one module per pixel.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, codeSize, codeSize, hints);

            // Row-major layout with stride codeSize, matching the setPixels call below.
            int[] pixels = new int[codeSize * codeSize];
            for (int y = 0; y < codeSize; ++y) {
                for (int x = 0; x < codeSize; ++x) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest opaque white.
                        pixels[y * codeSize + x] = 0xFF000000;
                    } else {
                        pixels[y * codeSize + x] = 0xFFFFFFFF;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(codeSize, codeSize, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, codeSize, 0, 0, codeSize, codeSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }
}
