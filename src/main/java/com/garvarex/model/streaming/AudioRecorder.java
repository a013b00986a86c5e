/*
 * Records mono AAC audio from the microphone into an MPEG-4 file in the app's cache directory, one
 * capture at a time. beginCapture broadcasts a pause request to the music service, then builds and
 * prepares a MediaRecorder that writes through a FileOutputStream's descriptor, and starts it.
 * endCapture stops and releases that recorder and closes the stream. The recorder and stream
 * fields are set by beginCapture and cleared by endCapture or by a failed start, so each
 * endCapture must follow a successful beginCapture.
 */
package com.garvarex.model.streaming;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecorder {
    private static final String TAG = AudioRecorder.class.getSimpleName();

    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_CONTAINER = "mp4";

    /**
     * Fixed capture settings: 8000 Hz sampling and 32000 bits per second AAC, applied in
     * initializeRecorder.
     */
    public static class MediaRecordingProfile {
        public static final int audioSamplingRate = 8000;
        public static final int audioEncodingBitRate = 32000;
    }

    /**
     * The recorder writes through this stream's file descriptor, so it must stay open until the
     * recorder has stopped; it is closed in endCapture or when start fails.
     */
    private FileOutputStream mAudioStore;
    private MediaRecorder mAudioRecorder;
    /**
     * Holds the path of the latest capture and is not cleared by endCapture, so callers can still
     * read it after recording ends.
     */
    private String mAudioFilename;
    
    private Activity mActivity;

    public AudioRecorder(Activity activity) {
        mActivity = activity;
    }

    public String getAudioFileName() {
        return mAudioFilename;
    }

    /**
     * Returns true once recording has started and false if preparing or starting throws.
     * initializeRecorder wraps its IOException in a RuntimeException, so the single catch covers
     * prepare errors as well as start errors.
     */
    public boolean beginCapture() {
        pauseAudioPlayback();

        try {
            initializeRecorder();
            mAudioRecorder.start();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not start media recorder. ", e);
            // The null checks are needed because the failure may happen before the recorder or the
            // stream was created, for example when opening the output file throws.
            if (mAudioRecorder != null) {
                mAudioRecorder.reset();
                mAudioRecorder.release();
                mAudioRecorder = null;
            }
            if (mAudioStore != null) {
                try {
                    mAudioStore.close();
                    mAudioStore = null;
                } catch (IOException ioe) {
                    Log.e(TAG, "close audio store failed");
                }
            }
            return false;
        }
    }
    
    /**
     * The setters run in the order MediaRecorder requires: first the audio source, then the output
     * format, then the encoder and its options, and prepare last.
     */
    private void initializeRecorder() {
        try {
            mAudioFilename = createPath("A", MEDIA_TYPE_CONTAINER);
            mAudioStore = new FileOutputStream(mAudioFilename);
            mAudioRecorder = new MediaRecorder();
            mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mAudioRecorder.setOutputFile(mAudioStore.getFD());
            mAudioRecorder.setAudioChannels(1);
            mAudioRecorder.setAudioSamplingRate(MediaRecordingProfile.audioSamplingRate);
            mAudioRecorder.setAudioEncodingBitRate(MediaRecordingProfile.audioEncodingBitRate);
            mAudioRecorder.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Precondition: a successful beginCapture must come first, because stopRecording uses the
     * recorder without checking it for null.
     */
    public void endCapture() {
        stopRecording(mAudioRecorder, mAudioFilename);
        
        mAudioRecorder = null;
        if (mAudioStore != null) {
            try {
                mAudioStore.close();
                mAudioStore = null;
            } catch (IOException e) {
                Log.e(TAG, "close audio store failed");
            }
        }
    }
    
    private void stopRecording(MediaRecorder recorder, String fileName) {
        // Listeners are detached before stopping so that no error or info callbacks arrive during
        // teardown.
        recorder.setOnErrorListener(null);
        recorder.setOnInfoListener(null);
        try {
            // MediaRecorder.stop throws a RuntimeException when it has received no valid data, for
            // example when it is stopped right after starting. The exception is caught so that
            // reset and release still run.
            recorder.stop();
        } catch (RuntimeException exception) {
            Log.e(TAG, "stop fail: " + exception.getMessage());
        }
        recorder.reset();
        recorder.release();
    }
    
    private void pauseAudioPlayback() {
        // Ask the music service to pause any ongoing playback.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mActivity.sendBroadcast(i);
    }
    
    private String createName(long dateTaken) {
        Date date = new Date(dateTaken);
        // The date pattern comes from a string resource and is read again on every call.
        SimpleDateFormat dateFormat = new SimpleDateFormat(mActivity.getString(R.string.video_file_name_format));

        return dateFormat.format(date);
    }
    
    /**
     * Builds "<userId>_<timestamp><subfix>.<mediaType>" inside the cache directory. For example,
     * user 42 with timestamp T and subfix "A" gives "<cache>/42_TA.mp4".
     */
    private String createPath(String subfix, String mediaType) {
        long userId = UserPreference.getUserId(mActivity);
        String title = createName(System.currentTimeMillis());
        String fileName = String.valueOf(userId) + "_" + title + subfix + '.' + mediaType;
        String path = StorageUtils.getCacheDirectory(mActivity) + '/' + fileName;
        File file = new File(StorageUtils.getCacheDirectory(mActivity));
        // The directory is created here because the FileOutputStream opened next in
        // initializeRecorder would fail without it.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
