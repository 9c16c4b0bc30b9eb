/*
 * Connects the video-on-demand player screen's layout to its activity. The constructor looks up
 * each required view in the source hierarchy, stores it in the activity's fields, and wires every
 * clickable control to the activity's single onClick handler through a debouncing listener. The
 * clickable views are also kept here so that unbind can detach their listeners later. unbind must
 * run after the constructor and only once; it nulls the activity's view fields and the kept
 * references.
 */
package com.lanmetro.wireiptv2.view.player;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Implements ButterKnife's Unbinder so the activity can release all bound views with a single
 * unbind call.
 */
public class PlayerVodActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  public PlayerVodActivity target;

  /**
   * Clickable views are held here as well as in the activity because unbind nulls the activity's
   * fields first but must still remove these listeners afterwards.
   */
  public View aspectRatioView;

  public View prevButtonView;

  public View nextButtonView;

  public View pauseButtonView;

  public View playButtonView;

  public View forwardButtonView;

  public View rewindButtonView;

  public View vodListButtonView;

  public View audioTrackButtonView;

  public View retryImageView;

  public View categoryBackView;

  public View categoryForwardView;

  public PlayerVodActivity_ViewBinding(final PlayerVodActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is fetched untyped, assigned, then given its
    // listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the failing binding in that error.
    target.mAppVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'mAppVideoTopBox'", LinearLayout.class);
    target.mAppVideoBottomBox = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'mAppVideoBottomBox'", RelativeLayout.class);
    target.mAppVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'mAppVideoCurrentTime'", TextView.class);
    target.mAppVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'mAppVideoEndTime'", TextView.class);
    target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.controls, "field 'mControlLayout'", LinearLayout.class);
    target.mAppVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'mAppVideoSeekBar'", SeekBar.class);
    target.mCategoriesViewLayout = Utils.findRequiredViewAsType(source, R.id.ll_categories_view, "field 'mCategoriesViewLayout'", LinearLayout.class);
    // The description names both the field and onClick, so a missing view reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.btn_aspect_ratio, "field 'mAspectRatioView' and method 'onClick'");
    target.mAspectRatioView = view;
    aspectRatioView = view;
    // Every listener forwards to the same target.onClick, so the activity has to tell the buttons
    // apart by the clicked view it receives; the debouncing base class drops further clicks until
    // a runnable it posts re-enables clicking.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_prev, "field 'mPrevButtonView' and method 'onClick'");
    target.mPrevButtonView = view;
    prevButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_next, "field 'mNextButtonView' and method 'onClick'");
    target.mNextButtonView = view;
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_pause, "field 'mPauseButtonView' and method 'onClick'");
    target.mPauseButtonView = view;
    pauseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_play, "field 'mPlayButtonView' and method 'onClick'");
    target.mPlayButtonView = view;
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_ffwd, "field 'mForwardButtonView' and method 'onClick'");
    target.mForwardButtonView = view;
    forwardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_rew, "field 'mRewindButtonView' and method 'onClick'");
    target.mRewindButtonView = view;
    rewindButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_list, "field 'mVodListButtonView' and method 'onClick'");
    target.mVodListButtonView = view;
    vodListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_audio_track, "field 'mAudioTrackButtonView' and method 'onClick'");
    target.mAudioTrackButtonView = view;
    audioTrackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views only get a field assignment and no listener, so unbind just nulls them.
    target.mVodListView = Utils.findRequiredViewAsType(source, R.id.lv_ch, "field 'mVodListView'", ListView.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEditText'", EditText.class);
    target.mCategoriesTextView = Utils.findRequiredViewAsType(source, R.id.tv_categories_view, "field 'mCategoriesTextView'", TextView.class);
    target.mAppVideoStatusLayout = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'mAppVideoStatusLayout'", RelativeLayout.class);
    // The view is looked up untyped so the same reference can carry the listener, then castView
    // checks that it is an ImageView before storing it; any other view type throws.
    view = Utils.findRequiredView(source, R.id.imageview_retry, "field 'mRetryImageView' and method 'onClick'");
    target.mRetryImageView = Utils.castView(view, R.id.imageview_retry, "field 'mRetryImageView'", ImageView.class);
    retryImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVideoLoadingSpinKitView = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'mVideoLoadingSpinKitView'", SpinKitView.class);
    // The category arrows have no activity field; the reference is kept only here, to attach and
    // later remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_category_back, "method 'onClick'");
    categoryBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_category_fwd, "method 'onClick'");
    categoryForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the rest of the method can
    // still reach the activity.
    PlayerVodActivity target = this.target;
    // Because the field is null after the first call, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references lets the view hierarchy be collected even if the activity
    // object outlives it.
    target.mAppVideoTopBox = null;
    target.mAppVideoBottomBox = null;
    target.mAppVideoCurrentTime = null;
    target.mAppVideoEndTime = null;
    target.mControlLayout = null;
    target.mAppVideoSeekBar = null;
    target.mCategoriesViewLayout = null;
    target.mAspectRatioView = null;
    target.mPrevButtonView = null;
    target.mNextButtonView = null;
    target.mPauseButtonView = null;
    target.mPlayButtonView = null;
    target.mForwardButtonView = null;
    target.mRewindButtonView = null;
    target.mVodListButtonView = null;
    target.mAudioTrackButtonView = null;
    target.mVodListView = null;
    target.mSearchEditText = null;
    target.mCategoriesTextView = null;
    target.mAppVideoStatusLayout = null;
    target.mRetryImageView = null;
    target.mVideoLoadingSpinKitView = null;

    // Listeners are detached before the references are dropped, because each anonymous listener
    // holds the activity through its captured target.
    aspectRatioView.setOnClickListener(null);
    aspectRatioView = null;
    prevButtonView.setOnClickListener(null);
    prevButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    forwardButtonView.setOnClickListener(null);
    forwardButtonView = null;
    rewindButtonView.setOnClickListener(null);
    rewindButtonView = null;
    vodListButtonView.setOnClickListener(null);
    vodListButtonView = null;
    audioTrackButtonView.setOnClickListener(null);
    audioTrackButtonView = null;
    retryImageView.setOnClickListener(null);
    retryImageView = null;
    categoryBackView.setOnClickListener(null);
    categoryBackView = null;
    categoryForwardView.setOnClickListener(null);
    categoryForwardView = null;
  }
}
