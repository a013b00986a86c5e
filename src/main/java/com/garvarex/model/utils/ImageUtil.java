/*
 * Bitmap helpers for avatars, thumbnails and picked images. The circle, rounded, sized and
 * share-link croppers all go through roundedCrop, which scales the source to cover the target
 * size, centres it, and draws it with rounded corners. decodeUri and openImageFile both read
 * through decodeStream, which opens either a plain file path or a content Uri. createThumbnail
 * converts a camera frame to JPEG bytes, decodes them, rotates the bitmap and writes it back out
 * as JPEG.
 */
package com.garvarex.model.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.YuvImage;
import android.net.Uri;

import com.garvarex.model.service.AppContext;
import com.mivarex.uniuni.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers. Decoders return null when the image cannot be read or memory runs out.
 */
public class ImageUtil {

    /**
     * Only one level exists, and imageUrlWithResolutionLevel always uses kSmallImageSize.
     */
    public enum EImageResolutionLevel {
        EImageResolutionLevel_Small,
    }

    private static final Point kSmallImageSize = new Point(120, 120);
    private static final int kShareLinkThumbnailSize = 150;
    /**
     * A pixel counts as black when each of its red, green and blue channels is at most 16,
     * whatever its alpha.
     */
    private static final int kBlackEdgeThreshold = 16;

    /**
     * The server serves resized copies under "_WxH" before ".jpg"; other URLs are kept as they
     * are.
     */
    public static String imageUrlWithResolutionLevel(String url, EImageResolutionLevel level) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return TimelineUtils.getResizedImageUrl(url, kSmallImageSize);
    }

    public static Bitmap getDefaultAvatar() {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                R.drawable.card_avatar_default_image);
    }

    /**
     * The centre square of the bitmap, cut to a circle.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A 200x100 bitmap gives side 100, so the result is 100x100 with radius 50, which is a
        // full circle.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return roundedCrop(bitmap, side, side, side / 2f);
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        return roundedCrop(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius);
    }

    /**
     * Crops the bitmap to the aspect ratio of size (centred), scales it to size and rounds its
     * corners.
     */
    public static Bitmap getWHRoundedBitmap(Bitmap bitmap, float radius, Point size) {
        if (bitmap == null) {
            return null;
        }
        if (size == null || size.x <= 0 || size.y <= 0) {
            // Without a usable size the output keeps the bitmap's own size, so scale is 1 and only
            // the corners are rounded.
            return roundedCrop(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius);
        }
        return roundedCrop(bitmap, size.x, size.y, radius);
    }

    /**
     * Draws the centre of src, scaled to cover width x height, with corners of the given radius.
     */
    private static Bitmap roundedCrop(Bitmap src, int width, int height, float radius) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The larger of the two ratios makes the source cover the whole output. For a 200x100
        // source into 100x100, the ratios are 0.5 and 1, so the scale is 1; the translate below is
        // then x = (100 - 200) / 2 = -50, y = 0, which shows the middle 100 columns.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        // With CLAMP, any sliver that rounding leaves uncovered repeats the edge pixels instead of
        // staying transparent.
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        // With radius 0, as used by the share-link thumbnail, this draws a plain rectangle.
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }

    /**
     * Cuts away the rows and columns along the border that are all black.
     */
    public static Bitmap clipBitmapBlackEdge(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The pixels are read row by row, so pixel (x, y) is at index y * w + x.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bounds are inclusive. Rows are trimmed first, then columns are tested only over the
        // remaining rows top..bottom. Each loop stops one short of meeting its opposite bound, so
        // at least one row and one column always remain; an all-black bitmap ends as a single
        // pixel at its bottom-right corner.
        int top = 0, bottom = h - 1, left = 0, right = w - 1;
        while (top < bottom && isBlackLine(pixels, w, top * w, 1, w)) top++;
        while (bottom > top && isBlackLine(pixels, w, bottom * w, 1, w)) bottom--;
        while (left < right && isBlackLine(pixels, w, top * w + left, w, bottom - top + 1)) left++;
        while (right > left && isBlackLine(pixels, w, top * w + right, w, bottom - top + 1)) right--;
        // When nothing was cut, the same bitmap instance is returned rather than a copy.
        if (top == 0 && left == 0 && bottom == h - 1 && right == w - 1) {
            return bitmap;
        }
        // For a 10x10 bitmap whose top two rows are black, top is 2, and the result is 10 wide and
        // 8 high.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Walks count pixels from index start, moving step each time: a step of 1 scans a row, a step
     * of w scans a column.
     */
    private static boolean isBlackLine(int[] pixels, int w, int start, int step, int count) {
        for (int i = 0, p = start; i < count; i++, p += step) {
            int c = pixels[p];
            if (Color.red(c) > kBlackEdgeThreshold || Color.green(c) > kBlackEdgeThreshold
                    || Color.blue(c) > kBlackEdgeThreshold) {
                return false;
            }
        }
        return true;
    }

    /**
     * A small square from the centre of a captured page, for a link card.
     */
    public static Bitmap createShareLinkThumbnailBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return roundedCrop(bitmap, kShareLinkThumbnailSize, kShareLinkThumbnailSize, 0);
    }

    /**
     * Decodes the image so that its longer side is at most maxSide.
     */
    public static Bitmap decodeUri(Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
            decodeStream(uri, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            // Non-positive bounds mean the stream could not be decoded as an image.
            if (longer <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Keeps doubling the sample size while halving once more still leaves at least
            // maxSide. For longer = 4000 and maxSide = 1000: 2000 gives size 2, 1000 gives 4, and
            // 500 stops, so the decode is about 1000 pixels on the longer side.
            while (longer / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decodeStream(uri, options);
            if (bitmap == null) {
                return null;
            }
            longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Sampling only divides by powers of two, so the decoded image can still exceed
            // maxSide; this exact scale brings it down.
            if (longer > maxSide) {
                float scale = (float) maxSide / longer;
                // For 3000x30 with maxSide 1000, the scale is 1/3, giving 1000x10; the max with 1
                // keeps very thin images at least one pixel across.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap openImageFile(Uri uri) {
        try {
            // With null options the image is decoded at full size.
            return decodeStream(uri, null);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        // The gallery hands over plain file paths parsed as Uri (no scheme).
        InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : AppContext.getContext().getContentResolver().openInputStream(uri);
        // ContentResolver.openInputStream may return null, which is passed on as a null bitmap.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }

    /**
     * Writes an NV21 preview frame as a JPEG, turned by rotation degrees. Nothing is written when
     * the frame cannot be converted.
     */
    public static void createThumbnail(byte[] nv21, int width, int height, int rotation, String jpgPath) {
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // There is no direct NV21-to-Bitmap decoder here, so the whole frame goes through JPEG
            // at quality 80 and is then decoded.
            new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 80, jpeg);
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
            if (bitmap == null) {
                return;
            }
            // Rotations of 0 or 360 skip the copy. A negative value such as -90 is non-zero after
            // % and turns the image the other way.
            if (rotation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // The file is closed in finally even if compress throws; any IOException leaves the
            // method with nothing more done.
            FileOutputStream out = new FileOutputStream(jpgPath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
        } catch (RuntimeException e) {
            // A frame shorter than width x height cannot be converted.
        }
    }
}
