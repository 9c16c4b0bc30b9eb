/*
 * Binds the live player screen to its activity: the category header, the EPG and stream info
 * panels, the channel list with its search field, the playback controls and the drawer button. The
 * constructor finds each view by id in the supplied root and assigns it to the matching activity
 * field. For ten controls it also keeps a View reference here and installs a debounced listener
 * that passes the click to the activity's onClick. unbind nulls the activity fields, then detaches
 * those ten listeners, and works only once per instance.
 */
package com.lanmetro.wireiptv2.view.player;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PlayerLiveActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind. A null value means this binding has
     * already been released.
     */
    public PlayerLiveActivity target;
    /**
     * Each of these fields holds one clickable control. It is the same object as the matching
     * activity field, but typed as View so unbind can reach it after the activity fields are
     * cleared.
     */
    public View viewCategoryBack;
    public View viewCategoryForward;
    public View viewAspectRatio;
    public View viewPrev;
    public View viewNext;
    public View viewPause;
    public View viewPlay;
    public View viewChannelList;
    public View viewRetry;
    public View viewAudioTrack;

    /**
     * Precondition: source must contain every id below with the stated widget class. Utils throws
     * IllegalStateException at the first mismatch, and any assignments and listeners made before
     * that point stay in place.
     */
    public PlayerLiveActivity_ViewBinding(final PlayerLiveActivity target, View source) {
        this.target = target;
        View view;

        // Plain layout and text lookups come first, so a failure among them stops the constructor
        // before any listener is attached.
        target.mCategoriesViewLayout = Utils.findRequiredViewAsType(source, R.id.ll_categories_view, "field 'mCategoriesViewLayout'", LinearLayout.class);
        target.mMiddleLayout = Utils.findRequiredViewAsType(source, R.id.middle, "field 'mMiddleLayout'", RelativeLayout.class);
        target.mTimeSeekbarLayout = Utils.findRequiredViewAsType(source, R.id.ll_seekbar_time, "field 'mTimeSeekbarLayout'", LinearLayout.class);
        target.mChannelLogoImageView = Utils.findRequiredViewAsType(source, R.id.iv_channel_logo, "field 'mChannelLogoImageView'", ImageView.class);
        target.mCurrentProgramTextView = Utils.findRequiredViewAsType(source, R.id.tv_current_program, "field 'mCurrentProgramTextView'", TextView.class);
        target.mCurrentProgramTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'mCurrentProgramTimeTextView'", TextView.class);
        target.mNextProgramTextView = Utils.findRequiredViewAsType(source, R.id.tv_next_program, "field 'mNextProgramTextView'", TextView.class);
        target.mNextProgramTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_next_program_time, "field 'mNextProgramTimeTextView'", TextView.class);
        target.mCategoriesTextView = Utils.findRequiredViewAsType(source, R.id.tv_categories_view, "field 'mCategoriesTextView'", TextView.class);
        // The category arrows are found as View, then castView checks that they are
        // AppCompatImageView. Any other widget under that id throws IllegalStateException naming
        // the field.
        view = Utils.findRequiredView(source, R.id.btn_category_back, "field 'mCategoryBackButtonImageView' and method 'onClick'");
        target.mCategoryBackButtonImageView = Utils.castView(view, R.id.btn_category_back, "field 'mCategoryBackButtonImageView'", AppCompatImageView.class);
        viewCategoryBack = view;
        // Butter Knife's debounce flag is shared by all DebouncingOnClickListener instances. Taps
        // on this arrow and on another bound button within the same main-thread pass therefore
        // produce a single onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The activity receives the tapped view. All ten controls funnel into this one
                // method, so the view is the only thing telling them apart.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_category_fwd, "field 'mCategoryForwardButtonImageView' and method 'onClick'");
        target.mCategoryForwardButtonImageView = Utils.castView(view, R.id.btn_category_fwd, "field 'mCategoryForwardButtonImageView'", AppCompatImageView.class);
        viewCategoryForward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The aspect ratio, previous, next, pause and play controls are stored as plain View with
        // no cast, so any widget type under these ids is accepted.
        view = Utils.findRequiredView(source, R.id.btn_aspect_ratio, "field 'mAspectRatioView' and method 'onClick'");
        target.mAspectRatioView = view;
        viewAspectRatio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_prev, "field 'mPrevButtonView' and method 'onClick'");
        target.mPrevButtonView = view;
        viewPrev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_next, "field 'mNextButtonView' and method 'onClick'");
        target.mNextButtonView = view;
        viewNext = view;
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
        // The list button gets both a field and a listener. mButtonDrawerList, bound at the end,
        // gets only a field.
        view = Utils.findRequiredView(source, R.id.btn_list, "field 'mChannelListButtonView' and method 'onClick'");
        target.mChannelListButtonView = view;
        viewChannelList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The search box and channel list are bound as fields only; this class attaches no text or
        // item listener to them.
        target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEditText'", EditText.class);
        target.mChannelListView = Utils.findRequiredViewAsType(source, R.id.lv_ch, "field 'mChannelListView'", ListView.class);
        target.mAppVideoTopBox = Utils.findRequiredViewAsType(source, R.id.app_video_top_box, "field 'mAppVideoTopBox'", LinearLayout.class);
        target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.controls, "field 'mControlLayout'", LinearLayout.class);
        target.mEpgProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_epg, "field 'mEpgProgressBar'", ProgressBar.class);
        // These are the stream info panel views. Each id must resolve to exactly the widget class
        // given here, or the lookup throws.
        target.mStreamInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_stream_info, "field 'mStreamInfoLayout'", LinearLayout.class);
        target.mLiveChannelLogoImageView = Utils.findRequiredViewAsType(source, R.id.imageview_channel_logo, "field 'mLiveChannelLogoImageView'", ImageView.class);
        target.mChannelNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_channel_name, "field 'mChannelNameTextView'", TextView.class);
        target.mOnAirProgramNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_onair_program_name, "field 'mOnAirProgramNameTextView'", TextView.class);
        target.mNextFirstProgramInfoTextView = Utils.findRequiredViewAsType(source, R.id.textview_next_1st_program_info, "field 'mNextFirstProgramInfoTextView'", TextView.class);
        target.mNextSecondProgramInfoTextView = Utils.findRequiredViewAsType(source, R.id.textview_next_2nd_program_info, "field 'mNextSecondProgramInfoTextView'", TextView.class);
        target.mAppVideoStatusLayout = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'mAppVideoStatusLayout'", RelativeLayout.class);
        // The retry control is found as View and then cast to ImageView. viewRetry keeps the same
        // object in its uncast form for unbind.
        view = Utils.findRequiredView(source, R.id.imageview_retry, "field 'mRetryImageView' and method 'onClick'");
        target.mRetryImageView = Utils.castView(view, R.id.imageview_retry, "field 'mRetryImageView'", ImageView.class);
        viewRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVideoLoadingSpinKitView = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'mVideoLoadingSpinKitView'", SpinKitView.class);
        // The audio track button is cast to AppCompatImageView, so the layout must use that class
        // or a subclass for this id.
        view = Utils.findRequiredView(source, R.id.btn_audio_track, "field 'mAudioTrackButtonImageView' and method 'onClick'");
        target.mAudioTrackButtonImageView = Utils.castView(view, R.id.btn_audio_track, "field 'mAudioTrackButtonImageView'", AppCompatImageView.class);
        viewAudioTrack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This FloatingActionButton is stored on the activity, but no click listener is set on it
        // here.
        target.mButtonDrawerList = Utils.findRequiredViewAsType(source, R.id.button_drawer_list, "field 'mButtonDrawerList'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        final PlayerLiveActivity target = this.target;
        // Copying target to a local lets the rest of the method work on the activity after the
        // field is nulled. A second call finds null and throws before touching anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields releases its view references. Any activity code that reads
        // these fields after unbind gets null.
        target.mCategoriesViewLayout = null;
        target.mMiddleLayout = null;
        target.mTimeSeekbarLayout = null;
        target.mCategoryBackButtonImageView = null;
        target.mCategoryForwardButtonImageView = null;
        target.mAspectRatioView = null;
        target.mChannelListButtonView = null;
        target.mChannelLogoImageView = null;
        target.mCurrentProgramTextView = null;
        target.mCurrentProgramTimeTextView = null;
        target.mNextProgramTextView = null;
        target.mNextProgramTimeTextView = null;
        target.mCategoriesTextView = null;
        target.mPrevButtonView = null;
        target.mNextButtonView = null;
        target.mPauseButtonView = null;
        target.mPlayButtonView = null;
        target.mSearchEditText = null;
        target.mChannelListView = null;
        target.mAppVideoTopBox = null;
        target.mControlLayout = null;
        target.mEpgProgressBar = null;
        target.mStreamInfoLayout = null;
        target.mLiveChannelLogoImageView = null;
        target.mChannelNameTextView = null;
        target.mOnAirProgramNameTextView = null;
        target.mNextFirstProgramInfoTextView = null;
        target.mNextSecondProgramInfoTextView = null;
        target.mAppVideoStatusLayout = null;
        target.mRetryImageView = null;
        target.mVideoLoadingSpinKitView = null;
        target.mAudioTrackButtonImageView = null;
        target.mButtonDrawerList = null;

        // Listeners are removed through this class's own references because the activity fields
        // were already cleared above. Each removed listener had captured the activity.
        viewCategoryBack.setOnClickListener(null);
        viewCategoryBack = null;
        viewCategoryForward.setOnClickListener(null);
        viewCategoryForward = null;
        viewAspectRatio.setOnClickListener(null);
        viewAspectRatio = null;
        viewPrev.setOnClickListener(null);
        viewPrev = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewPause.setOnClickListener(null);
        viewPause = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewChannelList.setOnClickListener(null);
        viewChannelList = null;
        viewRetry.setOnClickListener(null);
        viewRetry = null;
        // Once this last removal and its field clear are done, this object holds no view reference
        // and no activity reference.
        viewAudioTrack.setOnClickListener(null);
        viewAudioTrack = null;
    }
}
