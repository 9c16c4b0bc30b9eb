/*
 * Binds the series player screen's views to its activity. The constructor finds the top and bottom
 * bars, time labels, seek bar, status layout, retry image and loading spinner by id. It attaches
 * debounced listeners to seven controls, including fast-forward and rewind, and each one forwards
 * to the activity's onClick. The clickable views are also held here as plain View so unbind can
 * remove their listeners after clearing the activity fields. unbind runs once; calling it again
 * throws.
 */
package com.lanmetro.wireiptv2.view.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class PlayerSeriesActivity_ViewBinding implements Unbinder {
    /**
     * Cleared at the start of unbind, which makes a repeated unbind detectable.
     */
    public PlayerSeriesActivity target;
    public View viewAspectRatio;
    public View viewPause;
    public View viewPlay;
    /**
     * Forward and rewind are the two controls this binding adds beyond play, pause, aspect ratio,
     * audio track and retry.
     */
    public View viewForward;
    public View viewRewind;
    public View viewAudioTrack;
    public View viewRetry;

    /**
     * source must contain every id used below with the stated type. Otherwise Utils throws
     * IllegalStateException naming the field, and any earlier assignments and listeners remain
     * set.
     */
    public PlayerSeriesActivity_ViewBinding(final PlayerSeriesActivity target, View source) {
        this.target = target;
        View view;

        target.mAppVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'mAppVideoTopBox'", LinearLayout.class);
        target.mAppVideoBottomBox = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'mAppVideoBottomBox'", RelativeLayout.class);
        target.mAppVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'mAppVideoCurrentTime'", TextView.class);
        target.mAppVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'mAppVideoEndTime'", TextView.class);
        target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.controls, "field 'mControlLayout'", LinearLayout.class);
        // The seek bar is only stored on the activity; this class attaches no change listener to
        // it.
        target.mAppVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'mAppVideoSeekBar'", SeekBar.class);
        target.mMiddleLayout = Utils.findRequiredViewAsType(source, R.id.middle, "field 'mMiddleLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_aspect_ratio, "field 'mAspectRatioView' and method 'onClick'");
        target.mAspectRatioView = view;
        viewAspectRatio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_pause, "field 'mPauseButtonView' and method 'onClick'");
        target.mPauseButtonView = view;
        viewPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_play, "field 'mPlayButtonView' and method 'onClick'");
        target.mPlayButtonView = view;
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Forward and rewind share the reused local and the one onClick target with the other
        // controls. With debouncing, two rapid taps on forward give a single call.
        view = Utils.findRequiredView(source, R.id.exo_ffwd, "field 'mForwardButtonView' and method 'onClick'");
        target.mForwardButtonView = view;
        viewForward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The activity gets the tapped view itself and must branch on it to tell forward
                // from the other buttons.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_rew, "field 'mRewindButtonView' and method 'onClick'");
        target.mRewindButtonView = view;
        viewRewind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_audio_track, "field 'mAudioTrackButtonView' and method 'onClick'");
        target.mAudioTrackButtonView = view;
        viewAudioTrack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mAppVideoStatusLayout = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'mAppVideoStatusLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.imageview_retry, "field 'mRetryImageView' and method 'onClick'");
        // castView makes the activity field an ImageView and throws if the layout uses another
        // type. viewRetry stores the same object as View.
        target.mRetryImageView = Utils.castView(view, R.id.imageview_retry, "field 'mRetryImageView'", ImageView.class);
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This lookup runs after every listener has been attached, so if it throws, those
        // listeners stay on their views.
        target.mVideoLoadingSpinKitView = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'mVideoLoadingSpinKitView'", SpinKitView.class);
    }

    @Override
    public void unbind() {
        final PlayerSeriesActivity target = this.target;
        // The IllegalStateException here is the only guard against a double unbind; nothing else
        // in the method checks state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All sixteen activity fields are nulled before any listener is removed. From here on the
        // activity cannot reach these views through its fields.
        target.mAppVideoTopBox = null;
        target.mAppVideoBottomBox = null;
        target.mAppVideoCurrentTime = null;
        target.mAppVideoEndTime = null;
        target.mControlLayout = null;
        target.mAppVideoSeekBar = null;
        target.mMiddleLayout = null;
        target.mAspectRatioView = null;
        target.mPauseButtonView = null;
        target.mPlayButtonView = null;
        target.mForwardButtonView = null;
        target.mRewindButtonView = null;
        target.mAudioTrackButtonView = null;
        target.mAppVideoStatusLayout = null;
        target.mRetryImageView = null;
        target.mVideoLoadingSpinKitView = null;

        // Removal uses this class's View references because the activity fields are already null.
        // Each field is cleared right after its listener is removed.
        viewAspectRatio.setOnClickListener(null);
        viewAspectRatio = null;
        viewPause.setOnClickListener(null);
        viewPause = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewForward.setOnClickListener(null);
        viewForward = null;
        viewRewind.setOnClickListener(null);
        viewRewind = null;
        viewAudioTrack.setOnClickListener(null);
        viewAudioTrack = null;
        viewRetry.setOnClickListener(null);
        viewRetry = null;
    }
}
