// Stand-in for zbar's net.sourceforge.zbar.Image: a frame in "Y800" (grey bytes; a camera's NV21
// frame starts with them) or "RGB4" (ARGB ints), with an optional crop, as ImageScanner reads it.
package net.sourceforge.zbar;

public class Image {
    final int mWidth;
    final int mHeight;
    final String mFormat;
    byte[] mBytes;
    int[] mInts;
    int mCropLeft;
    int mCropTop;
    int mCropWidth;
    int mCropHeight;

    public Image(int width, int height, String format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
        setCrop(0, 0, width, height);
    }

    public void setData(byte[] data) {
        mBytes = data;
    }

    public void setData(int[] data) {
        mInts = data;
    }

    public void setCrop(int left, int top, int width, int height) {
        mCropLeft = left;
        mCropTop = top;
        mCropWidth = width;
        mCropHeight = height;
    }

    /** Only "Y800" is a target, as the callers use it; RGB4 pixels become their luminance. */
    public Image convert(String format) {
        if (!"Y800".equals(format)) {
            throw new UnsupportedOperationException(format);
        }
        Image grey = new Image(mWidth, mHeight, format);
        grey.setCrop(mCropLeft, mCropTop, mCropWidth, mCropHeight);
        if (mInts == null) {
            grey.setData(mBytes);
            return grey;
        }
        byte[] bytes = new byte[mWidth * mHeight];
        for (int i = 0; i < bytes.length; i++) {
            int pixel = mInts[i];
            bytes[i] = (byte) ((((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000);
        }
        grey.setData(bytes);
        return grey;
    }
}
