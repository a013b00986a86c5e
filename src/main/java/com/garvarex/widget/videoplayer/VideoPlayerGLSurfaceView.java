/*
 * OpenGL ES 2.0 surface that hands video drawing to a VideoRenderer. It sets the renderer's
 * rotation and scale from the video's rotation, size and screen mode. Callers take the renderer's
 * SurfaceTexture as the video output and can register a callback for when the surface is created.
 * The fit and crop helpers compare the video's height-to-width ratio with the static aspectRatio.
 */
package com.garvarex.widget.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class VideoPlayerGLSurfaceView extends GLSurfaceView {
    /**
     * Shared by every instance because it is static; changing it alters the scales computed by all
     * later applyVideoLayout calls.
     */
    public static float aspectRatio = 4.0f / 3.0f;
	VideoRenderer renderer;

	public VideoPlayerGLSurfaceView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setupRenderer();
	}
	public VideoPlayerGLSurfaceView(Context context) {
	    this(context, null);
	}
	private void setupRenderer(){
	    // The client version must be set before setRenderer, which GLSurfaceView allows only once.
	    setEGLContextClientVersion(2);
	    renderer = new VideoRenderer();
	    setRenderer(renderer);
	}

    @Override 
    public void onPause() {
        super.onPause();
    }

    @Override 
    public void onResume() {
        super.onResume();
    }

    public SurfaceTexture  getSurfaceTexture(){
        return renderer.getSurfaceTexture();
    }
    /**
     * Maps each rotation and mode to a renderer rotation and a pair of scales; a rotation matching
     * none of the four branches leaves the renderer unchanged. Windowed 90 and 270 use a fixed
     * 1.7777778 first scale. The vertical full-screen branches pass the crop scales height first.
     */
    public void applyVideoLayout(VideoRotation rotation, boolean fullScreen, float videoWidth,float videoHeight, boolean isVertical){
        if(rotation == VideoRotation.VideoRotation_0){
            if(fullScreen){
                if(isVertical){
                    renderer.setRotationAndScale(0, scaleHeightToCrop(videoWidth, videoHeight), scaleWidthToCrop(videoWidth, videoHeight));
                }else{
                    renderer.setRotationAndScale(270, scaleWidthToFit(videoWidth, videoHeight), scaleHeightToFit(videoWidth, videoHeight));
                }
            }else{
                renderer.setRotationAndScale(0, 1f, 1f);
            }
        }
        else if(rotation == VideoRotation.VideoRotation_90){
            if(fullScreen){
                renderer.setRotationAndScale(270, scaleWidthToFit(videoWidth, videoHeight), scaleHeightToFit(videoWidth, videoHeight));
            }else{
                renderer.setRotationAndScale(270, 1.7777778f, 1f);
            }
        }
        else if(rotation == VideoRotation.VideoRotation_180){
            if(fullScreen){
                if(isVertical){
                    renderer.setRotationAndScale(180, scaleHeightToCrop(videoWidth, videoHeight), scaleWidthToCrop(videoWidth, videoHeight));
                }else{
                    renderer.setRotationAndScale(90, scaleWidthToFit(videoWidth, videoHeight), scaleHeightToFit(videoWidth, videoHeight));
                }
            }else{
                renderer.setRotationAndScale(180, 1f, 1f);
            }
        }
        else if(rotation == VideoRotation.VideoRotation_270){
            if(fullScreen){
                renderer.setRotationAndScale(90, scaleWidthToFit(videoWidth, videoHeight), scaleHeightToFit(videoWidth, videoHeight));
            }else{
                renderer.setRotationAndScale(90, 1.7777778f, 1f);
            }
        }
    }
	/**
	 * Example with aspectRatio 4/3: a 1920×1080 video has ratio 0.5625, so this returns 0.75 and
	 * scaleHeightToFit returns 1. A 720×1280 video has ratio 1.78, giving 1 here and 1.33 from
	 * scaleHeightToFit. Zero or negative sizes give 1.
	 */
	private float scaleWidthToFit(float videoWidth, float videoHeight){
	    if(videoWidth <=0 || videoHeight <=0 || videoHeight/videoWidth > aspectRatio){
	        return 1f;
	    }else{
	        return aspectRatio*videoHeight/videoWidth;
	    }
	}
	private float scaleHeightToFit(float videoWidth, float videoHeight){
	    if(videoWidth <=0 || videoHeight <=0 || videoHeight/videoWidth <= aspectRatio){
	        return 1f;
	    }else{
	        return videoHeight/videoWidth/aspectRatio;
	    }
	}
	/**
	 * Computes the same value as scaleHeightToFit, and scaleWidthToCrop likewise matches
	 * scaleWidthToFit.
	 */
	private float scaleHeightToCrop(float videoWidth, float videoHeight){
	    if(videoWidth <=0 || videoHeight <=0 || videoHeight/videoWidth <= aspectRatio){
	        return 1f;
	    }else{
	        return videoHeight/videoWidth/aspectRatio;
	    }
	}
	private float scaleWidthToCrop(float videoWidth, float videoHeight){
	    if(videoWidth <=0 || videoHeight <=0 || videoHeight/videoWidth > aspectRatio){
	        return 1f;
	    }else{
	        return aspectRatio*videoHeight/videoWidth;
	    }
	}
	public void setOnSurfaceCreatedCallback(Runnable runnable){
	    renderer.setSurfaceCreatedCallback(runnable);
	}
}
