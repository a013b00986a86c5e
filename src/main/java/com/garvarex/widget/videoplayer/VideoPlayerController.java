/*
 * Drives one MediaPlayer whose frames reach the screen through the GL view's texture. setVideo and
 * setThumbnail only store values; play builds the view tree once, replaces the MediaPlayer and
 * calls prepareAsync, and onPrepared starts playback. The player only gets a Surface once it
 * exists and the GL view has a texture, so attachSurface runs from play and again from
 * SurfaceCreatedCallback, and whichever comes second connects them. The toolbar reads position and
 * duration through the ToolbarDelegate methods, which stay at rest until prepared is set. The
 * activity must forward onResume and onPause, and onClose tears everything down so a later play
 * starts afresh.
 */
package com.garvarex.widget.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;

/**
 * Plays one video over the activity's content: the video (a MediaPlayer drawing into the GL
 * view's SurfaceTexture) with its thumbnail until playback starts, the play image in the middle
 * while stopped, and the toolbar at the bottom. A tap on the video plays or pauses it, a tap
 * beside it closes the player.
 */
public class VideoPlayerController implements ToolbarDelegate, View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

    static final String TAG = VideoPlayerController.class.getSimpleName();

    final Activity activity;

    private String videoUrl;
    private Bitmap playButtonImage;
    /**
     * Stays at 0 degrees until setVideo is called.
     */
    private VideoRotation rotation = VideoRotation.VideoRotation_0;
    private Uri thumbnailUri;

    private FrameLayout playerView;
    VideoPlayerGLSurfaceView glView;
    private SimpleDraweeView thumbnailView;
    private ImageView playImageView;
    private VideoPlayerToolbar toolbar;

    /**
     * Null before the first play and after releasePlayer; each play swaps in a new instance.
     */
    MediaPlayer player;
    /**
     * Owned here and released both when a new texture replaces it and in releasePlayer.
     */
    private Surface surface;
    /**
     * Set in onPrepared and cleared in releasePlayer; every call that needs a prepared MediaPlayer
     * checks it first.
     */
    private boolean prepared = false;
    private boolean fullScreen = false;
    /**
     * Both stay 0 until the player reports a size, so applyVideoLayout may run with 0 x 0.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Instances come from PlayerFactory.createController.
     */
    VideoPlayerController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rotation is in degrees clockwise; anything but 90, 180 or 270 counts as 0.
     */
    public void setVideo(String url, Bitmap playButtonImage, int rotationDegrees) {
        // Only stored here; the video and rotation take effect at the next play, and the play
        // image is used only when showPlayerView builds a new view tree. For example, -90 or 45
        // degrees falls to the default branch and counts as 0.
        videoUrl = url;
        this.playButtonImage = playButtonImage;
        switch (rotationDegrees) {
            case 90:
                rotation = VideoRotation.VideoRotation_90;
                break;
            case 180:
                rotation = VideoRotation.VideoRotation_180;
                break;
            case 270:
                rotation = VideoRotation.VideoRotation_270;
                break;
            default:
                rotation = VideoRotation.VideoRotation_0;
                break;
        }
    }

    public void setThumbnail(Uri uri) {
        thumbnailUri = uri;
    }

    /**
     * Shows the player and starts the video set by setVideo from its beginning.
     */
    public void play() {
        // When the views already exist this returns at once, so a second play keeps the views and
        // only replaces the MediaPlayer, whose predecessor and Surface releasePlayer frees first.
        showPlayerView();
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(videoUrl);
        } catch (IOException e) {
            // player ends up null after this, so the next tap on the video reaches the play()
            // branch of onClick and tries again.
            Log.e(TAG, "cannot open video " + videoUrl, e);
            releasePlayer();
            return;
        }
        // Without a texture yet, SurfaceCreatedCallback attaches it once the GL view has one.
        attachSurface();
        // Returns at once; playback begins in onPrepared.
        player.prepareAsync();
    }

    public void onResume() {
        if (glView != null) {
            glView.onResume();
        }
    }

    public void onPause() {
        // Pausing first also shows the stopped state, so the play image is up when the activity
        // returns.
        pause();
        if (glView != null) {
            glView.onPause();
        }
    }

    /**
     * Stops playback and removes the player from the screen.
     */
    public void onClose() {
        // The player goes first, then the view tree. Nulling glView makes onResume, onPause and
        // onVideoSizeChanged skip the GL view.
        releasePlayer();
        if (playerView != null) {
            toolbar.setVideoPlayerIsPlaying(false);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            playerView = null;
            glView = null;
        }
    }

    /**
     * Runs on the UI thread. The new Surface is given to the player before the old one is
     * released, so a texture created again by the GL view swaps in without the player holding a
     * released Surface.
     */
    final void attachSurface() {
        if (player != null && glView != null && glView.getSurfaceTexture() != null) {
            Surface old = surface;
            surface = new Surface(glView.getSurfaceTexture());
            player.setSurface(surface);
            if (old != null) {
                old.release();
            }
        }
    }

    private void showPlayerView() {
        if (playerView != null) {
            return;
        }
        // Children take their own taps, so only a tap outside the video box, play image and
        // toolbar reaches this listener and closes the player.
        playerView = new FrameLayout(activity);
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setOnClickListener(this);

        glView = new VideoPlayerGLSurfaceView(activity);
        glView.setOnSurfaceCreatedCallback(new SurfaceCreatedCallback(this));
        glView.setOnClickListener(this);
        // Add order is draw order: the GL view at the bottom, the thumbnail covering it until
        // start hides it, the play image above, and the toolbar on top.
        playerView.addView(glView, videoBoxParams());

        thumbnailView = new SimpleDraweeView(activity);
        thumbnailView.setImageURI(thumbnailUri);
        thumbnailView.setOnClickListener(this);
        playerView.addView(thumbnailView, videoBoxParams());

        playImageView = new ImageView(activity);
        playImageView.setImageBitmap(playButtonImage);
        playImageView.setOnClickListener(this);
        playerView.addView(playImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        toolbar = new VideoPlayerToolbar(activity);
        toolbar.activity = activity;
        toolbar.setDelegate(this);
        toolbar.playButton.setOnClickListener(this);
        toolbar.pauseButton.setOnClickListener(this);
        toolbar.fullscreenButton.setOnClickListener(this);
        toolbar.normalScreenButton.setOnClickListener(this);
        playerView.addView(toolbar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // A freshly built view tree always starts in the 4:3 box.
        fullScreen = false;
        toolbar.setFullscreenState(false);
        activity.addContentView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Full screen fills the player; otherwise a 4:3 box across the screen width, centred.
     */
    private FrameLayout.LayoutParams videoBoxParams() {
        // For example, a 1080 px wide screen gives a 1080 x 810 box.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : width * 3 / 4, Gravity.CENTER);
    }

    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        toolbar.setFullscreenState(fullScreen);
        // Fresh params per view, since two views cannot share one LayoutParams instance.
        glView.setLayoutParams(videoBoxParams());
        thumbnailView.setLayoutParams(videoBoxParams());
        applyVideoLayout();
    }

    private void applyVideoLayout() {
        // The last argument is true only for a portrait video; with the 0 x 0 size before the
        // first report it is false.
        glView.applyVideoLayout(rotation, fullScreen, videoWidth, videoHeight, videoHeight > videoWidth);
    }

    private void start() {
        player.start();
        // The thumbnail is hidden only here, so it covers the GL view until playback starts.
        thumbnailView.setVisibility(View.GONE);
        playImageView.setVisibility(View.GONE);
        toolbar.setPlaying(true);
        toolbar.setVideoPlayerIsPlaying(true);
    }

    private void pause() {
        // With no player, or one not yet prepared, only the stopped state is shown.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        showStopped();
    }

    private void showStopped() {
        if (playerView != null) {
            playImageView.setVisibility(View.VISIBLE);
            toolbar.setPlaying(false);
            toolbar.setVideoPlayerIsPlaying(false);
        }
    }

    private void releasePlayer() {
        // Cleared first so the delegate methods stop calling into the player.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Order matters. Close and screen-mode taps are handled first. Then the pause button, or
        // any other handled view while playing, pauses. A prepared but idle player resumes, and a
        // missing player is rebuilt. A tap while preparing does nothing.
        if (v == playerView) {
            onClose();
        } else if (v == toolbar.fullscreenButton) {
            setFullScreen(true);
        } else if (v == toolbar.normalScreenButton) {
            setFullScreen(false);
        } else if (v == toolbar.pauseButton || (player != null && prepared && player.isPlaying())) {
            pause();
        } else if (player != null && prepared) {
            start();
        } else if (player == null) {
            play();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start so the toolbar already sees the duration when playing begins.
        prepared = true;
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so the next tap on the video calls start rather than play.
        showStopped();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Stored even without a view, so a later setFullScreen still uses the size.
        videoWidth = width;
        videoHeight = height;
        if (glView != null) {
            applyVideoLayout();
        }
    }

    @Override
    public int getCurrentPosition() {
        // 0 before preparation; this keeps the toolbar from calling into an unprepared player.
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * -1 until the video is prepared; a live stream reports no length either.
     */
    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public void seekTo(int positionMs) {
        // Seeks before preparation are dropped, not queued.
        if (prepared) {
            player.seekTo(positionMs);
        }
    }
}
