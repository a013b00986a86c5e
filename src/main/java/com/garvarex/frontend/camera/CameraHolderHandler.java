/*
 * Runs CameraHolder's delayed releases on its background looper; code 1 is
 * CameraHolder.RELEASE_CAMERA, sent by tryRelease when the release must wait.
 */
package com.garvarex.frontend.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CameraHolderHandler extends Handler {
    final CameraHolder holder;

    CameraHolderHandler(CameraHolder _holder, Looper looper) {
        super(looper);
        holder = _holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Holding the holder's monitor, which its synchronized methods also use, keeps a
                // concurrent open() from interleaving; if open() reclaimed the camera, opened is
                // true and the release is skipped.
                synchronized (holder) {
                    if(!holder.opened) holder.tryRelease();
                }
            }
        }
    }
}
