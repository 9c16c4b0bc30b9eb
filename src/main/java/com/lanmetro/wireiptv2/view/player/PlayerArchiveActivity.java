/*
 * Plays an archived (timeshift) stream full screen and drives its on-screen display (OSD) from a
 * TV remote or touch. onCreate reads server settings and credentials from shared preferences and
 * stream details from the intent, then builds a base timeshift URL. It either hands that URL to
 * the PlayerHelper presenter directly or, when isLoggedInCheckDone is set, asks StreamUrlFetcher
 * for a play URL. The answer comes back through the SyncCallback methods, which retry on failure.
 * Key handling has two modes chosen by mControlLayout's visibility: hidden means left/right keys
 * seek by accumulated repeat counts, visible means the D-pad moves focus through the OSD buttons
 * by hand. osdHandler carries the single pending auto-hide of the OSD, and a non-null
 * audioTrackPopup hands keys back to default handling.
 */
package com.lanmetro.wireiptv2.view.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import app.callback.list.SyncCallback;
import app.channel.db.IptvDatabase;
import app.network.api.StreamUrlFetcher;
import app.ui.adapter.TrackListAdapter;
import app.ui.listener.BaseActivity;
import app.iptv.core.ui.player.AudioTrackInfo;
import app.iptv.core.ui.player.PlayerHelper;
import app.categories.AppConfig;
import app.categories.DialogHelper;
import app.categories.Logger;

import java.util.ArrayList;

public class PlayerArchiveActivity extends BaseActivity implements View.OnClickListener, SyncCallback {
    public static final String TAG = PlayerArchiveActivity.class.getSimpleName();
    /**
     * Holds the pending OSD auto-hide; hideOsd and hideOsdDelayed both clear all of its callbacks
     * before anything else is posted, so at most one delayed hide is queued.
     */
    public Handler osdHandler;
    /**
     * Non-null only while the audio track popup is showing; its dismiss listener sets it back to
     * null, and onKeyDown/onKeyUp check it so the popup's list receives keys instead of the seek
     * and focus logic.
     */
    public PopupWindow audioTrackPopup;
    public String title;
    public String allowedFormat;
    public String extension;
    public String streamUrl;
    /**
     * Last URL delivered by onStreamUrlReceived; the retry button replays it instead of fetching
     * again, and onStreamUrlReceiveFailed clears it once retries run out.
     */
    public String retryUrl;
    public String streamStartTime;
    public String streamStopTime;
    public String streamDuration;
    /**
     * Falls back to 0 when the intent has no "stream_id" extra.
     */
    public int streamId;
    @BindView(R.id.app_video_bottom_box)
    public RelativeLayout mAppVideoBottomBox;
    @BindView(R.id.app_video_current_time)
    public TextView mAppVideoCurrentTime;
    @BindView(R.id.app_video_end_time)
    public TextView mAppVideoEndTime;
    @BindView(R.id.app_video_seekBar)
    public SeekBar mAppVideoSeekBar;
    @BindView(R.id.app_video_status_layout)
    public RelativeLayout mAppVideoStatusLayout;
    @BindView(R.id.app_video_top_box)
    public LinearLayout mAppVideoTopBox;
    @BindView(R.id.btn_aspect_ratio)
    public View mAspectRatioView;
    @BindView(R.id.btn_audio_track)
    public View mAudioTrackButtonView;
    @BindView(R.id.control_layout)
    public LinearLayout mControlLayout;
    @BindView(R.id.exo_ffwd)
    public View mForwardButtonView;
    @BindView(R.id.middle_layout)
    public RelativeLayout mMiddleLayout;
    @BindView(R.id.exo_pause)
    public View mPauseButtonView;
    @BindView(R.id.exo_play)
    public View mPlayButtonView;
    @BindView(R.id.imageview_retry)
    public ImageView mRetryImageView;
    @BindView(R.id.exo_rew)
    public View mRewindButtonView;
    @BindView(R.id.video_loading_spinkitView)
    public SpinKitView mVideoLoadingSpinKitView;
    public PlayerHelper presenter;
    /**
     * Number of key-down events gathered while a seek key is held; onKeyUp multiplies it by the
     * 0.2 step and then resets it to 0.
     */
    public int keyRepeatCount = 0;
    /**
     * Copied into the presenter in onCreate; while true the screen is locked to landscape and the
     * orientation branches in onBackPressed and onConfigurationChanged do nothing.
     */
    public boolean fullScreenOnly = true;
    public boolean showNavIcon = true;
    /**
     * Set by onKeyDown when a held left/right key has been counted, telling onKeyUp to seek by
     * keyRepeatCount steps instead of a single step.
     */
    public boolean seekPending = false;

    /**
     * Reads the currently selected audio track and the tapped item's track index, and switches
     * only when they differ, deselecting the old track before selecting the new one. Dismissing
     * the popup afterwards fires its dismiss listener, which clears audioTrackPopup and so
     * restores the activity's own key handling.
     */
    public void onAudioTrackSelected(TrackListAdapter adapter, AdapterView<?> adapterView, View view, int position, long id) {
        // 2 is the audio track type
        int currentAudioTrack = presenter.getSelectedTrack(2);
        ArrayList<AudioTrackInfo> tracks = adapter.tracks;
        int selectedAudioTrack = (tracks != null ? tracks.get(position) : null).index;
        Logger.log(Log.DEBUG, true, TAG,
                "currentAudioTrack=" + currentAudioTrack + ", selectedAudioTrack=" + selectedAudioTrack);
        if (currentAudioTrack != selectedAudioTrack) {
            presenter.deselectTrack(currentAudioTrack);
            presenter.selectTrack(selectedAudioTrack);
        }
        if (audioTrackPopup != null) {
            audioTrackPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log(Log.DEBUG, true, TAG, "onBackPressed()");
        // A back press while the OSD top bar is visible only hides the OSD; a second press then
        // leaves or rotates.
        if (mAppVideoTopBox.getVisibility() == View.VISIBLE) {
            hideOsd();
        } else {
            if (presenter != null) {
                Logger.log(Log.DEBUG, true, "p2", "onBackPressed()");
                // Leave landscape first unless the player is fullscreen only
                if (!presenter.fullScreenOnly
                        && presenter.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    presenter.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Handles the OSD buttons. Rewind and forward move by a fixed 0.2 step in seekBy's units,
     * while the play/pause buttons swap visibility so only one of the two is shown.
     */
    @OnClick
    @Override
    public void onClick(View view) {
        Logger.log(Log.DEBUG, true, TAG, "onClick() view=" + view);
        switch (view.getId()) {
            case R.id.btn_aspect_ratio:
                Logger.log(Log.DEBUG, true, "p2", "toggleAspectRatio()");
                if (presenter.videoView != null) {
                    LinearLayout layoutAspectRatio = presenter.activity.findViewById(R.id.ll_aspect_ratio);
                    TextView aspectRatioTextView = presenter.activity.findViewById(R.id.app_aspect_ratio_text);
                    // toggleAspectRatio advances the view's aspect mode and returns it; the values
                    // 0 to 5 each map to a label, and any other value leaves the previous text in
                    // place.
                    int aspectRatio = presenter.videoView.toggleAspectRatio();
                    // Setting aspect ratio button value
                    if (aspectRatio == 0) {
                        aspectRatioTextView.setText(presenter.activity.getString(R.string.label_aspect_ratio_fit_screen));
                    } else if (aspectRatio == 1) {
                        aspectRatioTextView.setText(presenter.activity.getString(R.string.label_aspect_ratio_fill_screen));
                    } else if (aspectRatio == 2) {
                        aspectRatioTextView.setText(presenter.activity.getString(R.string.label_aspect_ratio_original_size));
                    } else if (aspectRatio == 3) {
                        aspectRatioTextView.setText(presenter.activity.getString(R.string.label_aspect_ratio_fit_screen_with_scaling));
                    } else if (aspectRatio == 4) {
                        aspectRatioTextView.setText(presenter.activity.getString(R.string.label_aspect_ratio_16_9));
                    } else if (aspectRatio == 5) {
                        aspectRatioTextView.setText(presenter.activity.getString(R.string.label_aspect_ratio_4_3));
                    }
                    layoutAspectRatio.setVisibility(View.VISIBLE);
                    // The aspect ratio banner hides itself 3000 ms after each click through a
                    // fresh Handler, so earlier posted hides still run on their own schedule.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> PlayerHelper.hideView(layoutAspectRatio), 3000);
                }
                break;
            case R.id.btn_audio_track:
                showAudioTrackPopup();
                break;
            case R.id.exo_rew:
                if (presenter != null) { presenter.seekBy(-0.2f); }
                break;
            case R.id.exo_play:
                presenter.play();
                setControlsAsPlayState();
                break;
            case R.id.exo_pause:
                Logger.log(Log.DEBUG, true, "p2", "pause()");
                presenter.videoView.pause();
                setControlsAsPauseState();
                break;
            case R.id.exo_ffwd:
                presenter.seekBy(0.2f);
                break;
            // Retry takes one of three paths. Without the login check it restarts from the base
            // timeshift URL. With a fetched URL kept in retryUrl it replays that URL. Otherwise it
            // fetches a new one, and the result arrives in onStreamUrlReceived or
            // onStreamUrlReceiveFailed.
            case R.id.imageview_retry:
                mAppVideoStatusLayout.setVisibility(View.GONE);
                mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                if (!isLoggedInCheckDone) {
                    presenter.setTitle(title);
                    presenter.startPlayback(streamUrl, streamId, extension, streamStartTime, streamDuration, streamStopTime);
                    presenter.seekCounter = 0;
                } else if (retryUrl != null){
                    startPlayback(retryUrl);
                } else {
                    mAppVideoStatusLayout.setVisibility(View.GONE);
                    mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                    streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        context = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_player_archive);
        // Binding must follow setContentView so that the @BindView fields find their views;
        // everything below uses those fields.
        ButterKnife.bind(this);
        sharedPreferences = getSharedPreferences("shared_preference",
                Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        String password = sharedPreferences.getString("password", "");
        allowedFormat = sharedPreferences.getString("allowed_format", "");
        String serverIp = sharedPreferences.getString("server_url", "");
        String serverPort = sharedPreferences.getString("server_port", "");
        osdHandler = new Handler();
        streamId = getIntent().getIntExtra("stream_id", 0);
        extension = getIntent().getStringExtra("containerExtension");
        // When the intent gives no container extension, or an empty one, the "allowed_format"
        // preference is used instead.
        if (extension == null || extension.isEmpty()) {
            extension = allowedFormat;
        }
        title = getIntent().getStringExtra("title");
        streamStartTime = getIntent().getStringExtra("stream_start_time");
        streamStopTime = getIntent().getStringExtra("stream_top_time");
        streamDuration = getIntent().getStringExtra("stream_duration");
        Logger.log(Log.DEBUG, true, TAG, new StringBuilder()
                .append("streamId=").append(streamId)
                .append(", title=").append(title)
                .append(", streamStartTime=").append(streamStartTime)
                .append(", streamStopTime=").append(streamStopTime)
                .append(", streamDuration=").append(streamDuration)
                .append(", extension=").append(extension)
                .toString());
        streamUrl = new StringBuilder().append("http://")
                .append(serverIp).append(":")
                .append(serverPort).append("/timeshift/")
                .append(username).append("/")
                .append(password)
                .append("/").toString();
        iptvDatabase = IptvDatabase.getInstance(this);
        // The presenter is created only after binding and the intent reads, and every later step
        // in onCreate, as well as the lifecycle and key handlers, dereferences it.
        presenter = new PlayerHelper(this);
        Logger.log(Log.DEBUG, true, "p2", "hideSystemUi()");
        // Immersive sticky fullscreen with hidden navigation
        presenter.videoView.setSystemUiVisibility(4871);
        presenter.setTitle(title);
        long defaultTime = 3000;
        Logger.log(Log.DEBUG, true, "p2", "setDefaultRetryTime() defaultRetryTime=3000");
        presenter.defaultRetryTime = defaultTime;
        Logger.log(Log.DEBUG, true, "p2", "setFullScreenOnly() fullScreenOnly= + fullScreenOnly");
        presenter.fullScreenOnly = fullScreenOnly;
        presenter.setFullScreen(fullScreenOnly);
        // Landscape is forced when fullScreenOnly is set; otherwise the sensor picks the
        // orientation.
        presenter.activity.setRequestedOrientation(fullScreenOnly
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Logger.log(Log.DEBUG, true, "p2", "setShowNavIcon() show=" + showNavIcon);
        // Shows or hides the app_video_finish view according to showNavIcon.
        PlayerHelper.ViewQuery query = presenter.query;
        query.id(R.id.app_video_finish);
        query.visibility(showNavIcon ? View.VISIBLE : View.GONE);
        presenter.showOsd();
        Logger.log(Log.DEBUG, true, "p2", "setFullscreen()");
        if (presenter.videoView != null) {
            presenter.videoView.enterFullscreen();
        }
        // Chooses between playing the base timeshift URL right away and fetching a play URL first.
        // The fetcher is created only in the second branch, and the retry button's last path
        // reuses it.
        if (!isLoggedInCheckDone) {
            presenter.setTitle(title);
            presenter.startPlayback(streamUrl, streamId, extension, streamStartTime, streamDuration, streamStopTime);
            presenter.seekCounter = 0;
        } else {
            mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
            streamUrlFetcher = new StreamUrlFetcher(this, this);
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(Log.DEBUG, true, TAG, "onConfigurationChanged() newConfig=" + newConfig);
        super.onConfigurationChanged(newConfig);
        Logger.log(Log.DEBUG, true, "p2", "onConfigurationChanged() newConfig=" + newConfig);
        // The portrait flag is always recorded on the presenter, but re-layout happens only when
        // the player is not fullscreen-only. That re-layout is posted to the presenter's handler,
        // and the orientation listener is re-enabled.
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        presenter.portrait = portrait;
        Logger.log(Log.DEBUG, true, "p2", "doOnConfigurationChanged() portrait=" + portrait);
        if (presenter.videoView != null && !presenter.fullScreenOnly) {
            presenter.handler.post(() -> presenter.updateOrientation(portrait));
            presenter.orientationEventListener.enable();
        }
    }

    /**
     * Only counts seek keys here; the actual seek happens in onKeyUp. Holding right for one
     * initial event plus 4 repeats gives keyRepeatCount 5, and the release seeks by 5 × 0.2 = 1.0.
     * Left counts only repeats, so holding it through 4 repeats gives 4, or -0.8. A single left
     * tap counts nothing, and onKeyUp then falls back to rewind(1). Both keys are consumed whether
     * or not they were counted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(Log.DEBUG, true, TAG, "onKeyDown() keyCode=" + keyCode + ", event=" + event);
        if (audioTrackPopup != null) {
            return super.onKeyDown(keyCode, event);
        }
        boolean firstEvent = event.getRepeatCount() == 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                // Counting happens only while the control row is hidden; when it is visible,
                // onKeyUp uses these keys to move focus instead.
                if (mControlLayout.getVisibility() != View.VISIBLE) {
                    boolean osdVisible = false;
                    if (mAppVideoTopBox.getVisibility() == View.VISIBLE ||
                            mAppVideoBottomBox.getVisibility() == View.VISIBLE ||
                            mAppVideoCurrentTime.getVisibility() == View.VISIBLE ||
                            mAppVideoEndTime.getVisibility() == View.VISIBLE ||
                            mAppVideoSeekBar.getVisibility() == View.VISIBLE ||
                            mControlLayout.getVisibility() == View.VISIBLE)
                    {
                        osdVisible = true;
                    }
                    Logger.log(Log.DEBUG, true, TAG, new StringBuilder()
                            .append("isOsdVisible() ").append(osdVisible)
                            .append(", mAppVideoTopBox=").append(mAppVideoTopBox.getVisibility() == View.VISIBLE)
                            .append(", mAppVideoBottomBox=").append(mAppVideoBottomBox.getVisibility() == View.VISIBLE)
                            .append(", mAppVideoCurrentTime=").append(mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
                            .append(", mAppVideoCurrentTime=").append(mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
                            .append(", mAppVideoEndTime=").append(mAppVideoEndTime.getVisibility() == View.VISIBLE)
                            .append(", mAppVideoSeekBar=").append(mAppVideoSeekBar.getVisibility() == View.VISIBLE)
                            .append(", mControlLayout=").append(mControlLayout.getVisibility() == View.VISIBLE)
                            .toString()
                    );
                    if (!osdVisible) {
                        seekPending = true;
                        keyRepeatCount += 1;
                        return true;
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (!firstEvent && mControlLayout.getVisibility() != View.VISIBLE) {
                    seekPending = true;
                    keyRepeatCount += 1;
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * While mControlLayout is visible, keys control playback or move focus, and each one re-arms
     * the 7-second hide timer. While it is hidden, keys seek, toggle play/pause or open the OSD.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log(Log.DEBUG, true, TAG, "onKeyUp() keyCode=" + keyCode + ", event=" + event);
        if (audioTrackPopup != null) {
            return super.onKeyUp(keyCode, event);
        }
        if (mControlLayout.getVisibility() == View.VISIBLE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (presenter.isPlaying()) {
                        Logger.log(Log.DEBUG, true, "p2", "pause()");
                        presenter.videoView.pause();
                        setControlsAsPauseState();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (!presenter.isPlaying()) {
                        presenter.play();
                        setControlsAsPlayState();
                    }
                    break;
                // Media forward and rewind keys go through performClick so they share onClick's
                // seek step.
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                    mForwardButtonView.performClick();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                    mRewindButtonView.performClick();
                    return true;
                // Focus is moved by hand along the row aspect ratio, rewind, play/pause, forward,
                // audio track. Left walks toward aspect ratio and right toward audio track, and
                // both ends stop. The play or pause button is chosen by isPlaying because only one
                // of the two is visible at a time.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mAudioTrackButtonView.isFocused()) {
                        mForwardButtonView.requestFocus();
                    } else if (mForwardButtonView.isFocused()) {
                        if (presenter.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        } else {
                            mPlayButtonView.requestFocus();
                        }
                    } else if (mPauseButtonView.isFocused() || mPlayButtonView.isFocused()) {
                        mRewindButtonView.requestFocus();
                    } else if (mRewindButtonView.isFocused()) {
                        mAspectRatioView.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mAspectRatioView.isFocused()) {
                        mRewindButtonView.requestFocus();
                    } else if (mRewindButtonView.isFocused()) {
                        if (presenter.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        } else {
                            mPlayButtonView.requestFocus();
                        }
                    } else if (mPauseButtonView.isFocused() || mPlayButtonView.isFocused()) {
                        mForwardButtonView.requestFocus();
                    } else if (mForwardButtonView.isFocused()) {
                        mAudioTrackButtonView.requestFocus();
                    }
                    break;
                // Up jumps from any button in the control row to the seek bar, and down returns
                // from the seek bar to whichever play/pause button is showing.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mAspectRatioView.isFocused() ||
                            mRewindButtonView.isFocused() ||
                            mPauseButtonView.isFocused() ||
                            mPlayButtonView.isFocused() ||
                            mForwardButtonView.isFocused() ||
                            mAudioTrackButtonView.isFocused())
                    {
                        mAppVideoSeekBar.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mAppVideoSeekBar.isFocused()) {
                        if (presenter.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        } else {
                            mPlayButtonView.requestFocus();
                        }
                    }
                    break;
                // Unhandled keys still restart the hide timer before falling through to default
                // handling; handled keys reach the hideOsdDelayed call after the switch.
                default:
                    hideOsdDelayed();
                    return super.onKeyUp(keyCode, event);
            }
            hideOsdDelayed();
        } else {
            switch (keyCode){
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A counted hold seeks by the whole count, then clears seekPending and
                    // keyRepeatCount so the next press starts fresh; a press with nothing counted
                    // seeks one step.
                    if (seekPending) {
                        rewind(keyRepeatCount);
                        seekPending = false;
                        keyRepeatCount = 0;
                        return true;
                    }
                    rewind(1);
                    return true;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (seekPending) {
                        fastForward(keyRepeatCount);
                        seekPending = false;
                        keyRepeatCount = 0;
                        return true;
                    }
                    fastForward(1);
                    return true;
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    presenter.togglePlayPause();
                    break;
                // Shows every OSD part and arms the auto-hide timer. Focus is then placed on pause
                // while playing or on play while paused, so the next D-pad press acts on the
                // controls.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    Logger.log(Log.DEBUG, true, TAG, "showOsd()");
                    presenter.showOsd();
                    mAppVideoTopBox.setVisibility(View.VISIBLE);
                    mAppVideoBottomBox.setVisibility(View.VISIBLE);
                    mAppVideoCurrentTime.setVisibility(View.VISIBLE);
                    mAppVideoEndTime.setVisibility(View.VISIBLE);
                    mAppVideoSeekBar.setVisibility(View.VISIBLE);
                    mControlLayout.setVisibility(View.VISIBLE);
                    hideOsdDelayed();
                    // When the error/retry layout is showing, its retry image gives up focus so an
                    // OSD button can take it.
                    if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
                        mRetryImageView.clearFocus();
                    }
                    if (presenter.isPlaying()) {
                        mPlayButtonView.setVisibility(View.GONE);
                        mPauseButtonView.setVisibility(View.VISIBLE);
                        mPauseButtonView.requestFocus();
                    } else {
                        if (presenter.isPlaying()) {
                            return true;
                        }
                        mPauseButtonView.setVisibility(View.GONE);
                        mPlayButtonView.setVisibility(View.VISIBLE);
                        mPlayButtonView.requestFocus();
                    }
                    return true;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        }
        return true;
    }

    /**
     * Opens a full-screen, focusable popup listing the video's audio tracks, but only when at
     * least one track exists. The OSD is hidden in either case. While the popup is open,
     * audioTrackPopup stays non-null and key events are left to default handling.
     */
    private void showAudioTrackPopup() {
        Logger.log(Log.DEBUG, true, TAG, "showAudioTrackPopup()");
        Logger.log(Log.DEBUG, true, "p2", "getAudioLanugageTracks()");
        ArrayList<AudioTrackInfo> audioTrackInfos = presenter.videoView != null
                ? presenter.videoView.getAudioLanugageTracks() : null;
        if (audioTrackInfos != null && audioTrackInfos.size() != 0) {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View mView = layoutInflaterAndroid.inflate(R.layout.dialog_audio_track, null);
            ListView audioTrackList = mView.findViewById(R.id.listview_audio_track);
            TrackListAdapter audioTrackAdapter = new TrackListAdapter(context, audioTrackInfos);
            audioTrackList.setAdapter(audioTrackAdapter);
            audioTrackList.setSelector(R.drawable.theme_selector_osd_list_item);
            audioTrackList.setOnItemClickListener((adapterView, view, position, id) -> onAudioTrackSelected(audioTrackAdapter, adapterView, view, position, id));
            audioTrackPopup = new PopupWindow(this);
            audioTrackPopup.setContentView(mView);
            audioTrackPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            audioTrackPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            audioTrackPopup.setFocusable(true);
            audioTrackPopup.setBackgroundDrawable(new BitmapDrawable());
            // Clearing the field on dismiss, whether by selection or by back, is what re-enables
            // the activity's own key handling.
            audioTrackPopup.setOnDismissListener(() -> audioTrackPopup = null);
            audioTrackPopup.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
        hideOsd();
    }

    @Override
    public void onPause() {
        Logger.log(Log.DEBUG, true, TAG, "onPause()");
        super.onPause();
        Logger.log(Log.DEBUG, true, "p2", "onPause()");
        System.currentTimeMillis();
        // The pause and save only run when the presenter's status is 2. For a non-live stream the
        // current position is kept so onResume can return to it.
        presenter.show(0);
        if (presenter.status == 2) {
            presenter.videoView.pause();
            if (!presenter.isLive) {
                presenter.currentPosition = presenter.videoView.getCurrentPosition();
            }
        }
    }

    @Override
    public void onResume() {
        Logger.log(Log.DEBUG, true, TAG, "onResume()");
        super.onResume();
        Logger.log(Log.DEBUG, true, "p2", "hideSystemUi()");
        // The system UI flags are applied again on resume as well as in onCreate.
        presenter.videoView.setSystemUiVisibility(4871);
        Logger.log(Log.DEBUG, true, "p2", "onResume()");
        // Only for status 2: a live stream restarts at 0, an archive resumes at the saved position
        // when it is above 0, and playback then starts.
        if (presenter.status == 2) {
            if (presenter.isLive) {
                presenter.videoView.seekTo(0);
            } else if (presenter.currentPosition > 0) {
                presenter.videoView.seekTo(presenter.currentPosition);
            }
            presenter.videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroy()");
        // Releases the presenter's player before the activity itself is torn down.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onStreamUrlReceived(String apixURL) {
        Logger.log(Log.DEBUG, true, TAG, "onStreamUrlReceived() url=" + apixURL);
        // Keeping the URL lets the retry button replay it without another fetch.
        retryUrl = apixURL;
        startPlayback(apixURL);
    }

    @Override
    public void onStreamUrlReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onStreamUrlReceiveFailed()");
        // Each failure spends one retry on a new fetch. For example, retryCount 2 allows two more
        // fetches, and the third failure shows the error. Once retries are used up, the count is
        // reset to 5 for the next attempt, the saved URL is dropped and the retry layout is shown,
        // so the retry button takes the fetch path.
        if (retryCount > 0) {
            retryCount -= 1;
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        } else {
            retryCount = 5;
            retryUrl = null;
            mVideoLoadingSpinKitView.setVisibility(View.GONE);
            mAppVideoStatusLayout.setVisibility(View.VISIBLE);
            DialogHelper.showErrorDialog(context, getResources()
                    .getString(R.string.msg_error_failed_to_get_stream_url), null);
        }
    }

    /**
     * The presenter callbacks onReady, onFinish and onError only log and change no state.
     */
    @Override
    public void onReady() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onFinish() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished()");
    }

    @Override
    public void onError(String errorMessage) {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCallFailed() str=" + errorMessage);
    }

    /**
     * Hides every OSD part and cancels any pending hide. If the error/retry layout is visible, the
     * retry image is made focusable and focused so the remote can still reach it once the controls
     * are gone.
     */
    public final void hideOsd() {
        Logger.log(Log.DEBUG, true, TAG, "hideOsd()");
        mAppVideoBottomBox.setVisibility(View.GONE);
        mAppVideoCurrentTime.setVisibility(View.GONE);
        mAppVideoEndTime.setVisibility(View.GONE);
        mAppVideoSeekBar.setVisibility(View.GONE);
        mAppVideoTopBox.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            mRetryImageView.setFocusable(true);
            mRetryImageView.requestFocus();
        }
        presenter.hideControls();
        osdHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels any queued hide before posting a new one 7000 ms out, so each call pushes the hide
     * back and only the last one fires.
     */
    public void hideOsdDelayed() {
        Logger.log(Log.DEBUG, true, TAG, "hideOsdDelayed()");
        osdHandler.removeCallbacksAndMessages(null);
        AppConfig.getConnectTimeout();
        osdHandler.postDelayed(() -> hideOsd(), 7000);
    }

    /**
     * Swaps the play button for pause and focuses it, so the next center press pauses.
     */
    public final void setControlsAsPlayState() {
        Logger.log(Log.DEBUG, true, TAG, "setControlsAsPlayState()");
        mPlayButtonView.setVisibility(View.GONE);
        mPauseButtonView.setVisibility(View.VISIBLE);
        mPauseButtonView.requestFocus();
        mPauseButtonView.setFocusable(true);
    }

    /**
     * Seeks forward only while playing; presses made while paused are dropped. For example, count
     * 3 gives seekBy(0.6). seekCounter and isDragging on the presenter are then reset.
     */
    public final void fastForward(final int count){
        Logger.log(Log.DEBUG, true, TAG, "fastForward() count=" + count);
        if (presenter.isPlaying()){
            presenter.seekBy(count * 0.2f);
            presenter.seekCounter = 0;
            presenter.isDragging = false;
        }
    }

    /**
     * Mirror of fastForward: count 3 gives seekBy(-0.6), with the same playing-only guard and the
     * same resets.
     */
    public final void rewind(final int count){
        Logger.log(Log.DEBUG, true, TAG, "rewind() count=" + count);
        if (presenter.isPlaying()){
            presenter.seekBy(count * -0.2f);
            presenter.seekCounter = 0;
            presenter.isDragging = false;
        }
    }

    /**
     * Swaps the pause button for play and focuses it, so the next center press resumes.
     */
    public final void setControlsAsPauseState() {
        Logger.log(Log.DEBUG, true, TAG, "setControlsAsPauseState()");
        mPauseButtonView.setVisibility(View.GONE);
        mPlayButtonView.setVisibility(View.VISIBLE);
        mPlayButtonView.requestFocus();
        mPlayButtonView.setFocusable(true);
    }

    /**
     * Starts a fetched URL with the same title, stream id, extension and times as the base-URL
     * path, and clears the presenter's seek counter and drag flag.
     */
    public final void startPlayback(String url) {
        Logger.log(Log.DEBUG, true, TAG, "startApixPlay() url=" + url);
        presenter.setTitle(title);
        presenter.startPlayback(url, streamId, extension, streamStartTime, streamDuration, streamStopTime);
        presenter.seekCounter = 0;
        presenter.isDragging = false;
    }
}
