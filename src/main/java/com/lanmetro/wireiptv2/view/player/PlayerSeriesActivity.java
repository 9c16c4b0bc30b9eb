/*
 * Plays one series episode full screen through PlayerHelper and drives its on-screen controls from
 * touch and remote keys. onCreate picks one of two start paths: when isLoggedInCheckDone is set it
 * asks StreamUrlFetcher for a play URL and plays it in onStreamUrlReceived through startApixPlay,
 * otherwise it builds a base URL from shared preferences and starts playback directly. Both paths
 * seek to the saved play percentage, and onDestroy writes the new percentage into the
 * series_play_status table and broadcasts a refresh. Key handling splits on whether the control
 * layout is visible: hidden means left/right seek and Enter opens the OSD, visible means the D-pad
 * moves focus between buttons. The OSD hides itself 7 seconds after the last handled input.
 */
package com.lanmetro.wireiptv2.view.player;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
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
import com.google.android.gms.ads.AdRequest;

import app.channel.db.SeriesStreamDatabase;
import app.network.api.StreamUrlFetcher;
import app.callback.list.SyncCallback;
import app.ui.adapter.TrackListAdapter;
import app.ui.listener.BaseActivity;
import app.iptv.core.ui.player.AudioTrackInfo;
import app.iptv.core.ui.player.PlayerHelper;
import app.categories.AppConfig;
import app.categories.DialogHelper;
import app.categories.Logger;

import java.util.ArrayList;

public class PlayerSeriesActivity extends BaseActivity implements View.OnClickListener, SyncCallback
{
	public static final String TAG = PlayerSeriesActivity.class.getSimpleName();

	/**
	 * url is the base series address built in onCreate and ends with a slash; startTime, topTime
	 * and durationText are passed unchanged to every startPlayback call.
	 */
	public String url, extension, title, startTime, topTime, durationText;
	public int streamId, duration;
	/**
	 * Percentage from 0 to 100 supplied by the caller; playback resumes there only when it lies
	 * strictly between 5 and 95 and duration is positive.
	 */
	public float playPercentage;

	/**
	 * Counts key repeats of a held left/right key while the controls are hidden; onKeyUp turns the
	 * count into one seek and resets it to 0.
	 */
	public int seekSteps = 0;
	/**
	 * While true, the screen stays landscape, and onConfigurationChanged and onBackPressed skip
	 * their orientation handling.
	 */
	public boolean fullScreenOnly = true;
	public boolean showNavIcon = true;
	/**
	 * Set only by repeat events, so a single tap with no repeats seeks by exactly one step.
	 */
	public boolean seekPending = false;

	/**
	 * Used only for the OSD auto-hide; hideOsd and hideOsdDelayed clear every pending callback on
	 * it.
	 */
	public Handler handler;
	public PlayerHelper presenter;
	/**
	 * Non-null only while the audio track popup is showing, because its dismiss listener resets
	 * it; both key handlers check it and pass keys to default handling so the list can take them.
	 */
	public PopupWindow audioTrackPopup;

	/**
	 * When non-null, both retry actions replay this URL instead of requesting a new one;
	 * onStreamUrlReceiveFailed clears it.
	 */
	public String pendingUrl;

	/**
	 * The six OSD views below are shown together on Enter, hidden together in hideOsd, and read
	 * together in onBackPressed.
	 */
	@BindView(R.id.linear_layout_app_video_top_box) public LinearLayout mAppVideoTopBox;
	@BindView(R.id.relative_layout_app_video_bottom_box) public RelativeLayout mAppVideoBottomBox;
	@BindView(R.id.text_view_app_video_current_time) public TextView mAppVideoCurrentTime;
	@BindView(R.id.text_view_app_video_endtime) public TextView mAppVideoEndTime;
	@BindView(R.id.seek_bar_app_video) public SeekBar mAppVideoSeekBar;
	@BindView(R.id.relative_layout_video_loading_middle_layout) public RelativeLayout mMiddleLayout;
	@BindView(R.id.spin_kit_video_loading_spin_kit_view) public SpinKitView mVideoLoadingSpinKitView;
	@BindView(R.id.linearlayout_app_video_control_layout) public LinearLayout mControlLayout;
	@BindView(R.id.relativelayout_video_loading_popup_error) public RelativeLayout mAppVideoStatusLayout;
	@BindView(R.id.imageview_retry) public ImageView mRetryImageView;
	@BindView(R.id.exo_rew) public View mRewindButtonView;
	@BindView(R.id.exo_pause) public View mPauseButtonView;
	@BindView(R.id.exo_play) public View mPlayButtonView;
	@BindView(R.id.exo_ffwd) public View mForwardButtonView;
	@BindView(R.id.btn_audio_track) public View mAudioTrackButtonView;
	@BindView(R.id.btn_aspect_ratio) public View mAspectRatioView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);

		super.onCreate(savedInstanceState);

		context = PlayerSeriesActivity.this;
		// requestWindowFeature must run before setContentView, because the framework rejects
		// window feature requests once content has been added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_player_archive);
		// Binding has to follow setContentView, so that every @BindView field is looked up in the
		// inflated layout.
		ButterKnife.bind(this);
		//Initialize ads here
		adView = findViewById(R.id.adView);
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		/*
		 * Get Server details from Shared prefrenece
		 */
		SharedPreferences sharedPreferences = getSharedPreferences("shared_preference", 0);
		String userName = sharedPreferences.getString("username", "");
		String password = sharedPreferences.getString("password", "");
		String protocol = "http://";
		String serverURL = sharedPreferences.getString("server_url", "");
		String serverPort = sharedPreferences.getString("server_port", "");
		String allowedFormat = sharedPreferences.getString("allowed_format", "");

		handler = new Handler();
		Intent intent = getIntent();
		streamId = intent.getIntExtra("stream_id", 0);
		title = intent.getStringExtra("title");
		startTime = intent.getStringExtra("stream_start_time");
		topTime = intent.getStringExtra("stream_top_time");
		// durationText and duration read the same extra; when the extra is absent both become 0,
		// or "0" as text.
		durationText = String.valueOf(intent.getIntExtra("stream_duration", 0));
		extension = intent.getStringExtra("containerExtension");
		// The container extension from the intent wins; the allowed format from preferences is
		// used only when the intent gives none or an empty one.
		if (extension == null || extension.isEmpty()) {
			extension = allowedFormat;
		}
		playPercentage = intent.getFloatExtra("play_percentage", 0.0f);
		duration = intent.getIntExtra("stream_duration", 0);
		Logger.log(Log.DEBUG, true, TAG, new StringBuilder()
				.append("streamId=").append(streamId)
				.append(", title=").append(title)
				.append(", streamStartTime=").append(startTime)
				.append(", streamStopTime=").append(topTime)
				.append(", streamDuration=").append(durationText)
				.append(", extension=").append(extension)
				.append(", playPercentage=").append(playPercentage)
				.append(", duration=").append(duration)
				.toString());

		StringBuilder builder = new StringBuilder();
		builder.append(protocol)
				.append(serverURL)
				.append(":")
				.append(serverPort)
				.append("/series/")
				.append(userName)
				.append("/")
				.append(password)
				.append("/");
		url = builder.toString();



		seriesStreamDatabase = SeriesStreamDatabase.getInstance(this);
		// Every call below goes through the presenter, so it must be created here, after the views
		// are bound and before anything is configured.
		presenter = new PlayerHelper(this);
		Logger.log(Log.DEBUG, true, "s2", "hideSystemUi()");
		// Hide the system bars
		presenter.videoView.setSystemUiVisibility(4871);
		presenter.setTitle(title);
		Logger.log(Log.DEBUG, true, "s2", "setDefaultRetryTime() defaultRetryTime=3000");
		presenter.defaultRetryTime = 3000;
		Logger.log(Log.DEBUG, true, "s2", "setFullScreenOnly() fullScreenOnly= + fullScreenOnly");
		presenter.fullScreenOnly = fullScreenOnly;
		presenter.setFullScreen(fullScreenOnly);
		// Since fullScreenOnly is true here, this always requests landscape.
		presenter.activity.setRequestedOrientation(fullScreenOnly
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		Logger.log(Log.DEBUG, true, "s2", "setShowNavIcon() show=" + showNavIcon);
		// The query first selects a view by id and then applies the visibility to that selected
		// view.
		PlayerHelper.ViewQuery query = presenter.query;
		query.id(R.id.app_video_finish);
		query.visibility(showNavIcon ? View.VISIBLE : View.GONE);
		presenter.showOsd();
		Logger.log(Log.DEBUG, true, "s2", "setFullscreen()");
		IjkVideoView videoView = presenter.videoView;
		if (videoView != null) {
			videoView.enterFullscreen();
		}
		// Chooses between fetching a play URL from the API, which continues in onStreamUrlReceived
		// or onStreamUrlReceiveFailed, and playing the preference-built URL at once.
		if (isLoggedInCheckDone) {
			mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
			streamUrlFetcher = new StreamUrlFetcher(this,this);
			streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
		} else {
			presenter.setTitle(title);
			presenter.startPlayback(url, streamId, extension, startTime, topTime, durationText);
			//Go to last play percentage
			if (playPercentage > 5.0f &&
					playPercentage < 95.0f &&
					duration > 0) {
				// For example, a duration of 3000 with a playPercentage of 40 gives position
				// (int)(3000 * 40 / 100) = 1200.
				int position = (int) (duration * playPercentage / 100.0f);
				presenter.seekTo(position, false);
			}
			presenter.seekCounter = 0;
		}
	}

	@Override
	public void onPause() {
		Logger.log(Log.DEBUG, true, TAG, "onPause()");
		Logger.log(Log.DEBUG, true, "s2", "onPause()");
		System.currentTimeMillis();
		presenter.show(0);
		// Pauses and stores the position only when the presenter status is 2; live streams keep no
		// position, because onResume restarts them from 0.
		if (presenter.status == 2) {
			presenter.videoView.pause();
			if (!presenter.isLive) {
				presenter.currentPosition = presenter.videoView.getCurrentPosition();
			}
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.log(Log.DEBUG, true, TAG, "onResume()");
		super.onResume();
		Logger.log(Log.DEBUG, true, "s2", "hideSystemUi()");
		presenter.videoView.setSystemUiVisibility(4871);
		Logger.log(Log.DEBUG, true, "s2", "onResume()");
		// Mirrors onPause: in status 2, a live stream seeks to 0, and other streams seek back to
		// the stored position when it is above 0; playback then restarts.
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
		//Save playback percentage from the current position and duration
		int duration = presenter.videoView.getDuration();
		Logger.log(Log.DEBUG, true, "s2", "getDuration() " + duration);
		int position = presenter.videoView.getCurrentPosition();
		Logger.log(Log.DEBUG, true, "s2", "getCurrentPosition() " + position);
		//calculate percentage
		float percentage = 100.0f * position / duration;
		saveLastPlayPositionPercentage(duration, position, percentage);
		//Ask the fragments to refresh their views
		Intent intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
		context.sendBroadcast(intent);
		presenter.release();

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.log(Log.DEBUG, true, TAG, "onConfigurationChanged() newConfig=" + newConfig);

		super.onConfigurationChanged(newConfig);
		final PlayerHelper playerPresenter = presenter;
		Logger.log(Log.DEBUG, true, "s2", "onConfigurationChanged() newConfig=" + newConfig);
		// The portrait flag is stored on the presenter even when no layout update follows.
		final boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
		playerPresenter.portrait = portrait;
		Logger.log(Log.DEBUG, true, "s2", "doOnConfigurationChanged() portrait=" + portrait);
		// Only relevant when the player may rotate; the update is posted to the presenter's
		// handler, so it runs after this callback returns.
		if (playerPresenter.videoView != null && !playerPresenter.fullScreenOnly) {
			playerPresenter.handler.post(() -> playerPresenter.updateOrientation(portrait));
			playerPresenter.orientationEventListener.enable();
		}
	}

	@Override
	public void onBackPressed() {
		Logger.log(Log.DEBUG, true, TAG, "onBackPressed()");
		// The OSD counts as visible if any one of the six views is visible, so the first back
		// press only hides the controls.
		boolean isOsdVisible = (mAppVideoTopBox.getVisibility() == View.VISIBLE
				|| mAppVideoBottomBox.getVisibility() == View.VISIBLE
				|| mAppVideoCurrentTime.getVisibility() == View.VISIBLE
				|| mAppVideoEndTime.getVisibility() == View.VISIBLE
				|| mAppVideoSeekBar.getVisibility() == View.VISIBLE
				|| mControlLayout.getVisibility() == View.VISIBLE);
		Logger.log(Log.DEBUG, true, TAG, new StringBuilder().append("isOsdVisible() ").append(isOsdVisible)
				.append(", " + "mAppVideoTopBox=").append(mAppVideoTopBox.getVisibility() == View.VISIBLE)
				.append(", mAppVideoBottomBox=").append(mAppVideoBottomBox.getVisibility() == View.VISIBLE)
				.append(", mAppVideoCurrentTime=").append(mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
				.append(", mAppVideoCurrentTime=").append(mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
				.append(", mAppVideoEndTime=").append(mAppVideoEndTime.getVisibility() == View.VISIBLE)
				.append(", mAppVideoSeekBar=").append(mAppVideoSeekBar.getVisibility() == View.VISIBLE)
				.append(", mControlLayout=").append(mControlLayout.getVisibility() == View.VISIBLE)
				.toString());
		if (isOsdVisible) {
			hideOsd();
		} else {
			if (presenter != null) {
				Logger.log(Log.DEBUG, true, "s2", "onBackPressed()");
				// With rotation allowed, back in landscape switches to portrait instead of
				// leaving; a later back press in portrait finishes the activity.
				if (!presenter.fullScreenOnly
						&& presenter.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					presenter.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					return;
				}
			}
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.log(Log.DEBUG, true, TAG, "onKeyDown() keyCode=" + keyCode + ", event=" + event);
		// While the audio popup is open, its list receives the keys through default handling.
		if (audioTrackPopup != null) {
			return super.onKeyDown(keyCode, event);
		}
		// The first key-down of a press has repeat count 0, and only later auto-repeats count
		// toward seekSteps.
		boolean firstPressed = (event.getRepeatCount() == 0);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				// Left and right are always consumed here; the seek itself happens in onKeyUp. For
				// example, holding right long enough for four repeats gives seekSteps 4 and, on
				// release, fastForward(4).
				if (!firstPressed && mControlLayout.getVisibility() != View.VISIBLE) {
					seekPending = true;
					seekSteps++;
					return true;
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Both directions share one counter, so the direction is decided by the key that is
			// released.
			case KeyEvent.KEYCODE_CHANNEL_UP:
				if (!firstPressed && mControlLayout.getVisibility() != View.VISIBLE) {
					seekPending = true;
					seekSteps++;
					return true;
				}
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.log(Log.DEBUG, true, TAG, "onKeyUp() keyCode=" + keyCode + ", event=" + event);
		if (audioTrackPopup != null) {
			return super.onKeyUp(keyCode, event);
		}

		// With the controls visible, keys run the visible buttons and move focus between them,
		// instead of seeking directly.
		if (mControlLayout.getVisibility() == View.VISIBLE) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_MEDIA_STOP:
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					if (presenter.isPlaying()) {
						Logger.log(Log.DEBUG, true, "s2", "pause()");
						presenter.videoView.pause();
						setControlsAsPauseState();
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
					mForwardButtonView.performClick();
					return true;
				case KeyEvent.KEYCODE_MEDIA_REWIND:
				case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
					mRewindButtonView.performClick();
					return true;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (!presenter.isPlaying()) {
						Logger.log(Log.DEBUG, true, "s2", "start()");
						// Restart playback when it has ended, otherwise resume
						if (presenter.status == 5 && !presenter.videoView.isPlaying()) {
							presenter.startPlayback(presenter.url, presenter.streamId, presenter.extension, "", "", "");
						} else {
							presenter.videoView.start();
						}
						setControlsAsPlayState();
					}
					break;
				// Focus moves left across aspect ratio, rewind, pause or play, forward and audio
				// track, and stops at the left end without wrapping.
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
				// Same order moving right, stopping at the audio track button.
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
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (mAppVideoSeekBar.isFocused()) {
						if (presenter.isPlaying()) {
							mPauseButtonView.requestFocus();
						} else {
							mPlayButtonView.requestFocus();
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					// Up from any of the six control buttons moves focus to the seek bar; down
					// from the seek bar returns to whichever of pause or play is shown.
					if (mAspectRatioView.isFocused() || mRewindButtonView.isFocused() || mPauseButtonView.isFocused() || mPlayButtonView.isFocused() || mForwardButtonView.isFocused() || mAudioTrackButtonView.isFocused()) {
						mAppVideoSeekBar.requestFocus();
					}
					break;
				default:
					// Unhandled keys still restart the auto-hide countdown before default
					// handling.
					hideOsdDelayed();
					return super.onKeyUp(keyCode, event);
			}

			// Every key handled while the controls are visible restarts the 7-second countdown.
			hideOsdDelayed();
		} else {
			switch (keyCode) {
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					presenter.togglePlayPause();
					break;
				case KeyEvent.KEYCODE_CHANNEL_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// A held key seeks by its accumulated repeat count and resets both fields; a
					// plain tap seeks one step.
					if (seekPending) {
						rewind(seekSteps);
						seekPending = false;
						seekSteps = 0;
					} else {
						rewind(1);
					}
					return true;
				case KeyEvent.KEYCODE_CHANNEL_UP:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (seekPending) {
						fastForward(seekSteps);
						seekPending = false;
						seekSteps = 0;
					} else {
						fastForward(1);
					}
					return true;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					// Shows the full OSD, starts the auto-hide countdown, and focuses whichever of
					// pause or play matches the current playback state.
					Logger.log(Log.DEBUG, true, TAG, "showOsd()");
					presenter.showOsd();
					mAppVideoTopBox.setVisibility(View.VISIBLE);
					mAppVideoBottomBox.setVisibility(View.VISIBLE);
					mAppVideoCurrentTime.setVisibility(View.VISIBLE);
					mAppVideoEndTime.setVisibility(View.VISIBLE);
					mAppVideoSeekBar.setVisibility(View.VISIBLE);
					mControlLayout.setVisibility(View.VISIBLE);
					hideOsdDelayed();

					// Keeps focus off the retry button of the error layout while the OSD is shown;
					// hideOsd gives focus back to it.
					if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
						//Popup Error interface is on
						//Do not focus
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
	 * Seeks only while playing, so presses while paused are ignored. Each step is -0.2 passed to
	 * seekBy; for example, count 3 gives seekBy(-0.6f).
	 */
	public final void rewind(int count) {
		Logger.log(Log.DEBUG, true, TAG, "rewind() count=" + count);

		if (presenter.isPlaying()) {
			presenter.seekBy(count * -0.2f);
			presenter.seekCounter = 0;
			presenter.isDragging = false;
		}
	}

	/**
	 * Same as rewind in the forward direction: count 2 gives seekBy(0.4f).
	 */
	public final void fastForward(int count) {
		Logger.log(Log.DEBUG, true, TAG, "fastForward() count=" + count);
		if (presenter.isPlaying()) {
			presenter.seekBy(count * 0.2f);
			presenter.seekCounter = 0;
			presenter.isDragging = false;
		}
	}

	/**
	 * Hides all six OSD views and the presenter's controls, then drops any queued auto-hide so it
	 * cannot fire again.
	 */
	public final void hideOsd() {
		Logger.log(Log.DEBUG, true, TAG, "hideOsd()");

		mAppVideoBottomBox.setVisibility(View.GONE);
		mAppVideoCurrentTime.setVisibility(View.GONE);
		mAppVideoEndTime.setVisibility(View.GONE);
		mAppVideoSeekBar.setVisibility(View.GONE);
		mAppVideoTopBox.setVisibility(View.GONE);
		mControlLayout.setVisibility(View.GONE);

		// With the controls gone, the retry button is made focusable and focused, so the D-pad can
		// still reach it.
		if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
			//Popup Error interface is on
			//Give focus
			mRetryImageView.setFocusable(true);
			mRetryImageView.requestFocus();
		}

		presenter.hideControls();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Clears presenter message 2 and any pending hide before posting a new one, so each call
	 * restarts a full 7000 ms countdown rather than adding another one.
	 */
	public void hideOsdDelayed() {
		Logger.log(Log.DEBUG, true, TAG, "hideOsdDelayed()");
		presenter.handler.removeMessages(2);
		handler.removeCallbacksAndMessages(null);
		AppConfig.getConnectTimeout();
		handler.postDelayed(this::hideOsd, 7000);
	}

	/**
	 * Builds the popup only when the video view reports at least one audio track; in every case
	 * the OSD is hidden afterwards.
	 */
	private void showAudioTrackPopup() {
		Logger.log(Log.DEBUG, true, TAG, "showAudioTrackPopup()");
		Logger.log(Log.DEBUG, true, "s2", "getAudioLanugageTracks()");
		IjkVideoView videoView = presenter.videoView;
		final ArrayList<AudioTrackInfo> tracks = videoView != null ? videoView.getAudioLanugageTracks() : null;
		if (tracks != null && tracks.size() != 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popup = inflater.inflate(R.layout.dialog_audio_track, null);
			ListView listView = popup.findViewById(R.id.listview_audio_track);
			TrackListAdapter adapter = new TrackListAdapter(context, tracks);
			listView.setAdapter(adapter);
			listView.setSelector(R.drawable.theme_selector_osd_list_item);
			listView.setOnItemClickListener((parent, view, position, id) -> {
				onAudioTrackSelected(adapter, parent, view, position, id);
			});

			audioTrackPopup = new PopupWindow(PlayerSeriesActivity.this);
			audioTrackPopup.setContentView(popup);
			audioTrackPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			audioTrackPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A focusable popup takes key events away from the activity while it is open.
			audioTrackPopup.setFocusable(true);
			audioTrackPopup.setBackgroundDrawable(new BitmapDrawable());
			// Clearing the field on dismiss lets the key handlers work normally again.
			audioTrackPopup.setOnDismissListener(() -> audioTrackPopup = null);

			audioTrackPopup.showAtLocation(popup, Gravity.CENTER, 0, 0);
		}
		hideOsd();
	}

	/**
	 * Compares the track index stored in the adapter with the currently selected one, and swaps
	 * tracks only when they differ; the popup is dismissed either way.
	 */
	public void onAudioTrackSelected(
			TrackListAdapter adapter,
			AdapterView<?> parent,
			View view,
			int position,
			long id) {

		// 2 is the audio track type
		int currentAudioTrack = presenter.getSelectedTrack(2);
		int selectedAudioTrack = adapter.tracks.get(position).index;
		Logger.log(Log.DEBUG, true, TAG, new StringBuilder()
				.append("currentAudioTrack=").append(currentAudioTrack)
				.append(", selectedAudioTrack=").append(selectedAudioTrack)
				.toString());
		if (currentAudioTrack != selectedAudioTrack) {
			presenter.deselectTrack(currentAudioTrack);
			presenter.selectTrack(selectedAudioTrack);
		}
		if (audioTrackPopup != null) {
			audioTrackPopup.dismiss();
		}
	}

	/**
	 * Upserts one row per stream id under the database lock. When matching rows exist, the loop
	 * leaves rowId at the last row's id and only that row is updated; otherwise a new row is
	 * inserted through the writable database.
	 */
	private void saveLastPlayPositionPercentage(int duration, int position, float Percentage) {
		Logger.log(Log.DEBUG, true, TAG, new StringBuilder().append("saveLastPlayPositionPercentage() duration=") .append(duration) .append(", position=") .append(position) .append(", playPercentage=") .append(Percentage) .toString());

		if (duration <= 0) {
			return;
		}
		SeriesStreamDatabase database = seriesStreamDatabase;
		String id = String.valueOf(streamId);
		Logger.log(Log.DEBUG, true, SeriesStreamDatabase.TAG, "updateStreamPlayStatus() streamId=" + id
				+ ", percentage=" + Percentage + ", duration=" + duration);
		synchronized (database.lock) {
			// try-with-resources closes the database when the block ends; SQLite errors are
			// printed and otherwise ignored.
			try (SQLiteDatabase readableDatabase = database.getReadableDatabase()) {
				Cursor cursor = readableDatabase.rawQuery("SELECT  * FROM series_play_status WHERE stream_id_series_play_status='"
						+ id + "'", null);
				if (cursor != null) {
					//---use ContentValues object to store the values to
					// be updated---
					ContentValues values = new ContentValues();
					if (cursor.moveToFirst()) {
						String rowId;
						do {
							rowId = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_series_play_status"))));
						} while (cursor.moveToNext());
						if (!rowId.equals("")) {
							values.put("play_percentage_series_play_status", Percentage);
							values.put("duration_series_play_status", duration);
							readableDatabase.update("series_play_status", values,
									"id_series_play_status= ?", new String[]{rowId});
							Logger.log(Log.DEBUG, true, SeriesStreamDatabase.TAG, "updateStreamPlayStatus() Updated entry!");
						}
					} else {
						values.put("stream_id_series_play_status", id);
						values.put("play_percentage_series_play_status", Percentage);
						values.put("duration_series_play_status", duration);
						try (SQLiteDatabase writableDatabase = database.getWritableDatabase()) {
							writableDatabase.insert("series_play_status", null, values);
						}
						Logger.log(Log.DEBUG, true, SeriesStreamDatabase.TAG, "updateStreamPlayStatus() Added new entry!");
					}
					cursor.close();
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Swaps the shown button to pause and focuses it, so D-pad focus never rests on a hidden view.
	 */
	public final void setControlsAsPlayState() {
		Logger.log(Log.DEBUG, true, TAG, "setControlsAsPlayState()");
		mPlayButtonView.setVisibility(View.GONE);
		mPauseButtonView.setVisibility(View.VISIBLE);
		mPauseButtonView.requestFocus();
		mPauseButtonView.setFocusable(true);
	}

	/**
	 * The reverse of setControlsAsPlayState: play is shown and focused.
	 */
	public final void setControlsAsPauseState() {
		Logger.log(Log.DEBUG, true, TAG, "setControlsAsPauseState()");
		mPauseButtonView.setVisibility(View.GONE);
		mPlayButtonView.setVisibility(View.VISIBLE);
		mPlayButtonView.requestFocus();
		mPlayButtonView.setFocusable(true);
	}

	@Override
	@OnClick({R.id.btn_aspect_ratio, R.id.btn_audio_track, R.id.exo_ffwd, R.id.exo_pause,
			R.id.exo_play, R.id.exo_rew, R.id.imageview_retry})
	public void onClick(View view) {
		Logger.log(Log.DEBUG, true, TAG, "onClick() view=" + view);
		switch (view.getId()) {
			case R.id.exo_rew:
				rewind(1);
				break;
			case R.id.exo_pause:
				Logger.log(Log.DEBUG, true, "s2", "pause()");
				presenter.videoView.pause();
				setControlsAsPauseState();
				break;
			case R.id.exo_play:
				// While the error layout is showing, the play button acts exactly like the retry
				// button below; otherwise it toggles playback.
				if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
					mAppVideoStatusLayout.setVisibility(View.GONE);
					mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
					if (isLoggedInCheckDone) {
						if (pendingUrl != null) {
							//Try playing again
							startApixPlay(pendingUrl);
						} else {
							//Restart API call
							mAppVideoStatusLayout.setVisibility(View.GONE);
							mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
							streamUrlFetcher.fetchStreamPlayUrl(macAddress,streamId);
						}
					} else {
						//Retry playing the file if you can
						presenter.setTitle(title);
						presenter.startPlayback(url, streamId, extension, startTime, topTime, durationText);
						presenter.seekCounter = 0;
					}
				} else {
					presenter.togglePlayPause();
					setControlsAsPlayState();
				}
				break;
			case R.id.exo_ffwd:
				fastForward(1);
				break;
			// Returns early, skipping the countdown at the end, because showAudioTrackPopup
			// already hides the OSD.
			case R.id.btn_audio_track:
				showAudioTrackPopup();
				return;
			case R.id.btn_aspect_ratio:
				Logger.log(Log.DEBUG, true, "s2", "toggleAspectRatio()");
				if (presenter.videoView != null) {
					LinearLayout aspectRatioLayout = (LinearLayout) presenter.activity.findViewById(R.id.ll_aspect_ratio);
					TextView aspectRatioText = (TextView) presenter.activity.findViewById(R.id.app_aspect_ratio_text);
					// Switch to the next aspect ratio
					int aspectRatio = presenter.videoView.toggleAspectRatio();
					switch (aspectRatio) {
						case 0:
							aspectRatioText.setText(presenter.activity.getString(R.string.label_aspect_ratio_fit_screen));
							break;
						case 1:
							aspectRatioText.setText(presenter.activity.getString(R.string.label_aspect_ratio_fill_screen));
							break;
						case 2:
							aspectRatioText.setText(presenter.activity.getString(R.string.label_aspect_ratio_original_size));
							break;
						case 3:
							aspectRatioText.setText(presenter.activity.getString(R.string.label_aspect_ratio_fit_screen_with_scaling));
							break;
						case 4:
							aspectRatioText.setText(presenter.activity.getString(R.string.label_aspect_ratio_16_9));
							break;
						case 5:
							aspectRatioText.setText(presenter.activity.getString(R.string.label_aspect_ratio_4_3));
							break;
					}
					aspectRatioLayout.setVisibility(View.VISIBLE);
					new Handler().postDelayed(() -> PlayerHelper.hideView(aspectRatioLayout), 3000L);
				}
				break;
			case R.id.imageview_retry:
				mAppVideoStatusLayout.setVisibility(View.GONE);
				mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
				// On the API path, the retry replays pendingUrl when one is set and otherwise
				// requests a fresh URL; on the other path, it replays the preference-built URL.
				if (isLoggedInCheckDone) {
					if (pendingUrl != null) {
						//Try playing again
						startApixPlay(pendingUrl);
					} else {
						//Restart API call
						mAppVideoStatusLayout.setVisibility(View.GONE);
						mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
						streamUrlFetcher.fetchStreamPlayUrl(macAddress,streamId);
					}
				} else {
					//Retry playing the file if you can
					presenter.setTitle(title);
					presenter.startPlayback( url, streamId, extension, startTime, topTime, durationText);
					presenter.seekCounter = 0;
				}
				break;
			default:
				return;
		}
		// Every handled button except the audio track button restarts the OSD countdown.
		hideOsdDelayed();
	}


	@Override
	public void onStreamUrlReceiveFailed() {
		Logger.log(Log.DEBUG, true, TAG, "onStreamUrlReceiveFailed()");
		// Fetches again while retries remain, decrementing the count. For example, with retryCount
		// 2, the next two failures each fetch again and the third shows the error; the count is
		// then reset to 5 for the next manual retry.
		if (retryCount > 0) {
			retryCount--;
			streamUrlFetcher.fetchStreamPlayUrl(macAddress,streamId);
		} else {
			retryCount = 5;
			pendingUrl = null;
			mVideoLoadingSpinKitView.setVisibility(View.GONE);
			mAppVideoStatusLayout.setVisibility(View.VISIBLE);
			DialogHelper.showErrorDialog(context, getResources().getString(R.string.msg_error_failed_to_get_stream_url), null);
		}

	}

	/**
	 * This callback and the two below only log; they change no playback state.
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
	public void onError(String str) {
		Logger.log(Log.DEBUG, true, TAG, "onPresenterCallFailed() str=" + str);
	}

	@Override
	public void onStreamUrlReceived(String url) {
		Logger.log(Log.DEBUG, true, TAG, "onStreamUrlReceived() url=" + url);
		startApixPlay(url);
	}

	/**
	 * Plays a URL delivered by the API the same way onCreate plays the preference-built one,
	 * including the resume seek; it also clears isDragging.
	 */
	public final void startApixPlay(String url) {
		Logger.log(Log.DEBUG, true, TAG, "startApixPlay() url=" + url);
		//Set title
		presenter.setTitle(title);
		//Start Playback
		presenter.startPlayback(url, streamId, extension, startTime, topTime, durationText);
		//Go to last play percentage
		if (playPercentage > 5.0f &&
				playPercentage < 95.0f &&
				duration > 0) {
			int position = (int) (duration * playPercentage / 100.0f);
			presenter.seekTo(position, false);
		}
		//Reset retry count
		presenter.seekCounter = 0;
		presenter.isDragging = false;
	}
}
