/*
 * Dispatches messages the camera fragment posts to itself: code 1 starts the orientation listener,
 * 3 lets the screen turn off again, 5 refreshes the elapsed-time display, and 6 re-enables the
 * capture button. Any other code is ignored.
 */
package com.garvarex.frontend.camera;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * Handle various messages posted by the camera fragment.
 */
class CameraHandler extends Handler {
    final CameraFragment owner;

    /**
     * The no-argument super() binds to the constructing thread's Looper, so messages run on that
     * thread, which must already have a Looper.
     */
    CameraHandler(CameraFragment _owner) {
        super();
        owner = _owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                owner.startOrientationListener();
                break;
            }

            case 3: {
                owner.getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            }

            case 5: {
                owner.updateElapsedTimer();
                break;
            }

            case 6: {
                owner.getCaptureButton().setEnabled(true);
                break;
            }

            default:
                break;
        }
    }
}
