/*
 * Runs microphone capture for a camera session. It records AAC audio into an MPEG-4 file and also
 * reserves a video file path named for the camera side. beginCapture checks the camera and surface
 * holder, prepares the recorder, pauses music playback and starts recording; endCapture stops and
 * releases it. When start fails, it deletes the sample files and swaps the stored preview frame
 * rate between 15 and 30 fps. Static members provide fixed sample-file paths and the recording
 * profile that MediaUploadManager reads when it starts an upload.
 */
package com.garvarex.model.streaming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.camera.CameraPreferences;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Recorder {
    private static final String TAG = Recorder.class.getSimpleName();

    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_CONTAINER = "mp4";

    /**
     * Returns the same path on every call; MediaUploadManager passes it, along with the audio
     * sample path, to startFileStreamingTask.
     */
    public static String getVideoSampleFileName(Context context) {
        return StorageUtils.getCacheDirectory(context) + '/' + "sample_video" + '.' + MEDIA_TYPE_CONTAINER;
    }
    
    public static String getAudioSampleFileName(Context context) {
        return StorageUtils.getCacheDirectory(context) + '/' + "sample_audio" + '.' + MEDIA_TYPE_CONTAINER;
    }
    
    public static class MediaRecordingProfile {
        public static final int outputVideoFrameWidth = 640;
        public static final int outputVideoFrameHeight = 480;
        
        public static final int VIDEO_PREVIEW_FRAME_WIDTH = outputVideoFrameWidth;
        public static final int VIDEO_PREVIEW_FRAME_HEIGHT = outputVideoFrameHeight;
        
        public static final int videoBitRate = 350000;
        public static final int audioSamplingRate = 8000;
        public static final int audioEncodingBitRate = 32000;
        
        /**
         * These two rates add up to 45, which switchVideoFrameRateOnFailure relies on to toggle
         * between them.
         */
        private static final int kVideoFrameRate_15fps = 15;
        private static final int kVideoFrameRate_30fps = 30;
        
        /**
         * This encoding rate is separate from the preview rate and is read by MediaUploadManager
         * when it starts an upload.
         */
        private static final int kVideoEncodingFrameRate = 10;
        
        /**
         * The stored rate is kept per camera, front or back; 30 fps is passed to CameraPreferences
         * as the third argument.
         */
        public static int getPreviewVideoFrameRate(Context context, boolean isBackCamera) {
            return CameraPreferences.getVideoFrameRate(context, isBackCamera, kVideoFrameRate_30fps);
        }
        
        public static void setPreviewVideoFrameRate(Context context, boolean isBackCamera, int frameRate) {
            CameraPreferences.setVideoFrameRate(context, isBackCamera, frameRate);
        }
        
        public static int getVideoEncodingFrameRate() {
            return kVideoEncodingFrameRate;
        }
    }
    
    private FileOutputStream mAudioStorage;
    private MediaRecorder mAudioRecorder;
    
    private String mVideoFilename;
    private String mAudioFilename;
    
    private Activity mActivity;

    public Recorder(Activity activity) {
        mActivity = activity;
    }
    
    /**
     * Appends ".jpg" to the video path, giving for example "<cache>/42_TBV.mp4.jpg"; returns null
     * before the first capture.
     */
    public String getVideoThumbnailFileName() {
        return mVideoFilename == null ? null : mVideoFilename + ".jpg";
    }

    public String getVideoFileName() {
        return mVideoFilename;
    }

    public String getAudioFileName() {
        return mAudioFilename;
    }
    
    /**
     * Moves the latest audio capture to the fixed sample path, but only when a capture path exists
     * and the file is present. After the move, mAudioFilename still names the old path.
     */
    public void generateMediaSampleFile() {
        
        if (mAudioFilename != null) {
            File audioFile = new File(mAudioFilename);
            if (audioFile.exists()) {
                audioFile.renameTo(new File(getAudioSampleFileName(mActivity)));
            }
        }
    }

    public boolean beginCapture(Camera camera, boolean backCamera, int rotation, SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return false;
        }
        
        if (surfaceHolder == null) {
            Log.v(TAG, "Surface holder is null. Wait for surface changed.");
            return false;
        }

        // If prepare fails, the cleanup happens inside initializeRecorder and the RuntimeException
        // reaches the caller, because this call sits outside the try. Only failures in start turn
        // into a false result.
        initializeRecorder(camera, backCamera, rotation, surfaceHolder);
        pauseAudioPlayback();

        try {
            mAudioRecorder.start();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not start media recorder. ", e);
            
            RecorderUtil.removeSampleFiles(mActivity);
            // Toggles the stored preview rate so the next attempt uses the other rate.
            switchVideoFrameRateOnFailure(mActivity, backCamera);
            mAudioRecorder.reset();
            mAudioRecorder.release();
            mAudioRecorder = null;
            try {
                mAudioStorage.close();
            } catch (IOException closeException) {
                Log.e(TAG, "close audio storage failed");
            }
            mAudioStorage = null;
            return false;
        }
    }
    
    private void initializeRecorder(Camera c, boolean isBackCamera, int rotation, SurfaceHolder surfaceHolder) {
        try {     
            // "BV" marks a back-camera file and "FV" a front-camera file; each path gets its own
            // timestamp from a separate createName call.
            mVideoFilename = createPath(isBackCamera ? "BV" : "FV", MEDIA_TYPE_CONTAINER);
            mAudioFilename = createPath("A", MEDIA_TYPE_CONTAINER);

            mAudioStorage = new FileOutputStream(mAudioFilename);
            mAudioRecorder = new MediaRecorder();
            // The setters follow MediaRecorder's required order: source, then output format, then
            // encoder and options, with prepare last.
            mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mAudioRecorder.setOutputFile(mAudioStorage.getFD());
            mAudioRecorder.setAudioChannels(1);
            mAudioRecorder.setAudioSamplingRate(MediaRecordingProfile.audioSamplingRate);
            mAudioRecorder.setAudioEncodingBitRate(MediaRecordingProfile.audioEncodingBitRate);
            mAudioRecorder.prepare();
        } catch (IOException exception) {
            Log.e(TAG, "prepare failed for " + mVideoFilename, exception);
            if (mAudioRecorder != null) {
                mAudioRecorder.reset();
                mAudioRecorder.release();
                mAudioRecorder = null;
            }
            if (mAudioStorage != null) {
                try {
                    mAudioStorage.close();
                } catch (IOException closeException) {
                    Log.e(TAG, "close audio storage failed");
                }
                mAudioStorage = null;
            }
            // The recorder and stream are released before rethrowing, so the caller is never left
            // holding a half-built recorder.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Does nothing when no recorder exists, for example after a failed start has already cleaned
     * up.
     */
    public void endCapture() {
        if (mAudioRecorder != null) {
            stopRecording(mAudioRecorder);
            
            mAudioRecorder = null;
            if (mAudioStorage != null) {
                try {
                    mAudioStorage.close();
                    mAudioStorage = null;
                } catch (IOException e) {
                    Log.e(TAG, "close audio storage failed");
                }
            }
        }
    }
    
    private void switchVideoFrameRateOnFailure(Context context, boolean backCamera) {
        int failedVideoFrameRate = MediaRecordingProfile.getPreviewVideoFrameRate(mActivity, backCamera);
        // 45 minus the failed rate swaps the two rates: 30 gives 15 and 15 gives 30. Any other
        // stored value, such as 24, gives 21.
        int newVideoFrameRate = 45 - failedVideoFrameRate;
        MediaRecordingProfile.setPreviewVideoFrameRate(mActivity, backCamera, newVideoFrameRate);
    }
    
    private void stopRecording(MediaRecorder recorder) {
        recorder.setOnErrorListener(null);
        recorder.setOnInfoListener(null);
        try {
            // stop throws when no valid data was captured; catching it lets reset and release
            // always run.
            recorder.stop();
        } catch (RuntimeException exception) {
            Log.e(TAG, "stop fail: " + exception.getMessage());
        }
        recorder.reset();
        recorder.release();
    }
    
    /**
     * Broadcasts a pause command so that music playback does not keep running alongside the
     * recording.
     */
    private void pauseAudioPlayback() {
        // Ask the music service to pause any ongoing playback.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mActivity.sendBroadcast(i);
    }
    
    private String createName(long dateTaken) {
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(mActivity.getString(R.string.video_file_name_format));

        return dateFormat.format(date);
    }
    
    /**
     * Builds "<userId>_<timestamp><subfix>.<mediaType>" in the cache directory. Unlike
     * AudioRecorder's createPath, it does not create the directory.
     */
    private String createPath(String subfix, String mediaType) {
        long userId = UserPreference.getUserId(mActivity);
        String title = createName(System.currentTimeMillis());
        String fileName = String.valueOf(userId) + "_" + title + subfix + '.' + mediaType;
        return StorageUtils.getCacheDirectory(mActivity) + '/' + fileName;
    }
}
