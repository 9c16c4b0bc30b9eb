/*
 * Plays one stream, given by the "title" and "url" intent extras, in a full-screen landscape
 * player with an on-screen display (OSD) of seek bar and control buttons. onCreate sets up
 * PlayerHelper, which owns the video view and playback state, and starts playback; clicks, remote
 * keys and lifecycle callbacks then act on it. onKeyDown and onKeyUp work as a pair: held
 * left/right keys are counted into seekPending and seekCount, and the key-up turns that count into
 * a single seek. The OSD is hidden again by a 7000 ms timer on handler, restarted by each key-up
 * that is handled while the controls show.
 */
package com.lanmetro.wireiptv2.view.player;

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
import android.view.ViewGroup;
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
import com.google.android.gms.ads.AdView;

import app.categories.AppConfig;
import app.categories.Logger;
import app.ui.listener.BaseActivity;
import app.ui.adapter.TrackListAdapter;
import app.iptv.core.ui.player.AudioTrackInfo;
import app.iptv.core.ui.player.PlayerHelper;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class PlayerChannelActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PlayerChannelActivity.class.getSimpleName();

    /**
     * Created in onCreate and released in onDestroy; most methods here use it without a null
     * check, so it must exist before any input or lifecycle callback after onCreate.
     */
    public PlayerHelper playerPresenter;

    /**
     * Not null only while the audio track popup is open: set in showAudioTrackPopup and cleared by
     * its dismiss listener. While it is set, both key handlers skip all player logic and defer to
     * the superclass.
     */
    public PopupWindow audioTrackPopup;

    @BindView(R.id.app_video_top_box)
    public LinearLayout mAppVideoTopBox;
    @BindView(R.id.app_video_bottom_box)
    public RelativeLayout mAppVideoBottomBox;
    @BindView(R.id.app_video_current_time)
    public TextView mAppVideoCurrentTime;
    @BindView(R.id.app_video_end_time)
    public TextView mAppVideoEndTime;
    @BindView(R.id.app_video_seekBar)
    public SeekBar mAppVideoSeekBar;
    @BindView(R.id.app_video_status)
    public RelativeLayout mAppVideoStatusLayout;
    @BindView(R.id.ll_control)
    public LinearLayout mControlLayout;
    @BindView(R.id.frame_middle)
    public RelativeLayout mMiddleLayout;
    @BindView(R.id.exo_pause)
    public View mPauseButtonView;
    @BindView(R.id.exo_play)
    public View mPlayButtonView;
    @BindView(R.id.btn_aspect_ratio)
    public View mAspectRatioView;
    @BindView(R.id.btn_audio_track)
    public View mAudioTrackButtonView;
    @BindView(R.id.imageview_retry)
    public ImageView mRetryImageView;
    @BindView(R.id.video_loading)
    public SpinKitView mVideoLoadingSpinKitView;

    /**
     * Carries only the OSD auto-hide timer; hideOsd and hideOsdDelayed remove every callback on
     * it, so anything else posted here would be cancelled too.
     */
    public Handler handler;

    /**
     * Set by key-down events and read on key-up. Holding right with the OSD hidden for 4 down
     * events gives seekCount 4, so key-up calls fastForward(4). Left counts only repeats: 4 down
     * events give 3, so key-up calls rewind(3).
     */
    public boolean seekPending;
    public int seekCount = 0;

    /**
     * Both come from intent extras and are kept so the retry button can reload the same stream.
     */
    public String title;
    public String url;

    /**
     * When true, orientation is locked to landscape, and onBackPressed and onConfigurationChanged
     * skip their orientation handling.
     */
    public boolean fullScreenOnly = true;
    /**
     * Controls whether the view with id app_video_finish is visible or gone.
     */
    public boolean showNavIcon = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Fills the inherited context field, which showAudioTrackPopup later passes to
        // TrackListAdapter.
        context = this;
        // requestWindowFeature must run before setContentView, so this check stays above the
        // layout inflation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_player_channel);
        // Must follow setContentView so the @BindView fields and @OnClick bindings find their
        // views.
        ButterKnife.bind(this);

        // The layout may lack an ad view, so an ad is requested only when one is found.
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        sharedPreferences = getSharedPreferences("shared_preference", Context.MODE_PRIVATE);

        handler = new Handler();

        // Get title and url from intent
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        Logger.log(Log.DEBUG, true, TAG,
                ", title=" + title + ", url=" + url);

        // Everything after this configures the helper; the url is set last among the playback
        // steps, after title, retry time, full-screen mode and the OSD.
        playerPresenter = new PlayerHelper(this);
        Logger.log(Log.DEBUG, true, "q2", "hideSystemUi()");
        playerPresenter.videoView.setSystemUiVisibility(4871);
        playerPresenter.setTitle(title);
        Logger.log(Log.DEBUG, true, "q2", "setDefaultRetryTime() defaultRetryTime=3000");
        playerPresenter.defaultRetryTime = 3000;
        Logger.log(Log.DEBUG, true, "q2", "setFullScreenOnly() fullScreenOnly=" + fullScreenOnly);
        playerPresenter.fullScreenOnly = fullScreenOnly;
        // With the default fullScreenOnly of true this locks landscape; false would let the sensor
        // choose.
        playerPresenter.setFullScreen(fullScreenOnly);
        playerPresenter.activity.setRequestedOrientation(fullScreenOnly
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Logger.log(Log.DEBUG, true, "q2", "setShowNavIcon() show=" + showNavIcon);
        PlayerHelper.ViewQuery query = playerPresenter.query;
        // The query first selects a view by id, and the following call acts on that selection, so
        // the two calls must stay in this order.
        query.id(R.id.app_video_finish);
        query.visibility(showNavIcon ? View.VISIBLE : View.GONE);
        // showOsd() runs before setUrl(), and seekCounter is reset afterwards, so playback starts
        // from 0.
        playerPresenter.showOsd();
        playerPresenter.setUrl(url);
        playerPresenter.seekCounter = 0;
        Logger.log(Log.DEBUG, true, "q2", "setFullscreen()");
        // Entering full screen is skipped if the helper built no video view.
        IjkVideoView videoView = playerPresenter.videoView;
        if (videoView != null) {
            videoView.enterFullscreen();
        }

    }

    @OnClick({
            R.id.exo_pause,
            R.id.exo_play,
            R.id.imageview_retry,
            R.id.btn_audio_track,
            R.id.btn_aspect_ratio,
    })
    @Override
    public void onClick(View v) {
        // Every id listed in @OnClick needs a case below; an id without one falls to the default
        // and is ignored.
        Logger.log(Log.DEBUG, true, TAG, "onClick() view=" + v);
        switch (v.getId()) {

            // toggleAspectRatio returns the new mode: 0 fit screen, 1 fill screen, 2 original
            // size, 3 fit with scaling, 4 16:9, 5 4:3. Any other value leaves the label text as it
            // was.
            case R.id.btn_aspect_ratio: {
                Logger.log(Log.DEBUG, true, "q2", "toggleAspectRatio()");
                if (playerPresenter.videoView != null) {
                    LinearLayout aspectRatioLayout =
                            (LinearLayout) playerPresenter.activity.findViewById(R.id.ll_aspect_ratio);
                    TextView aspectRatioText =
                            (TextView) playerPresenter.activity.findViewById(R.id.app_aspect_ratio_text);
                    int aspectRatio = playerPresenter.videoView.toggleAspectRatio();
                    switch (aspectRatio) {
                        case 0:
                            aspectRatioText.setText(playerPresenter.activity
                                    .getString(R.string.label_aspect_ratio_fit_screen));
                            break;
                        case 1:
                            aspectRatioText.setText(playerPresenter.activity
                                    .getString(R.string.label_aspect_ratio_fill_screen));
                            break;
                        case 2:
                            aspectRatioText.setText(playerPresenter.activity
                                    .getString(R.string.label_aspect_ratio_original_size));
                            break;
                        case 3:
                            aspectRatioText.setText(playerPresenter.activity
                                    .getString(R.string.label_aspect_ratio_fit_screen_with_scaling));
                            break;
                        case 4:
                            aspectRatioText.setText(playerPresenter.activity
                                    .getString(R.string.label_aspect_ratio_16_9));
                            break;
                        case 5:
                            aspectRatioText.setText(playerPresenter.activity
                                    .getString(R.string.label_aspect_ratio_4_3));
                            break;
                        default:
                            break;
                    }
                    // The label shows for 3000 ms. A new Handler is used, not the OSD handler, so
                    // hideOsd clearing that handler does not cancel this hide.
                    aspectRatioLayout.setVisibility(View.VISIBLE);
                    // Hide the aspect ratio label again after a short while
                    new Handler().postDelayed(() -> PlayerHelper.hideView(aspectRatioLayout), 3000L);
                }
                break;
            }

            case R.id.btn_audio_track: {
                showAudioTrackPopup();
                break;
            }

            case R.id.exo_play: {
                // The buttons swap only after play is requested, and the pause button then takes
                // focus.
                playerPresenter.play();
                setControlsAsPlayState();
                break;
            }

            case R.id.exo_pause: {
                Logger.log(Log.DEBUG, true, "q2", "pause()");
                // Pauses the video view directly instead of going through the helper, then shows
                // the play button.
                playerPresenter.videoView.pause();
                setControlsAsPauseState();
                break;
            }

            case R.id.imageview_retry: {
                // Retry hides the error status, shows the spinner and reloads the same title and
                // url, resetting seekCounter as onCreate does.
                mAppVideoStatusLayout.setVisibility(View.GONE);
                mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                playerPresenter.setTitle(title);
                playerPresenter.setUrl(url);
                playerPresenter.seekCounter = 0;
                break;
            }

            default:
                break;
        }
    }

    /**
     * Shows the stream's audio tracks in a list. With no video view or an empty list it only hides
     * the OSD and opens nothing.
     */
    private void showAudioTrackPopup() {
        Logger.log(Log.DEBUG, true, TAG, "showAudioTrackPopup()");
        Logger.log(Log.DEBUG, true, "q2", "getAudioLanugageTracks()");
        IjkVideoView videoView = playerPresenter.videoView;
        ArrayList<AudioTrackInfo> audioTracks =
                videoView != null ? videoView.getAudioLanugageTracks() : null;
        if (audioTracks == null || audioTracks.size() == 0) {
            hideOsd();
            return;
        }
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressWarnings("ConstantConditions")
        View popupView = inflater.inflate(R.layout.dialog_audio_track, null);
        ListView listView = popupView.findViewById(R.id.listview_audio_track);
        // Each list row is one AudioTrackInfo; a tap is handed to onAudioTrackSelected together
        // with this adapter so the position can be mapped back to a track.
        final TrackListAdapter audioTrackAdapter = new TrackListAdapter(context, audioTracks);
        listView.setAdapter(audioTrackAdapter);
        listView.setSelector(R.drawable.theme_selector_osd_list_item);
        listView.setOnItemClickListener((parent, view, position, id) -> onAudioTrackSelected(audioTrackAdapter, parent, view, position, id));
        // The popup fills the screen and is focusable, so it takes input while open; the key
        // handlers also step aside while audioTrackPopup is set.
        audioTrackPopup = new PopupWindow(this);
        audioTrackPopup.setContentView(popupView);
        audioTrackPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        audioTrackPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        audioTrackPopup.setFocusable(true);
        audioTrackPopup.setBackgroundDrawable(new BitmapDrawable());
        // Clearing the field on dismiss is what restores the player's own key handling.
        audioTrackPopup.setOnDismissListener(() -> audioTrackPopup = null);
        audioTrackPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0 );
        // The OSD is hidden once the popup is up, so its timer cannot fire behind the list.
        hideOsd();
    }

    /**
     * Maps the tapped position to its track's index and compares it with the helper's current
     * track. Only when they differ is the old track deselected before the new one is selected;
     * tapping the current track changes nothing. The popup is then dismissed in every case, which
     * also clears audioTrackPopup.
     */
    public void onAudioTrackSelected(TrackListAdapter audioTrackAdapter, AdapterView parent,
                                      View view, int position, long id) {
        int currentAudioTrack = playerPresenter.getSelectedTrack(2);
        ArrayList<AudioTrackInfo> trackList = audioTrackAdapter.tracks;
        AudioTrackInfo audioTrackInfo = trackList != null ? trackList.get(position) : null;
        int selectedAudioTrack = audioTrackInfo.index;
        Logger.log(Log.DEBUG, true, TAG, "currentAudioTrack=" + currentAudioTrack
                + ", selectedAudioTrack=" + selectedAudioTrack);
        if (currentAudioTrack != selectedAudioTrack) {
            playerPresenter.deselectTrack(currentAudioTrack);
            playerPresenter.selectTrack(selectedAudioTrack);
        }
        if (audioTrackPopup != null) {
            audioTrackPopup.dismiss();
        }
    }

    /**
     * Back works in steps. With the OSD shown it only hides the OSD. Otherwise, when not locked to
     * full screen and the helper reports orientation 0, it switches to portrait. Only then does it
     * leave the screen. With fullScreenOnly true, the second press leaves at once.
     */
    @Override
    public void onBackPressed() {
        Logger.log(Log.DEBUG, true, TAG, "onBackPressed()");
        if (mAppVideoTopBox.getVisibility() == View.VISIBLE) {
            hideOsd();
            return;
        }
        if (playerPresenter != null) {
            Logger.log(Log.DEBUG, true, "q2", "onBackPressed()");
            // Leave landscape first when the player is not locked to full screen
            if (!playerPresenter.fullScreenOnly && playerPresenter.getScreenOrientation() == 0) {
                playerPresenter.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Left/right and channel up/down are always consumed here, so default focus movement never
     * runs for them. Other keys go to the superclass, and so do all keys while the popup is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(Log.DEBUG, true, TAG, "onKeyDown() keyCode=" + keyCode + ", event=" + event);
        if (audioTrackPopup != null) {
            return super.onKeyDown(keyCode, event);
        }
        // Only the left keys use this: their first down event is not counted, since key-up already
        // seeks one step when nothing is pending.
        boolean firstPress = event.getRepeatCount() == 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_CHANNEL_UP: {
                // Right presses are counted only while the controls and the whole OSD are hidden;
                // with the OSD up, the key is swallowed without counting.
                if (mControlLayout.getVisibility() != View.VISIBLE) {
                    boolean osdVisible = isOsdVisible();
                    Logger.log(Log.DEBUG, true, TAG, "isOsdVisible() " + osdVisible
                            + ", mAppVideoTopBox=" + (mAppVideoTopBox.getVisibility() == View.VISIBLE)
                            + ", mAppVideoBottomBox=" + (mAppVideoBottomBox.getVisibility() == View.VISIBLE)
                            + ", mAppVideoCurrentTime=" + (mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
                            + ", mAppVideoCurrentTime=" + (mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
                            + ", mAppVideoEndTime=" + (mAppVideoEndTime.getVisibility() == View.VISIBLE)
                            + ", mAppVideoSeekBar=" + (mAppVideoSeekBar.getVisibility() == View.VISIBLE)
                            + ", mControlLayout=" + (mControlLayout.getVisibility() == View.VISIBLE)
                    );
                    if (!osdVisible) {
                        seekPending = true;
                        seekCount++;
                        return true;
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Unlike right, left checks only the control layout, not the whole OSD.
                if (!firstPress && (mControlLayout.getVisibility() != View.VISIBLE)) {
                    seekPending = true;
                    seekCount++;
                    return true;
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Works in two modes, chosen by whether the control layout is visible. When it is, media keys
     * play or pause and the D-pad moves focus between the seek bar and the row of aspect ratio,
     * play/pause and audio track buttons. When it is hidden, left/right seek, Enter shows the OSD,
     * and play/pause keys toggle playback.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log(Log.DEBUG, true, TAG, "onKeyUp() keyCode=" + keyCode + ", event=" + event);
        if (audioTrackPopup != null) {
            return super.onKeyUp(keyCode, event);
        }
        if (mControlLayout.getVisibility() == View.VISIBLE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    // Play and pause act only when the state really changes, so a repeated key
                    // does not restart or re-pause.
                    if (!playerPresenter.isPlaying()) {
                        playerPresenter.play();
                        setControlsAsPlayState();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    if (playerPresenter.isPlaying()) {
                        Logger.log(Log.DEBUG, true, "q2", "pause()");
                        playerPresenter.videoView.pause();
                        setControlsAsPauseState();
                    }
                    break;
                }
                // Up from any button in the row jumps to the seek bar.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (mAspectRatioView.isFocused() ||
                            mPauseButtonView.isFocused() ||
                            mPlayButtonView.isFocused() ||
                            mAudioTrackButtonView.isFocused()) {
                        mAppVideoSeekBar.requestFocus();
                    }
                    break;
                }
                // Down from the seek bar goes to whichever of pause or play matches the current
                // state, the one showOsd left visible.
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (mAppVideoSeekBar.isFocused()) {
                        if (playerPresenter.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        } else {
                            mPlayButtonView.requestFocus();
                        }
                    }
                    break;
                }
                // Left and right walk the row in the order aspect ratio, play/pause, audio track;
                // focus stops at both ends.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (mAudioTrackButtonView.isFocused()) {
                        if (playerPresenter.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        }
                        else {
                            mPlayButtonView.requestFocus();
                        }
                    }
                    else if (mPauseButtonView.isFocused() ||
                            mPlayButtonView.isFocused()) {
                        mAspectRatioView.requestFocus();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (mAspectRatioView.isFocused()) {
                        if (playerPresenter.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        }
                        else {
                            mPlayButtonView.requestFocus();
                        }
                    }
                    else if (mPauseButtonView.isFocused() || mPlayButtonView.isFocused()) {
                        mAudioTrackButtonView.requestFocus();
                    }
                    break;
                }
                // Unhandled keys still restart the hide timer before the superclass sees them.
                // Handled cases fall through to the restart below and return true.
                default:
                    hideOsdDelayed();
                    return super.onKeyUp(keyCode, event);
            }
            hideOsdDelayed();
        }
        else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                // These keys only reach the togglePlayPause() call after the switch. Every other
                // case returns early.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    break;
                }
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // A pending count, from a held key, seeks once by the whole count and then
                    // clears it. A short tap of left seeks one step.
                    if (seekPending) {
                        rewind(seekCount);
                        seekPending = false;
                        seekCount = 0;
                        return true;
                    }
                    rewind(1);
                    return true;
                }
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (seekPending) {
                        // Right always leaves a pending count, since its first down event is
                        // counted, so one tap reaches here with seekCount 1.
                        fastForward(seekCount);
                        seekPending = false;
                        seekCount = 0;
                        return true;
                    }
                    fastForward(1);
                    return true;
                }
                case KeyEvent.KEYCODE_ENTER:
                // Enter or center shows the OSD and consumes the key; it does not toggle playback
                // in this mode.
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    showOsd();
                    return true;
                }
                default:
                    return super.onKeyUp(keyCode, event);
            }
            playerPresenter.togglePlayPause();
        }
        return true;
    }

    /**
     * Seeks forward by 0.2 per step through the helper, so count 3 gives seekBy(0.6f). Nothing
     * happens while paused, and the counted steps are lost. After a seek, the helper's seekCounter
     * and isDragging are reset.
     */
    public final void fastForward(int count) {
        Logger.log(Log.DEBUG, true, TAG, "fastForward() count=" + count);
        if (playerPresenter.isPlaying()) {
            playerPresenter.seekBy(0.2f * count);
            playerPresenter.seekCounter = 0;
            playerPresenter.isDragging = false;
        }
    }

    /**
     * Mirror of fastForward with a negative amount: count 2 gives seekBy(-0.4f), and it too acts
     * only while playing.
     */
    public final void rewind(int count) {
        Logger.log(Log.DEBUG, true, TAG, "rewind() count=" + count);
        if (playerPresenter.isPlaying()) {
            playerPresenter.seekBy(-0.2f * count);
            playerPresenter.seekCounter = 0;
            playerPresenter.isDragging = false;
        }
    }

    /**
     * Shows all six OSD views and starts the auto-hide timer. Focus goes to the pause button while
     * playing, or to play otherwise, and only that one of the two is visible.
     */
    private void showOsd() {
        Logger.log(Log.DEBUG, true, TAG, "showOsd()");
        playerPresenter.showOsd();
        mAppVideoTopBox.setVisibility(View.VISIBLE);
        mAppVideoBottomBox.setVisibility(View.VISIBLE);
        mAppVideoCurrentTime.setVisibility(View.VISIBLE);
        mAppVideoEndTime.setVisibility(View.VISIBLE);
        mAppVideoSeekBar.setVisibility(View.VISIBLE);
        mControlLayout.setVisibility(View.VISIBLE);
        hideOsdDelayed();
        // When the error status is shown, the retry image drops focus so the control button below
        // can take it.
        if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            mRetryImageView.clearFocus();
        }
        if (playerPresenter.isPlaying()) {
            mPlayButtonView.setVisibility(View.GONE);
            mPauseButtonView.setVisibility(View.VISIBLE);
            mPauseButtonView.requestFocus();
        }
        else if (!playerPresenter.isPlaying()) {
            mPauseButtonView.setVisibility(View.GONE);
            mPlayButtonView.setVisibility(View.VISIBLE);
            mPlayButtonView.requestFocus();
        }
    }

    /**
     * Hides all six OSD views and then clears the handler, which also cancels any auto-hide still
     * pending.
     */
    public final void hideOsd() {
        Logger.log(Log.DEBUG, true, TAG, "hideOsd()");
        mAppVideoBottomBox.setVisibility(View.GONE);
        mAppVideoCurrentTime.setVisibility(View.GONE);
        mAppVideoEndTime.setVisibility(View.GONE);
        mAppVideoSeekBar.setVisibility(View.GONE);
        mAppVideoTopBox.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        // With the error status on screen, focus moves to the retry image so the center key can
        // press it while the OSD is gone.
        if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            mRetryImageView.setFocusable(true);
            mRetryImageView.requestFocus();
        }
        playerPresenter.hideControls();
        handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * Removing earlier callbacks before posting makes each call restart the 7000 ms timer: keys at
     * 0 s and 5 s hide the OSD at 12 s, not at 7 s.
     */
    public void hideOsdDelayed() {
        Logger.log(Log.DEBUG, true, TAG, "hideOsdDelayed()");
        // Hide OSD after delay
        handler.removeCallbacksAndMessages(null);
        AppConfig.getConnectTimeout();
        handler.postDelayed(() -> hideOsd(), 7000);
    }

    /**
     * True if any one of the six OSD views is visible, so a partly shown OSD still counts as
     * shown.
     */
    private boolean isOsdVisible() {
        return mAppVideoTopBox.getVisibility() == View.VISIBLE ||
                mAppVideoBottomBox.getVisibility() == View.VISIBLE ||
                mAppVideoCurrentTime.getVisibility() == View.VISIBLE ||
                mAppVideoEndTime.getVisibility() == View.VISIBLE ||
                mAppVideoSeekBar.getVisibility() == View.VISIBLE ||
                mControlLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Always records the new orientation on the helper. Only when the player is not locked to full
     * screen does it post updateOrientation on the helper's handler and enable its orientation
     * listener; with the default of true, only the flag changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(Log.DEBUG, true, TAG, "onConfigurationChanged() newConfig=" + newConfig);
        super.onConfigurationChanged(newConfig);
        final PlayerHelper presenter = playerPresenter;
        Logger.log(Log.DEBUG, true, "q2", "onConfigurationChanged() newConfig=" + newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        presenter.portrait = portrait;
        Logger.log(Log.DEBUG, true, "q2", "doOnConfigurationChanged() portrait=" + portrait);
        if (presenter.videoView != null && !presenter.fullScreenOnly) {
            presenter.handler.post(() -> presenter.updateOrientation(portrait));
            presenter.orientationEventListener.enable();
        }
    }

    /**
     * Shows pause in place of play and moves focus to it, so the D-pad focus rules in onKeyUp see
     * the right button.
     */
    public final void setControlsAsPlayState() {
        Logger.log(Log.DEBUG, true, TAG, "setControlsAsPlayState()");
        mPlayButtonView.setVisibility(View.GONE);
        mPauseButtonView.setVisibility(View.VISIBLE);
        mPauseButtonView.requestFocus();
        mPauseButtonView.setFocusable(true);
    }

    /**
     * Reverse of setControlsAsPlayState: play is shown and focused, pause is hidden.
     */
    public final void setControlsAsPauseState() {
        Logger.log(Log.DEBUG, true, TAG, "setControlsAsPauseState()");
        mPauseButtonView.setVisibility(View.GONE);
        mPlayButtonView.setVisibility(View.VISIBLE);
        mPlayButtonView.requestFocus();
        mPlayButtonView.setFocusable(true);
    }

    /**
     * System UI flags are applied again on each resume as in onCreate. Status 2 resumes playback:
     * a live stream restarts at position 0, while other streams seek to the position onPause
     * saved, but only if it is above 0.
     */
    @Override
    public void onResume() {
        Logger.log(Log.DEBUG, true, TAG, "onResume()");
        super.onResume();
        Logger.log(Log.DEBUG, true, "q2", "hideSystemUi()");
        playerPresenter.videoView.setSystemUiVisibility(4871);
        Logger.log(Log.DEBUG, true, "q2", "onResume()");
        // Status 2: the player was playing before it was paused
        if (playerPresenter.status == 2) {
            if (playerPresenter.isLive) {
                playerPresenter.videoView.seekTo(0);
            } else {
                int position = playerPresenter.currentPosition;
                if (position > 0) {
                    playerPresenter.videoView.seekTo(position);
                }
            }
            playerPresenter.videoView.start();
        }
    }

    /**
     * When playing, pauses the view and, for non-live streams only, saves the position that
     * onResume seeks back to. Live streams save nothing, since onResume restarts them at 0.
     */
    @Override
    public void onPause() {
        Logger.log(Log.DEBUG, true, TAG, "onPause()");
        super.onPause();
        Logger.log(Log.DEBUG, true, "q2", "onPause()");
        System.currentTimeMillis();
        playerPresenter.show(0);
        // Status 2: the player is playing
        if (playerPresenter.status == 2) {
            playerPresenter.videoView.pause();
            if (!playerPresenter.isLive) {
                playerPresenter.currentPosition = playerPresenter.videoView.getCurrentPosition();
            }
        }
    }

    /**
     * The helper is released before the superclass teardown, while the activity and its views
     * still exist.
     */
    @Override
    public void onDestroy() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroy()");
        playerPresenter.release();
        super.onDestroy();
    }

}
