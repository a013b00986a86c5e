/*
 * Runs a camera screen that previews, records and live-streams video segments. The fragment
 * lifecycle callbacks and the SurfaceHolder callbacks open and release the camera and start or
 * stop the preview. publish(), the Publishable entry point, moves between a first sample capture,
 * starting a streamed capture and stopping it. A stream session is created through
 * StreamServiceHandler with a callback that stores the returned id, and streamingEventUpdate then
 * reports upload progress or failure for that id alone. Two button layers, one per orientation,
 * are both bound at start, only the one matching the configuration is shown, and the typed title
 * is copied between them on rotation.
 */
package com.garvarex.frontend.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.activity.ConditionCheck;
import com.garvarex.frontend.camera.ui.RotateImageView;
import com.garvarex.model.streaming.Recorder;
import com.garvarex.model.streaming.RecorderUtil;
import com.garvarex.model.streaming.StreamServiceHandler;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener, ConditionCheck, Publishable,
        StreamServiceHandler.StreamingObserver {
    static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Handler bound to this fragment; it receives the numbered messages and the delayed tasks
     * posted below, and onDestroy clears all of them.
     */
    private final Handler handler = new CameraHandler(this);
    private final CameraErrorCallback errorCallback = new CameraErrorCallback();
    private LoadingDialog sampleDialog;
    /**
     * Created once and then reused, so onPause can cancel the pending sample timeout by passing
     * the same object to removeCallbacks.
     */
    Runnable sampleTimeoutTask;
    /**
     * True after a large screen forced landscape; applyRequestedOrientation and unlockOrientation
     * then do nothing, so landscape stays fixed.
     */
    private boolean lockedLandscape = false;
    Recorder recorder;
    private Camera camera;
    int cameraId;
    private DeviceOrientationListener orientationListener;
    /**
     * Set only after camera.startPreview succeeds; stopPreview clears it even with no camera, so
     * the next resume or surface change starts the preview again.
     */
    private boolean previewStarted = false;
    private SurfaceHolder surfaceHolder;
    /**
     * Taken from Recorder.beginCapture's result; while true, surface changes, display-orientation
     * updates and title moves between layers are skipped.
     */
    private boolean recording = false;
    /**
     * SystemClock.uptimeMillis at capture start; both the record timer and the clamp on uploaded
     * seconds measure from it.
     */
    private long startTime;
    /**
     * Elapsed-time limit in ms: 9,000,000 (150 minutes) on each publish, raised by the same amount
     * through the dialog's continue button.
     */
    long maxDurationMillis;
    private Dialog maxDurationDialog;
    /**
     * Incremented each time a capture stops; upload callbacks keep the index they began with, and
     * warnings for an older index are dropped.
     */
    int segmentIndex = 1;
    /**
     * -1 means no offset is known yet, and computeRotation then returns 0.
     */
    int rotationOffset = -1;
    StreamServiceHandler streamService;
    /**
     * Filled in by LiveStreamingCallback.onSuccess; stream events carrying any other id are
     * ignored.
     */
    int streamingSessionId;
    /**
     * Title carried between the two button layers and across a camera switch in an intent extra;
     * saveVideoTitle maps null to empty so it stays non-null.
     */
    String videoTitle = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The camera id comes from stored preferences, which SwitchCameraClickListener writes
        // before the activity is relaunched.
        try {
            cameraId = CameraPreferences.getCameraId(getActivity());
            camera = CameraUtil.openCamera(getActivity(), cameraId);
        } catch (CameraOpenException e) {
            CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
            e.printStackTrace();
        } catch (CameraException e) {
            CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
            e.printStackTrace();
        }

        // Covers both a caught exception and a null return from openCamera; without a camera the
        // activity is closed and no buttons are bound.
        if (camera == null) {
            CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
            getActivity().finish();
            return;
        }

        lockLandscapeOnLargeScreen();
        // Both layers are bound so their controls work in whichever orientation is shown later;
        // getActiveButtonLayer picks the visible one on every lookup.
        bindButtons(getView().findViewById(R.id.layer_fragment_camera_buttons_landscape));
        bindButtons(getView().findViewById(R.id.layer_fragment_camera_buttons_portrait));
        updateButtonLayout();
        // A title set before switchCamera relaunched the activity arrives in this extra and is put
        // back into the visible layer's input.
        if (getActivity().getIntent().hasExtra("CameraFragment.videoTitle")) {
            videoTitle = getActivity().getIntent().getExtras().getString("CameraFragment.videoTitle");
        }
        restoreVideoTitle(getActiveButtonLayer());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recorder and the stream observer are set up before the view exists; onDestroy
        // detaches the observer again.
        recorder = new Recorder(getActivity());
        streamService = StreamServiceHandler.instance();
        streamService.attachStremaingObserver(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frameLayout = inflater.inflate(R.layout.fragment_camera, null);

        SurfaceView localCamera = (SurfaceView) frameLayout.findViewById(R.id.camera_preview);
        localCamera.setZOrderOnTop(false);
        // The preview surface reports to this fragment; surfaceChanged then supplies the holder
        // that startPreview requires.
        localCamera.getHolder().addCallback(this);
        localCamera.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        return frameLayout;
    }

    @Override
    public void onDestroy() {
        // Drops every pending message and delayed task so none of them runs against a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
        streamService.detachStreamingObserver(getActivity(), this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // An active recording is ended as a user stop would end it, including the stop signal and
        // the segment increment, because the camera is released right after.
        if (recording) {
            stopCapture(true);
            onRecorderStopped();
            clearVideoTitle();
            unlockOrientation();
            updateRecordingUi();
        }
        // The preview stops before release, and the orientation listener, message 1 and the sample
        // timeout are cancelled so none of them fires while paused.
        stopPreview();
        releaseCamera();

        if (orientationListener != null)
            orientationListener.disable();

        handler.removeMessages(1);
        if (sampleTimeoutTask != null)
            handler.removeCallbacks(sampleTimeoutTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause released the camera, so it is reopened with the same id; on failure only an
        // error dialog is shown and nothing else is resumed.
        if (camera == null) {
            try {
                camera = CameraUtil.openCamera(getActivity(), cameraId);
            } catch (CameraOpenException e) {
                CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
                return;
            } catch (CameraException e) {
                CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
                return;
            }
        }

        if (!previewStarted) {
            applyParameters();
            // With no surface yet the preview waits, and surfaceChanged calls startPreview once a
            // holder arrives.
            if (surfaceHolder != null) {
                startPreview();
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the listener makes the next startOrientationListener call build a fresh one and
        // set the touch listener again.
        orientationListener = null;
    }

    /**
     * Relaunches the hosting activity so that it opens the camera now stored in preferences; it
     * does nothing when the preferred camera is already open.
     */
    public void switchCamera() {
        if (CameraPreferences.getCameraId(getActivity()) == cameraId) {
            /* the preferred camera is already the open one */
            return;
        }

        Intent intent = getActivity().getIntent();
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new instance, so
        // a caller waiting for a result still receives it.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.setClassName(getActivity().getPackageName(), getActivity().getClass().getName());

        // The typed title travels in the extra that onActivityCreated reads back.
        saveVideoTitle(getActiveButtonLayer());
        intent.putExtra("CameraFragment.videoTitle", videoTitle);

        CameraHolder.getInstance().releaseLater();
        try {
            getActivity().startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // If the explicit class cannot be started, the component is cleared and the intent is
            // started again through the fragment so the system resolves it.
            intent.setComponent(null);
            startActivity(intent);
        }
        finally {
            // The finally block ends the current instance without a transition animation, whether
            // or not the new start succeeded.
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
        }
    }

    final CaptureButton getCaptureButton() {
        // Looked up in the active layer on every call, so after a rotation it returns the other
        // layer's button.
        return (CaptureButton) getActiveButtonLayer().findViewById(R.id.fragment_camera_capture_button);
    }

    final TextView getPlayUrlLabel() {
        return (TextView) getActiveButtonLayer().findViewById(R.id.label_play_url);
    }

    @Override
    public void publish() {
        // Without an open camera, publish does nothing.
        if (camera == null)
            return;

        // Three states: with no samples reported by RecorderUtil, a short unstreamed sample
        // capture runs first, and only a later call starts a real session.
        if (!recording && !RecorderUtil.hasSamples(getActivity())) {
            startSampleCapture();
        } else if (!recording) {
            // Starting a session resets the indicators and the limit, locks orientation to the
            // current rotation, saves the title, and leaves the next preview frame to a one-shot
            // callback.
            showConnectingHint();
            resetTimerAndDuration();
            applyRequestedOrientation();
            saveVideoTitle(buttonLayerFor(getResources().getConfiguration().orientation));

            camera.setOneShotPreviewCallback(new SnapshotPreviewCallback(this));
        } else {
            // Stopping ends capture and encoding, advances the segment index, empties the title
            // input and unlocks orientation.
            stopCapture(true);
            onRecorderStopped();

            clearVideoTitle();
            restoreVideoTitle(buttonLayerFor(getResources().getConfiguration().orientation));

            unlockOrientation();

            scheduleCaptureReset();
        }
    }

    /**
     * The capture button stays disabled until it is enabled again, for example by
     * onConfigurationChanged; message 6 goes to the handler 500 ms later.
     */
    final void scheduleCaptureReset() {
        getCaptureButton().setEnabled(false);
        updateRecordingUi();
        handler.sendEmptyMessageDelayed(6, 500);
    }

    private void resetTimerAndDuration() {
        resetIndicators();
        // 9,000,000 ms is 150 minutes of recording before checkMaxDuration warns.
        maxDurationMillis = 9000000L;
    }

    /**
     * Flash is turned off while the camera is still held; the error callback is cleared and the
     * field is nulled so later calls reopen the camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            disableFlash();
            camera.lock();
            CameraHolder.getInstance().tryRelease();
            camera.setErrorCallback(null);
            camera = null;
        }
    }

    private static boolean isSupported(String value, List<String> supported) {
        // A device that reports no list counts as supporting nothing.
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    private void applyParameters() {
        // Preview size, frame rate, focus and format are collected on one Parameters object and
        // applied in a single setParameters call.
        Camera.Parameters parameters = camera.getParameters();

        setPreviewSizeDefault(parameters);
        configureFrameRateAndFocus(parameters);

        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to set parameters");
            // A rejected configuration closes the activity; posting the finisher lets the current
            // callback return before finish runs.
            handler.post(new ActivityFinisher(this));
        }
    }

    private void configureFrameRateAndFocus(Camera.Parameters parameters) {
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        // The highest listed rate is chosen, e.g. [15, 24, 30] gives 30; a device with no list
        // falls back to the recorder profile's rate for the back or front camera.
        if (rates != null) {
            int max = Collections.max(rates);
            parameters.setPreviewFrameRate(max);
        } else {
            int value = Recorder.MediaRecordingProfile.getPreviewVideoFrameRate(getActivity(), cameraId == CameraHolder.getInstance().getBackCameraId());
            parameters.setPreviewFrameRate(value);
        }

        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // Continuous video focus is set only when the device lists it; otherwise the current focus
        // mode stays.
        if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, supportedFocusModes)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        parameters.setPreviewFormat(ImageFormat.NV21);
    }

    private void setPreviewSizeDefault(Camera.Parameters parameters) {
        // The requested preview size is the recorder profile's fixed width and height on every
        // call.
        parameters.setPreviewSize(Recorder.MediaRecordingProfile.VIDEO_PREVIEW_FRAME_WIDTH, Recorder.MediaRecordingProfile.VIDEO_PREVIEW_FRAME_HEIGHT);

        updatePreviewAspectRatio();
    }

    /**
     * The preview frame gets a 4:3 ratio in landscape and 3:4 in any other orientation.
     */
    private void updatePreviewAspectRatio() {
        PreviewFrameLayout previewFrameLayout = (PreviewFrameLayout) getView().findViewById(R.id.frame);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            previewFrameLayout.setAspectRatio(4.0 / 3.0);
        else
            previewFrameLayout.setAspectRatio(3.0 / 4.0);
    }

    /**
     * The first call creates the listener and makes this fragment the preview's touch listener;
     * later calls only refresh the display orientation before enabling the listener again.
     */
    final void startOrientationListener() {
        updatePreviewAspectRatio();

        if (orientationListener == null) {
            View onTouchView = getActivity().findViewById(R.id.camera_preview);
            onTouchView.setOnTouchListener(this);
            orientationListener = new DeviceOrientationListener(this, getActivity());
        } else {
            updateDisplayOrientation();
        }

        orientationListener.enable();
    }

    private void updateDisplayOrientation() {
        // Does nothing without a camera or while recording, so a running capture keeps its
        // orientation.
        if (camera == null || recording)
            return;
        int degrees = CameraUtil.getDisplayRotationDegrees(getActivity());
        int orientation = CameraUtil.getDisplayOrientation(degrees, cameraId);

        // Below API 14 the display orientation may not change while the preview runs, so a running
        // preview is stopped, rotated and restarted; a restart failure is only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (previewStarted) {
                camera.stopPreview();
                camera.setDisplayOrientation(orientation);
                try {
                    camera.startPreview();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Error setting display orientation");
                }
            } else {
                camera.setDisplayOrientation(orientation);
            }
        } else {
            camera.setDisplayOrientation(orientation);
        }
    }

    private void disableFlash() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params.getFlashMode() != null && params.getFlashMode() != Camera.Parameters.FLASH_MODE_OFF) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
        }
    }

    /**
     * Called through updateUiOrientationChange with the device angle in degrees; the icon turns
     * with animation.
     */
    void animateSwitchCameraIcon(int degrees) {
        RotateImageView rotateImageView = (RotateImageView) getView().findViewById(R.id.action_bar_camera_controls_switch_camera_button);
        rotateImageView.setDegree(degrees, true);
    }

    private void attachPreviewDisplay(SurfaceHolder holder) {
        // Any failure releases the camera and is rethrown unchecked; neither startPreview nor
        // surfaceChanged catches it.
        try {
            camera.setPreviewDisplay(holder);
        } catch (Throwable ex) {
            releaseCamera();
            throw new RuntimeException("setPreviewDisplay failed");
        }
    }

    /**
     * Needs a surface holder and reopens the camera if it was released. The order matters: error
     * callback, stop any running preview, attach the surface, set display orientation, apply
     * parameters, then start.
     */
    private void startPreview() {
        if (surfaceHolder == null)
            return;
        if (camera == null) {
            try {
                camera = CameraUtil.openCamera(getActivity(), cameraId);
            } catch (CameraOpenException e) {
                CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
                return;
            } catch (CameraException e) {
                CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
                return;
            }
        }
        camera.setErrorCallback(errorCallback);

        if (previewStarted) {
            stopPreview();
        }

        attachPreviewDisplay(surfaceHolder);
        updateDisplayOrientation();
        applyParameters();

        // A start failure releases the camera and shows the error dialog, leaving previewStarted
        // false so a later call tries again.
        try {
            camera.startPreview();
        } catch (Throwable ex) {
            releaseCamera();
            ex.printStackTrace();
            CameraUtil.showErrorDialog(getActivity(), R.string.cannot_connect_camera);
            return;
        }
        previewStarted = true;
    }

    private void stopPreview() {
        if (camera != null && previewStarted) {
            camera.stopPreview();
        }
        previewStarted = false;
    }

    /**
     * Exactly one of the two layers is visible, chosen by the configuration orientation, and its
     * title input is shown.
     */
    private void updateButtonLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getView().findViewById(R.id.layer_fragment_camera_buttons_landscape).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layer_fragment_camera_buttons_portrait).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.layer_fragment_camera_buttons_landscape).setVisibility(View.GONE);
            getView().findViewById(R.id.layer_fragment_camera_buttons_portrait).setVisibility(View.VISIBLE);
        }
        getActiveButtonLayer().findViewById(R.id.layout_media_title_input).setVisibility(View.VISIBLE);
    }

    /**
     * Wires one layer's controls to this fragment; the switch-camera button is hidden when the
     * device reports a single camera.
     */
    private void bindButtons(View layer) {
        CaptureButton captureButton = (CaptureButton) layer.findViewById(R.id.fragment_camera_capture_button);
        captureButton.setOnCaptureButtonClickListener(this);

        View switchCameraButton = layer.findViewById(R.id.action_bar_camera_controls_switch_camera_button);
        if (CameraHolder.getInstance().getNumberOfCameras() > 1)
            switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        else
            switchCameraButton.setVisibility(View.GONE);

        View cancel = layer.findViewById(R.id.fragment_camera_cancel_button);
        cancel.setOnClickListener(new CancelClickListener(this));

        View anonymousButton = layer.findViewById(R.id.fragment_camera_anonymous_button);
        anonymousButton.setOnClickListener(new AnonymousClickListener(this, anonymousButton));

        layer.findViewById(R.id.layout_media_upload_progress).setOnClickListener(new FlipChildViewsClickListener(this));
    }

    /**
     * Used by AnonymousClickListener; createLiveStreamingTask later reads the selected state as
     * the anonymous flag.
     */
    void toggleSelected(View view) {
        view.setSelected(!view.isSelected());
    }

    private View getActiveButtonLayer() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? getView().findViewById(R.id.layer_fragment_camera_buttons_landscape)
                : getView().findViewById(R.id.layer_fragment_camera_buttons_portrait);
    }

    /**
     * Any orientation other than landscape maps to the portrait layer, the same rule
     * getActiveButtonLayer applies to the current configuration.
     */
    private View buttonLayerFor(int orientation) {
        return (orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? getView().findViewById(R.id.layer_fragment_camera_buttons_landscape)
                : getView().findViewById(R.id.layer_fragment_camera_buttons_portrait);
    }

    final void showConnectingHint() {
        getPlayUrlLabel().setHint(R.string.try_connect_media_server);
    }

    /**
     * Ticks only while recording: each tick updates the record label, posts message 5 and checks
     * the duration limit.
     */
    final void updateElapsedTimer() {
        if (recording) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            getRecordIndicator().setText(formatElapsed(elapsed));

            // schedule the next tick on the next full second
            long next = 1000 - (elapsed % 1000);
            // For example, elapsed 2350 ms gives next = 650, landing at 3000 ms; a tick exactly on
            // 2000 ms waits a full 1000.
            handler.sendEmptyMessageDelayed(5, next);
            checkMaxDuration(elapsed);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, e.g. 3,725,000 ms is 3725 s: 1 h, (3725
     * - 3600) / 60 = 1 min and 5 s, shown as [01:01:05] after the record label.
     */
    private String formatElapsed(long elapsedMillis) {
        long seconds = elapsedMillis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds - hours * 3600) / 60;
        return String.format("%s: [%02d:%02d:%02d]", getString(R.string.record), hours, minutes, seconds - hours * 3600 - minutes * 60);
    }

    private void checkMaxDuration(long elapsedMillis) {
        // Once the limit is reached the dialog is built a single time and shown; continue raises
        // the limit, so later ticks stay below it.
        if (elapsedMillis >= maxDurationMillis) {
            if (maxDurationDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.max_capture_duration_warning_a);
                builder.setPositiveButton(R.string.continue_capture, new MaxDurationContinueListener(this));

                maxDurationDialog = builder.create();
                maxDurationDialog.setCanceledOnTouchOutside(false);
            }

            if (!maxDurationDialog.isShowing()) {
                maxDurationDialog.show();
            } else if (elapsedMillis - maxDurationMillis > 10000) {
                maxDurationDialog.dismiss();

                publish();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                AlertDialog dialog = builder.setMessage(R.string.max_capture_duration_warning_b).setPositiveButton(R.string.ok, null).create();
                dialog.show();
            }
        }
    }

    /**
     * Angle for the recorded video from the camera's mounting orientation and rotationOffset. The
     * front camera subtracts: orientation 270 with offset 90 gives (270 - 90 + 360) % 360 = 180.
     * The back camera adds: 90 + 90 gives 180.
     */
    final int computeRotation() {
        int rotation = 0;
        if (rotationOffset != -1) {
            Camera.CameraInfo[] cameraInfos = CameraHolder.getInstance().getCameraInfos();
            // cameraId is used directly as the index into the info array.
            Camera.CameraInfo cameraInfo = cameraInfos[cameraId];
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (cameraInfo.orientation - rotationOffset + 360) % 360;
            } else {
                rotation = (cameraInfo.orientation + rotationOffset) % 360;
            }
        }

        return rotation;
    }

    private boolean isLargeScreen() {
        // Physical size in inches is pixels divided by dots per inch on each axis; e.g. 1280 x 800
        // px at 160 dpi is 8 x 5 in, a diagonal of about 9.4 in, so above 7 counts as large.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float width = (float) dm.widthPixels / dm.xdpi;
        float height = (float) dm.heightPixels / dm.ydpi;

        double diagonaInch = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        if (diagonaInch > 7.0)
            return true;

        return false;
    }

    void showSampleDialog(boolean show) {
        // The dialog is built on first use and reused for every later show and dismiss.
        if (sampleDialog == null) {
            sampleDialog = new LoadingDialog(getActivity(), R.style.GarvarexAnimationDialog, getString(R.string.Sample_File_Capture));
        }

        if (show)
            sampleDialog.show();
        else
            sampleDialog.dismiss();
    }

    private void startSampleCapture() {
        // A sample capture records without the stream server, keeps the capture button disabled
        // and shows the dialog; the stop task is posted 3000 ms later.
        applyRequestedOrientation();
        startCapture(false);
        getCaptureButton().setEnabled(false);

        showSampleDialog(true);

        if (sampleTimeoutTask == null)
            sampleTimeoutTask = new RecordingStopTask(this);
        handler.postDelayed(sampleTimeoutTask, 3000);
    }

    void stopCapture(boolean sendToStreamServer) {
        // Does nothing unless recording. When streaming, the preview callback that startCapture
        // installed is removed before encoding stops, then the capture button is told.
        if (recording) {
            recorder.endCapture();

            if (sendToStreamServer) {
                camera.setPreviewCallback(null);
                StreamServiceHandler.StopVideoEncoding();
            }

            recording = false;
            getCaptureButton().stopCapture();
        }
    }

    void startCapture(boolean sendToStreamServer) {
        // recording takes beginCapture's result; encoding and the preview frame feeder start only
        // when capture began and streaming was requested. The capture button is told to start
        // either way.
        startTime = SystemClock.uptimeMillis();

        recording = recorder.beginCapture(camera, cameraId == CameraHolder.getInstance().getBackCameraId(), computeRotation(), surfaceHolder);
        if (recording && sendToStreamServer) {
            StreamServiceHandler.StartVideoEncoding(recorder.getVideoFileName());
            camera.setPreviewCallback(new StreamingFrameFeeder());
        }

        getCaptureButton().startCapture();
    }

    private void applyRequestedOrientation() {
        // Locks orientation to the current rotation: 90 gives landscape, 270 reverse landscape,
        // and 0 or 180 portrait.
        if (!lockedLandscape) {
            int degrees = CameraUtil.getDisplayRotationDegrees(getActivity());
            if (degrees == 90) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else if(degrees == 270){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    final void unlockOrientation() {
        // Hands orientation back to the sensor unless a large screen keeps landscape fixed.
        if (!lockedLandscape)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void onRecorderStopped() {
        // Advancing the index means callbacks for the finished segment no longer match; e.g. a
        // failure for segment 1 arriving after a stop, when the index is 2, shows no warning.
        segmentIndex++;
        streamService.sendRecorderStoppedSignal(streamingSessionId);
    }

    private void lockLandscapeOnLargeScreen() {
        // Large screens are locked to landscape for the fragment's lifetime, and lockedLandscape
        // switches off the other orientation calls.
        if (isLargeScreen()) {
            lockedLandscape = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Used when the stream service reports a fatal result; unlike publish, it leaves the title,
     * orientation and buttons as they are.
     */
    private void finishRecordingSession() {
        stopCapture(true);
        onRecorderStopped();
    }

    final void startUpload(final int index, final String sessionId, String filename, int rotation, final String videoTitle, boolean anonymous) {
        // The sessionId argument is not passed on; the segment index travels with the
        // LiveStreamCallback.
        StoryAPIClient.getInstance().postVideoStory(filename, rotation, videoTitle, anonymous, new LiveStreamCallback(this, index));
    }

    void showNetworkWarning(int index, JSONObject json) {
        // Warns only if index still equals the current segment.
        if (index == segmentIndex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(R.string.warning)
                    .setMessage(R.string.Network_Abnormal_And_Continue).setPositiveButton(R.string.ok, new CancelClickListener2(this));
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    void handlePublishFailure(int index, JSONObject json) {
        showNetworkWarning(index, json);
    }

    /**
     * The capture has already started when the snapshot is taken; the thumbnail becomes the
     * story's image.
     */
    void uploadCapturedFrame(int index, String thumbnailFileName) {
        createLiveStreamingTask(index, thumbnailFileName);
    }

    /**
     * This screen has no thumbnail view: the snapshot is only uploaded.
     */
    void loadThumbnailInUi(boolean show) {
    }

    /**
     * Hiding the panel ends the sample capture and its dialog.
     */
    void updatePreviewPanel(boolean show) {
        // stopCapture(false) leaves the stream encoder and preview callback untouched, which
        // matches the unstreamed sample capture.
        if (!show)
            stopCapture(false);
        showSampleDialog(show);
    }

    void setRecording(boolean recording) {
        this.recording = recording;
    }

    void updateUiOrientationChange(int degrees) {
        animateSwitchCameraIcon(degrees);
    }

    void createLiveStreamingTask(final int index, String videoTitle) {
        // Rotation is fixed when the task is created and a new random session id is generated;
        // LiveStreamingCallback stores the service's session id and then starts the upload.
        final int rotate = computeRotation();
        final String sessionId = UUID.randomUUID().toString();

        // The anonymous flag is the selected state of the anonymous button in the currently
        // visible layer.
        boolean anonymous = getActiveButtonLayer().findViewById(R.id.fragment_camera_anonymous_button).isSelected();
        streamService.newLiveStreamingTask(sessionId, recorder.getVideoFileName(), recorder.getAudioFileName(),
                new LiveStreamingCallback(this, getActivity(), index, sessionId, rotate, videoTitle, anonymous));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch requests autofocus without a callback and hides the keyboard over the title
        // input; returning false leaves the event unconsumed.
        if (camera != null)
            camera.autoFocus(null);
        EditText inputEdit = (EditText) getActiveButtonLayer().findViewById(R.id.media_title_input);
        if (inputEdit != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title is moved into the new layer before it becomes visible, then that layer's
        // capture button is enabled.
        rebindForOrientation();
        updateButtonLayout();
        enableCaptureButton();
    }

    private void enableCaptureButton() {
        getCaptureButton().setEnabled(true);
    }

    /**
     * Copies the title from the layer that was showing to the one matching the new configuration;
     * skipped while recording.
     */
    private void rebindForOrientation() {
        if (!recording) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                saveVideoTitle(buttonLayerFor(Configuration.ORIENTATION_PORTRAIT));
                restoreVideoTitle(buttonLayerFor(Configuration.ORIENTATION_LANDSCAPE));
            } else {
                saveVideoTitle(buttonLayerFor(Configuration.ORIENTATION_LANDSCAPE));
                restoreVideoTitle(buttonLayerFor(Configuration.ORIENTATION_PORTRAIT));
            }
        }
    }

    private void saveVideoTitle(View buttonLayer) {
        String title = ((EditText) buttonLayer.findViewById(R.id.media_title_input)).getEditableText().toString();
        // null text maps to an empty string, so videoTitle is never null.
        videoTitle = (title == null) ? "" : title;
    }

    private void restoreVideoTitle(View buttonLayer) {
        ((EditText) buttonLayer.findViewById(R.id.media_title_input)).setText(videoTitle);
    }

    private void clearVideoTitle() {
        videoTitle = "";
    }

    void updateRecordingUi() {
        // While recording, the title input, switch button and side buttons are hidden and progress
        // is shown with reset indicators. Otherwise the reverse applies, and the switch button
        // returns only when the device has more than one camera.
        if (recording) {
            getActiveButtonLayer().findViewById(R.id.layout_media_title_input).setVisibility(View.INVISIBLE);
            getActiveButtonLayer().findViewById(R.id.layout_media_upload_progress).setVisibility(View.VISIBLE);
            getActiveButtonLayer().findViewById(R.id.action_bar_camera_controls_switch_camera_button).setVisibility(View.GONE);
            resetIndicators();

            getActiveButtonLayer().findViewById(R.id.fragment_camera_button_left).setVisibility(View.INVISIBLE);
            getActiveButtonLayer().findViewById(R.id.fragment_camera_button_right).setVisibility(View.INVISIBLE);
        } else {
            getActiveButtonLayer().findViewById(R.id.layout_media_title_input).setVisibility(View.VISIBLE);
            getActiveButtonLayer().findViewById(R.id.layout_media_upload_progress).setVisibility(View.INVISIBLE);

            if (CameraHolder.getInstance().getNumberOfCameras() > 1)
                getActiveButtonLayer().findViewById(R.id.action_bar_camera_controls_switch_camera_button).setVisibility(View.VISIBLE);

            getCaptureButton().setActivated(false);
            getActiveButtonLayer().findViewById(R.id.fragment_camera_button_left).setVisibility(View.VISIBLE);
            getActiveButtonLayer().findViewById(R.id.fragment_camera_button_right).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Ignored during recording and for a null surface; otherwise the holder is stored for
        // startPreview.
        if (recording) {
            Log.w(TAG, "surface changed when recording");
            return;
        }
        if (holder.getSurface() == null) {
            Log.d(TAG, "holder.getSurface() == null");
            return;
        }

        surfaceHolder = holder;
        // Nothing starts while the activity is missing or finishing, though the holder is already
        // stored for a later resume.
        if (camera == null || getActivity() == null || getActivity().isFinishing())
            return;

        if (!previewStarted) {
            startPreview();
        } else {
            // With a running preview, the display is reattached only when the surface is being
            // created.
            if (holder.isCreating()) {
                attachPreviewDisplay(holder);
            }
        }

        handler.sendEmptyMessage(1);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops and the holder is dropped, so onResume and startPreview wait for a new
        // surface.
        stopPreview();
        surfaceHolder = null;
    }

    @Override
    public boolean check() {
        return true;
    }

    private void resetIndicators() {
        // Placeholder text for both counters until real values arrive.
        getRecordIndicator().setText(String.format("%s: [--:--:--]", getString(R.string.record)));
        getUploadIndicator().setText(String.format("%s: [--:--:--]", getString(R.string.upload)));
    }

    private TextView getRecordIndicator() {
        return (TextView) getActiveButtonLayer().findViewById(R.id.record_indicator);
    }

    private TextView getUploadIndicator() {
        return (TextView) getActiveButtonLayer().findViewById(R.id.upload_indicator);
    }

    @Override
    public void streamingEventUpdate(int eventType, int sessionId, int what, String message, Object extra) {
        // Events for any other session are dropped.
        if (sessionId != streamingSessionId)
            return;

        switch (eventType) {
            case StreamServiceHandler.kEventType_TransferredSeconds :
                long playTime = (SystemClock.uptimeMillis() - startTime)/1000;
                // Uploaded seconds are clamped to the elapsed recording time, e.g. what = 130 with
                // 125 s elapsed shows [00:02:05].
                if(what > playTime) what = (int)playTime;
                long hours = what/3600;
                long minutes = (what - hours*3600)/60;
                long seconds = what - hours*3600 - minutes*60;

                String dur = String.format("%s: [%02d:%02d:%02d]", getString(R.string.upload), hours, minutes, seconds);
                getUploadIndicator().setText(dur);
                break;
            case StreamServiceHandler.kEventType_StreamingTaskDone :
                // Each listed failure shows a toast and ends capture and the session; other
                // results are ignored.
                switch (what) {
                    case StreamServiceHandler.kEventTaskDoneResult_HttpBufferOverflow :
                        UIUtilities.showToast(getActivity(), getString(R.string.Media_Http_Buffer_Overflow));
                        finishRecordingSession();
                        break;
                    case StreamServiceHandler.kEventTaskDoneResult_ProgramFailed :
                        UIUtilities.showToast(getActivity(), getString(R.string.Program_Failure));
                        finishRecordingSession();
                        break;
                    case StreamServiceHandler.kEventTaskDoneResult_InvalidToken :
                        UIUtilities.showToast(getActivity(), getString(R.string.Invalid_AccessToken));
                        finishRecordingSession();
                        break;
                    case StreamServiceHandler.kEventTaskDoneResult_MediaFileFailure :
                        UIUtilities.showToast(getActivity(), getString(R.string.MediaFile_Failure));
                        finishRecordingSession();
                        break;
                }
                break;
        }
    }
}
