/*
 * Runs on the GLSurfaceView's GL thread. onSurfaceCreated builds the shader program, an external
 * texture and a SurfaceTexture on it, then runs the callback so the player can be given a Surface.
 * The decoder's frame-available notice only sets a flag, and the next onDrawFrame latches that
 * frame with updateTexImage and draws the full-view quad. The renderer's monitor guards the state
 * shared with other threads: mvpMatrix, written from the UI thread by setRotationAndScale, and
 * frameAvailable, set from the frame callback.
 */
package com.garvarex.widget.videoplayer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the frames a decoder writes into its SurfaceTexture (an external OES texture) on a quad
 * filling the view, rotated and then scaled as setRotationAndScale asks.
 */
class VideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * uMVPMatrix places the quad (rotation and scale); uSTMatrix is the SurfaceTexture's transform
     * from quad u,v to texture coordinates.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Frames from a SurfaceTexture are external images, so they need the samplerExternalOES type,
     * and the extension line must come before any other statement.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * x, y, u, v of the four corners, as a triangle strip.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * A direct buffer in native byte order, which GL reads outside the Java heap: 16 floats, 64
     * bytes.
     */
    private final FloatBuffer quad;
    private final float[] mvpMatrix = new float[16];
    /**
     * Identity until the first frame is latched.
     */
    private final float[] stMatrix = new float[16];

    /**
     * These GL names are valid only on the GL thread and are made again in each onSurfaceCreated,
     * as when the context is lost.
     */
    private int program;
    private int textureId;
    private int mvpHandle;
    private int stHandle;
    private int positionHandle;
    private int textureCoordHandle;

    /**
     * Replaced in each onSurfaceCreated; its listener is this renderer.
     */
    private SurfaceTexture surfaceTexture;
    private boolean frameAvailable = false;
    private Runnable surfaceCreatedCallback;

    VideoRenderer() {
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // position(0) leaves the reads starting at the first vertex.
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    /**
     * Null until the GL surface has been created.
     */
    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Run on the GL thread each time a new texture has been made.
     */
    void setSurfaceCreatedCallback(Runnable callback) {
        surfaceCreatedCallback = callback;
    }

    /**
     * scaleM then rotateM post-multiplies, so each vertex is rotated first and scaled second. For
     * example, 90 degrees with scaleX 0.5 takes corner (1,-1) to (1,1) and then to (0.5,1).
     * Synchronized so a draw never sees a half-written matrix.
     */
    synchronized void setRotationAndScale(int degrees, float scaleX, float scaleY) {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1f);
        Matrix.rotateM(mvpMatrix, 0, degrees, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // A texture bound to the external target needs linear filtering and edge clamping, as set
        // here.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        if (surfaceCreatedCallback != null) {
            // Runs after surfaceTexture is assigned, so getSurfaceTexture is non-null when the
            // callback looks.
            surfaceCreatedCallback.run();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad spans -1..1, so it fills any viewport; scaling comes only from mvpMatrix.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // updateTexImage must run on the thread owning the GL context, so it waits until this
            // draw; with no new frame the last latched frame is drawn again.
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(stMatrix);
                frameAvailable = false;
            }
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

            quad.position(0);
            // Stride 16 bytes is one vertex of 4 floats: position starts at float 0, and u,v at
            // float 2.
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(positionHandle);
            quad.position(2);
            GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(textureCoordHandle);

            GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(stHandle, 1, false, stMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        // Called off the GL thread, so only a flag is set here.
        frameAvailable = true;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
