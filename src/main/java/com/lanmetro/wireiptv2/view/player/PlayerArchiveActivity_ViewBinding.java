/*
 * Binds the archive player screen's layout views to fields of a PlayerArchiveActivity and routes
 * clicks on its control buttons to that activity. The constructor looks up every view in the given
 * source view and stores it on the target. Seven clickable views get a listener that forwards to
 * target.onClick(view), and each is also kept in a field here. unbind() reverses this once: it
 * clears the target's view fields and then removes every listener it set.
 */
package com.lanmetro.wireiptv2.view.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlayerArchiveActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind() runs; unbind() uses null here to detect that
     * bindings were already cleared.
     */
    public PlayerArchiveActivity target;

    /**
     * The seven View fields hold only the clickable views, so unbind() can detach their listeners
     * without reading the target's fields, which it has already nulled by then.
     */
    public View aspectRatioView;
    public View pauseButtonView;
    public View playButtonView;
    public View forwardButtonView;
    public View rewindButtonView;
    public View audioTrackButtonView;
    public View retryImageView;

    /**
     * Each lookup uses Butter Knife's required-view helpers, which throw if the id is absent from
     * source or has the wrong type. The quoted description names the field and method for that
     * error message. The target's annotated fields therefore all hold a non-null view once
     * construction returns.
     */
    public PlayerArchiveActivity_ViewBinding(final PlayerArchiveActivity target, View source) {
        this.target = target;

        target.mAppVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'mAppVideoTopBox'", LinearLayout.class);
        target.mAppVideoBottomBox = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'mAppVideoBottomBox'", RelativeLayout.class);
        target.mAppVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'mAppVideoCurrentTime'", TextView.class);
        target.mAppVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'mAppVideoEndTime'", TextView.class);
        target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.controls, "field 'mControlLayout'", LinearLayout.class);
        target.mAppVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'mAppVideoSeekBar'", SeekBar.class);
        target.mMiddleLayout = Utils.findRequiredViewAsType(source, R.id.middle, "field 'mMiddleLayout'", RelativeLayout.class);
        // A plain View lookup is enough here because the target's field and the listener both
        // accept any View.
        View aspectRatioView = Utils.findRequiredView(source, R.id.btn_aspect_ratio, "field 'mAspectRatioView' and method 'onClick'");
        target.mAspectRatioView = aspectRatioView;
        this.aspectRatioView = aspectRatioView;
        // Butter Knife's debouncing listener drops further clicks on any bound view until it
        // re-enables clicks, so a quick double tap reaches onClick once.
        aspectRatioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All seven listeners call the same onClick, so the activity must tell the buttons
                // apart by the view passed in, such as by its id.
                target.onClick(view);
            }
        });
        View pauseButtonView = Utils.findRequiredView(source, R.id.exo_pause, "field 'mPauseButtonView' and method 'onClick'");
        target.mPauseButtonView = pauseButtonView;
        this.pauseButtonView = pauseButtonView;
        pauseButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View playButtonView = Utils.findRequiredView(source, R.id.exo_play, "field 'mPlayButtonView' and method 'onClick'");
        target.mPlayButtonView = playButtonView;
        this.playButtonView = playButtonView;
        playButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View forwardButtonView = Utils.findRequiredView(source, R.id.exo_ffwd, "field 'mForwardButtonView' and method 'onClick'");
        target.mForwardButtonView = forwardButtonView;
        this.forwardButtonView = forwardButtonView;
        forwardButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View rewindButtonView = Utils.findRequiredView(source, R.id.exo_rew, "field 'mRewindButtonView' and method 'onClick'");
        target.mRewindButtonView = rewindButtonView;
        this.rewindButtonView = rewindButtonView;
        rewindButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View audioTrackButtonView = Utils.findRequiredView(source, R.id.btn_audio_track, "field 'mAudioTrackButtonView' and method 'onClick'");
        target.mAudioTrackButtonView = audioTrackButtonView;
        this.audioTrackButtonView = audioTrackButtonView;
        audioTrackButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mAppVideoStatusLayout = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'mAppVideoStatusLayout'", RelativeLayout.class);
        // Found as a plain View first because the same instance is needed both as a listener host
        // and, after casting, as the target's ImageView field.
        View retryImageView = Utils.findRequiredView(source, R.id.imageview_retry, "field 'mRetryImageView' and method 'onClick'");
        // castView throws if the view with this id is not an ImageView, so a layout change to
        // another widget type fails at binding time rather than later.
        target.mRetryImageView = Utils.castView(retryImageView, R.id.imageview_retry, "field 'mRetryImageView'", ImageView.class);
        this.retryImageView = retryImageView;
        retryImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mVideoLoadingSpinKitView = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'mVideoLoadingSpinKitView'", SpinKitView.class);
    }

    @Override
    public void unbind() {
        // A second call throws, because the first call leaves target null.
        PlayerArchiveActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets so the guard above rejects any later call.
        this.target = null;

        // Dropping these references lets the activity stop holding its views once the bindings are
        // cleared.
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

        // Removing the listeners matters because each anonymous listener captures the final target
        // parameter, so a view that is still attached would keep the activity reachable.
        this.aspectRatioView.setOnClickListener(null);
        this.aspectRatioView = null;
        this.pauseButtonView.setOnClickListener(null);
        this.pauseButtonView = null;
        this.playButtonView.setOnClickListener(null);
        this.playButtonView = null;
        this.forwardButtonView.setOnClickListener(null);
        this.forwardButtonView = null;
        this.rewindButtonView.setOnClickListener(null);
        this.rewindButtonView = null;
        this.audioTrackButtonView.setOnClickListener(null);
        this.audioTrackButtonView = null;
        this.retryImageView.setOnClickListener(null);
        this.retryImageView = null;
    }
}
