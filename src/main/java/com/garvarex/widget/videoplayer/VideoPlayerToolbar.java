/*
 * Horizontal playback bar with, from left to right, play/pause buttons, elapsed time, a seek bar,
 * remaining time and full-screen buttons. Position and duration come from a ToolbarDelegate each
 * time updateProgress runs. While playing, a Timer schedules ProgressTimerTask every 33 ms, and
 * setVideoPlayerIsPlaying starts or stops it. Button visibility is switched separately through
 * setPlaying and setFullscreenState. The seek bar is enabled only once a positive duration is
 * known.
 */
package com.garvarex.widget.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

import java.util.Timer;

public class VideoPlayerToolbar extends LinearLayout {

    public Activity activity;
    public ImageButton playButton;
    public ImageButton pauseButton;
    private LinearLayout playPauseLayout;
    private FrameLayout seekContainer;
    private ImageView seekBackground;
    private SeekBar seekBar;
    public TextView currentTimeView;
    public TextView remainingTimeView;

    public ImageButton fullscreenButton;
    public ImageButton normalScreenButton;
    private LinearLayout fullscreenLayout;
   
    /**
     * Supplies position and duration. Without it, updateProgress shows zero elapsed and uses
     * durationMs as last set.
     */
    ToolbarDelegate delegate;


    /**
     * Null whenever no timer is running. At most one is kept, since each start cancels any
     * previous one.
     */
    private Timer progressTimer;
    private final int updateIntervalMs = 33; // about 30 updates per second
    private final String placeholderTime = "00:00:00";

    /**
     * The seek bar uses the full int range, so progress is fine-grained; updateProgress scales the
     * position onto it.
     */
    private final int maxProgress = Integer.MAX_VALUE;
 
    /**
     * A value below 1 means unknown or live: the remaining time shows LIVE and the seek bar stays
     * disabled.
     */
    int durationMs = -1;
   
    
    public VideoPlayerToolbar(Context context) {
        this(context, null);
    }
    
    public VideoPlayerToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public void setDelegate(ToolbarDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * Ties the timer to playback, then refreshes once so the shown time is current right after a
     * pause.
     */
    public void setVideoPlayerIsPlaying(boolean playing) {
        if (playing) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
        updateProgress();
    }

    /**
     * A delegate's getDuration overwrites this value on the next updateProgress, including the
     * call just below.
     */
    public void setDurationInMilliseconds(int durationMs) {
        this.durationMs = durationMs;
        updateProgress();
    }
    
    /**
     * Only switches which of the two buttons shows; the timer is handled by
     * setVideoPlayerIsPlaying.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            playButton.setVisibility(GONE);
            pauseButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(VISIBLE);
            pauseButton.setVisibility(GONE);
        }
    }

    public void setFullscreenState(boolean fullScreenState){
        if(fullScreenState){
            fullscreenButton.setVisibility(GONE);
            normalScreenButton.setVisibility(VISIBLE);
        }else{
            fullscreenButton.setVisibility(VISIBLE);
            normalScreenButton.setVisibility(GONE);
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // Timer.cancel discards scheduled runs, and a cancelled Timer cannot be rescheduled,
            // so the field is cleared.
            progressTimer.cancel();
            progressTimer = null;
        }
    }
    
    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Each start makes a new Timer with its own background thread. The task runs at once and
        // then every updateIntervalMs.
        progressTimer = new Timer("Player Duration Update Timer");
        progressTimer.schedule(new ProgressTimerTask(this), 0, updateIntervalMs);
    }

    
    @SuppressWarnings("deprecation")
    private void initViews(Context context) {
        // Play/Pause button group
        playPauseLayout = new LinearLayout(context);
        // Each child is added before its layout params are read. addView gives it the bar's
        // default LinearLayout params, which are then edited and set back.
        this.addView(playPauseLayout);
        LinearLayout.LayoutParams playPauseParams = (LinearLayout.LayoutParams)playPauseLayout.getLayoutParams();
        playPauseParams.gravity = Gravity.CENTER_VERTICAL;
        playPauseLayout.setLayoutParams(playPauseParams);

        // play button
        playButton = new ImageButton(context);
        playPauseLayout.addView(playButton);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)playButton.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;
        params.rightMargin = 5;
        playButton.setLayoutParams(params);

        // pause button
        pauseButton = new ImageButton(context);
        playPauseLayout.addView(pauseButton);
        params = (LinearLayout.LayoutParams)pauseButton.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;
        params.rightMargin = 5;
        pauseButton.setLayoutParams(params);
        // Only the play button shows at first; setPlaying swaps the two.
        pauseButton.setVisibility(GONE);

        // Current time view
        currentTimeView = new TextView(context);
        currentTimeView.setText(placeholderTime);
        this.addView(currentTimeView);
        params = (LinearLayout.LayoutParams)currentTimeView.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        currentTimeView.setLayoutParams(params);
        currentTimeView.setTextColor(this.getResources().getColorStateList(R.color.setting_white_bg_color));

        // Seek control group
        seekContainer = new FrameLayout(context);
        this.addView(seekContainer);
        params = (LinearLayout.LayoutParams)seekContainer.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the seek group take the width the other children leave.
        params.weight = 1.0f;
        params.leftMargin = 5;
        params.rightMargin = 5;
        seekContainer.setLayoutParams(params);
        
        // Seek progress background
        seekBackground = new ImageView(context);
        seekContainer.addView(seekBackground);
        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams)seekBackground.getLayoutParams();
        flParams.width = LayoutParams.MATCH_PARENT;
        flParams.gravity = Gravity.CENTER_VERTICAL;
        flParams.leftMargin = 5;
        flParams.rightMargin = 5;
        seekBackground.setLayoutParams(flParams);
        
        // SeekBar
        seekBar = new SeekBar(context);
        // Stays disabled until updateProgress sees a positive duration.
        seekBar.setMax(maxProgress);
        seekContainer.addView(seekBar);
        seekBar.setEnabled(false);
        flParams = (FrameLayout.LayoutParams)seekBar.getLayoutParams();
        flParams.width = LayoutParams.MATCH_PARENT;
        flParams.gravity = Gravity.CENTER_VERTICAL;
        flParams.leftMargin = 5;
        flParams.rightMargin = 5;
        seekBar.setLayoutParams(flParams);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        // Remaining time view
        remainingTimeView = new TextView(context);
        remainingTimeView.setText(placeholderTime);
        this.addView(remainingTimeView);
        params = (LinearLayout.LayoutParams)remainingTimeView.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = 5;
        remainingTimeView.setLayoutParams(params);
        remainingTimeView.setTextColor(this.getResources().getColorStateList(R.color.setting_white_bg_color));

        // Fullscren group
        fullscreenLayout = new LinearLayout(context);
        this.addView(fullscreenLayout);
        params = (LinearLayout.LayoutParams)fullscreenLayout.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        fullscreenLayout.setLayoutParams(params);
        
        // Fullscreen button
        fullscreenButton = new ImageButton(context);
        fullscreenLayout.addView(fullscreenButton);
        params = (LinearLayout.LayoutParams)fullscreenButton.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;
        params.rightMargin = 5;
        fullscreenButton.setLayoutParams(params);

        // Normal screen button
        normalScreenButton = new ImageButton(context);
        fullscreenLayout.addView(normalScreenButton);
        params = (LinearLayout.LayoutParams)normalScreenButton.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;
        params.rightMargin = 5;
        normalScreenButton.setLayoutParams(params);
        // Starts in the windowed state, so only the full-screen button shows.
        normalScreenButton.setVisibility(GONE);

        // Set backgrounds
        applyButtonBackgrounds(context);
    }

    /**
     * Reads position and duration from the delegate, then writes both time labels and the seek
     * bar. Example: position 30000 ms of 60000 shows 00:00:30 and -00:00:30, and the seek bar gets
     * 2147483647*30000/60000 = 1073741823.
     */
    final void updateProgress() {
        int currentPosMillis = 0;
        if(delegate != null){
            currentPosMillis = delegate.getCurrentPosition();
            durationMs = delegate.getDuration();
        }
        currentTimeView.setText(formatTime(currentPosMillis));

        // A position past the duration gives a negative difference, which formatTime renders as
        // --:--:-- after the minus sign.
        String remainingTime = durationMs > 0 ? "-" + formatTime(durationMs - currentPosMillis) : "LIVE";
        remainingTimeView.setText(remainingTime);
        
        if (durationMs > 0) {
            // The product is taken in long because position times Integer.MAX_VALUE overflows int
            // for any position of 2 ms or more.
            seekBar.setProgress((int)((long)currentPosMillis*(long)seekBar.getMax()/durationMs));
            seekBar.setEnabled(true);
        } else {
            seekBar.setProgress(0);
            seekBar.setEnabled(false);
        }
    }
    
    /**
     * Rounds to whole seconds, then splits the result into hours, minutes and seconds; hours wrap
     * at 24, and negative input gives --:--:--. Example: 90061500 ms rounds to 90062000, which is
     * 25 hours kept as 01, then 1 minute and 2 seconds: 01:01:02.
     */
    private String formatTime(long timeMillis) {
        String timeStr;
        if (timeMillis < 0) {
            timeStr = "--:--:--";
        } else {
            long hours, minutes, seconds;
            // round to the nearest whole second first so the carry reaches minutes and hours
            timeMillis = (timeMillis + 500) / 1000 * 1000;
            long totalHours = timeMillis / (60 * 60 * 1000);
            hours = totalHours % 24;
            long remainder = timeMillis - totalHours * 60 * 60 * 1000;
            minutes = remainder / (60 * 1000);
            // seconds are rounded to the nearest whole second
            seconds = (remainder - minutes * 60 * 1000 + 500) / 1000;
            timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return timeStr;
    }
    private void applyButtonBackgrounds(Context context) {

        // Set background of frame around progress bar
        seekBackground.setBackgroundResource(R.drawable.videodetail_slider_progress_background);
        // Set INVISIBLE rather than GONE, so the frame still counts in the seek group's measured
        // size.
        seekBackground.setVisibility(View.INVISIBLE);

        // Each button gets its default and pressed drawables through
        // UIUtilities.setViewBackgroundResource.
        UIUtilities.setViewBackgroundResource(playButton, R.drawable.videodetail_play_button_default, R.drawable.videodetail_play_button_pressed);
        UIUtilities.setViewBackgroundResource(pauseButton, R.drawable.videodetail_pause_button_default, R.drawable.videodetail_pause_button_pressed);
        UIUtilities.setViewBackgroundResource(fullscreenButton,R.drawable.videodetail_fullscreen_button_normal, R.drawable.videodetail_fullscreen_button_pressed);
        UIUtilities.setViewBackgroundResource(normalScreenButton,R.drawable.videodetail_normalscreen_button_normal, R.drawable.videodetail_normalscreen_button_pressed);
    }

    /**
     * Thin wrappers over View's rotation and translation properties; the int degrees widen to
     * float.
     */
    public void setRotationDegree(int rotationDegrees){
        super.setRotation(rotationDegrees);
    }
    public void setTranslateXDistance(float distance){
        super.setTranslationX(distance);
    }
    public void setTranslateYDistance(float distance){
        super.setTranslationY(distance);
    }
}
