/*
 * Connects the channel player screen's views to its activity. The constructor looks up each
 * required view by id in the given root and stores it on the activity. It also attaches a
 * debounced click listener to five controls, and all five forward to the activity's single
 * onClick. The clickable views are also kept in this object's own fields so that unbind can detach
 * their listeners later. unbind reverses this work and may run only once per binding.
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

public class PlayerChannelActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    public PlayerChannelActivity target;
    /**
     * Clickable views are kept as plain View references so unbind can still reach them after it
     * has nulled the activity's fields.
     */
    public View viewAspectRatio;
    public View viewPause;
    public View viewPlay;
    public View viewAudioTrack;
    public View viewRetry;

    /**
     * source must contain every id looked up below. The first id that is missing or of the wrong
     * type makes Utils throw IllegalStateException, naming the field from the description string.
     * Any fields and listeners set before that point stay in place.
     */
    public PlayerChannelActivity_ViewBinding(final PlayerChannelActivity target, View source) {
        this.target = target;
        View view;

        target.mAppVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'mAppVideoTopBox'", LinearLayout.class);
        target.mAppVideoBottomBox = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'mAppVideoBottomBox'", RelativeLayout.class);
        target.mAppVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'mAppVideoCurrentTime'", TextView.class);
        target.mAppVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'mAppVideoEndTime'", TextView.class);
        target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.controls, "field 'mControlLayout'", LinearLayout.class);
        target.mAppVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'mAppVideoSeekBar'", SeekBar.class);
        target.mMiddleLayout = Utils.findRequiredViewAsType(source, R.id.middle, "field 'mMiddleLayout'", RelativeLayout.class);
        // findRequiredView returns a plain View with no type check, which suits mAspectRatioView.
        // The same local is reused for each clickable control.
        view = Utils.findRequiredView(source, R.id.btn_aspect_ratio, "field 'mAspectRatioView' and method 'onClick'");
        target.mAspectRatioView = view;
        viewAspectRatio = view;
        // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on the
        // next main-thread pass, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every button forwards to the same onClick with the tapped view, and that view is
                // what tells the buttons apart.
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
        // castView checks the type of the view already found. The activity field gets an
        // ImageView, while viewRetry keeps the same object typed as View.
        target.mRetryImageView = Utils.castView(view, R.id.imageview_retry, "field 'mRetryImageView'", ImageView.class);
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVideoLoadingSpinKitView = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'mVideoLoadingSpinKitView'", SpinKitView.class);
    }

    @Override
    public void unbind() {
        final PlayerChannelActivity target = this.target;
        // Because target is cleared before the fields, a second unbind fails here instead of
        // nulling everything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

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
        target.mAudioTrackButtonView = null;
        target.mAppVideoStatusLayout = null;
        target.mRetryImageView = null;
        target.mVideoLoadingSpinKitView = null;

        // Each anonymous listener captured the activity, so removing the listeners drops the
        // views' references to it.
        viewAspectRatio.setOnClickListener(null);
        viewAspectRatio = null;
        viewPause.setOnClickListener(null);
        viewPause = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewAudioTrack.setOnClickListener(null);
        viewAudioTrack = null;
        viewRetry.setOnClickListener(null);
        viewRetry = null;
    }
}
