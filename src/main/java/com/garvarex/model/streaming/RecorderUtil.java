/*
 * Helpers around the recorder's sample files and file copying. Sample paths come from Recorder.
 * hasSamples and hasAudioSample test the audio sample, and showErrorAndCleanSample shows an error
 * dialog and then deletes both samples through removeSampleFiles. copyFile opens the source and
 * leaves the writing to copyToFile; both report failure as false instead of throwing.
 */
package com.garvarex.model.streaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.mivarex.uniuni.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RecorderUtil {
    public static final boolean hasSamples(final Context context) {
        return new File(Recorder.getAudioSampleFileName(context)).length() > 0;
    }

    public static final boolean hasVideoSample(final Context context) {
        return true;
    }

    /**
     * File.length() is 0 for a missing file, so this is true only when the audio sample exists and
     * holds at least one byte.
     */
    public static final boolean hasAudioSample(final Context context) {
        return new File(Recorder.getAudioSampleFileName(context)).length() > 0;
    }

    public static void showErrorAndCleanSample(final Activity context, final int errorInfo) {
        new AlertDialog.Builder(context)
                .setMessage(errorInfo)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
        // AlertDialog.show() does not wait for the user, so the files are deleted while the dialog
        // is still on screen.
        removeSampleFiles(context);
    }

    public static void removeSampleFiles(final Context context) {
        File file = new File(Recorder.getVideoSampleFileName(context));
        if (file.exists())
            file.delete();
        file = new File(Recorder.getAudioSampleFileName(context));
        if (file.exists())
            file.delete();
    }

    public static boolean copyFile(final File src, final File dst) {
        boolean copied = false;
        try {
            final InputStream in = new FileInputStream(src);
            try {
                if (copyToFile(in, dst)) {
                    copied = true;
                }
            } finally {
                in.close();
            }
        } catch (final IOException e) {
        }
        return copied;
    }

    public static boolean copyToFile(final InputStream in, final File dst) {
        boolean copied = false;
        try {
            if (dst.exists())
                dst.delete();
            final FileOutputStream f = new FileOutputStream(dst);
            try {
                final byte[] buf = new byte[4096];
                while (true) {
                    final int read = in.read(buf);
                    if (read < 0)
                        break;
                    f.write(buf, 0, read);
                }
            } finally {
                f.flush();
                try {
                    // sync asks the OS to push the written bytes to the storage device; a failure
                    // here is ignored and does not make the copy fail.
                    f.getFD().sync();
                } catch (final IOException e) {
                }
                f.close();
            }
            // Reached only after the loop hits end of input (read returns -1) and the stream
            // closes; an IOException from reading, writing or closing skips this and returns
            // false.
            copied = true;
        } catch (final IOException e) {
        }
        return copied;
    }
    
    public static boolean isCapturedWithBackCamera(String videoUrl){
    	// Only names ending in "FV.mp4" give false, e.g. "clip_FV.mp4" gives false and
    	// "clip_V.mp4" gives true.
    	return !videoUrl.endsWith("FV.mp4");
    }
    
    public static boolean isVideoMediaFile(String fileName){
    	// Names ending in "FV.mp4" also end in "V.mp4", so they count here too.
    	return fileName.endsWith("V.mp4");
    }
}
