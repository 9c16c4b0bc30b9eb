/*
 * Drives one video view per activity. play, startPlayback and setUrl build an address and pass it
 * to open, which shows the loading view and starts playback. The video view's prepared, info,
 * completion and error callbacks move status between the STATUS_ values and switch the loading and
 * error views. A main-thread Handler runs three timed jobs: a once-a-second progress refresh while
 * the controls show, the hiding of the controls after a timeout, and reopening the last address
 * after a live error. Construct the helper after setContentView, since the constructor looks up
 * views, and call release when the screen goes away.
 */
package app.iptv.core.ui.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.player.IjkVideoView;

import app.categories.Logger;

import java.util.Locale;

/**
 * The player controller shared by the five player screens: it plays a stream in the layout's
 * IjkVideoView (id video_view), shows and hides the on-screen controls of the player layouts
 * (app_video_top_box, controls, app_video_bottom_box with time and seek bar), keeps the loading
 * and error views (app_video_loading, app_video_status) in step with the player, and retries a
 * live stream after an error.
 */
public class PlayerHelper {
    public static final String TAG = PlayerHelper.class.getSimpleName();

    /**
     * Set by this class as follows: ERROR on a failure or the end of a live stream, LOADING in
     * open, PLAYING on prepare or start, PAUSE from togglePlayPause, COMPLETED at the end of a
     * stream.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_COMPLETED = 5;

    /**
     * These are the handler's message codes. Each kind is removed before it is posted again, which
     * keeps duplicates from piling up.
     */
    public static final int MESSAGE_SHOW_PROGRESS = 1;
    public static final int MESSAGE_FADE_OUT = 2;
    public static final int MESSAGE_RESTART_PLAY = 5;

    public final Activity activity;
    public final IjkVideoView videoView;
    /**
     * Runs on the main looper, so message handling touches views on the UI thread.
     */
    public final Handler handler;
    /**
     * release disables this listener.
     */
    public final OrientationEventListener orientationEventListener;
    public final ViewQuery query;
    public final SeekBar seekBar;
    /**
     * When true, play(url, id, ext) plays url as given: it is already the whole stream address.
     */
    public final boolean urlIsComplete;

    /**
     * When true, the orientation listener leaves the requested orientation alone.
     */
    public boolean fullScreenOnly;
    public boolean portrait = true;
    /**
     * Only ever set to true by this class. Once a stream reports no duration, later streams on the
     * same helper keep live behaviour: no bottom controls, no seeking, and retries on error.
     */
    public boolean isLive;
    /**
     * Delay in ms before a live stream is reopened after an error; 0 or less turns retries off.
     */
    public long defaultRetryTime;
    /**
     * How long, in ms, shown controls stay up before they hide.
     */
    public int defaultTimeout = 3000;
    public int status = STATUS_IDLE;
    /**
     * The arguments of the last play(), as given, so callers can play them again.
     */
    public String url;
    public int streamId;
    public String extension;
    /**
     * The address last opened.
     */
    public String playingUrl;
    public int currentPosition;
    public int seekCounter;
    /**
     * True while the user drags the seek bar; the progress updates wait meanwhile.
     */
    public boolean isDragging;
    /**
     * show only changes visibilities while this is false.
     */
    public boolean isShowing;
    public int channelIndex;

    public PlayerHelper(Activity activity) {
        this(activity, false);
    }

    public PlayerHelper(Activity activity, boolean urlIsComplete) {
        this.activity = activity;
        this.urlIsComplete = urlIsComplete;
        this.query = new ViewQuery();
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_SHOW_PROGRESS:
                        // The refresh repeats every second only while the controls are shown and
                        // no drag is under way; show and onStopTrackingTouch restart it.
                        updateProgress();
                        if (isShowing && !isDragging) {
                            sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
                        }
                        break;
                    case MESSAGE_FADE_OUT:
                        hide();
                        break;
                    case MESSAGE_RESTART_PLAY:
                        // Posted by onError to retry a live stream; it reopens the last address.
                        replay();
                        break;
                }
            }
        };
        this.videoView = activity.findViewById(R.id.video_view);
        // The listeners are set before any play call so the first stream's prepare and error
        // callbacks are not missed.
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(mp -> onCompletion());
        videoView.setOnErrorListener((mp, what, extra) -> onError(what, extra));
        videoView.setOnInfoListener(this::onInfo);
        this.orientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Once the device is turned to the orientation the user asked for, the sensor
                // takes over again
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330
                        || (orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
                    // The accepted ranges are the 30-degree bands around 0, 90 and 270. 180 is not
                    // among them, and -1 (device lying flat) fails every test.
                    if (!fullScreenOnly) {
                        PlayerHelper.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    // Disabling after the first match means the listener reacts only once per
                    // enable.
                    disable();
                }
            }
        };
        this.seekBar = activity.findViewById(R.id.app_video_seekBar);
        if (seekBar != null) {
            // Progress runs from 0 to 1000, so a position is duration * progress / 1000: progress
            // 250 on a 600000 ms stream is 150000 ms.
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // The long cast keeps the product from overflowing an int: a two-hour
                        // stream is 7200000 ms, and times 1000 that exceeds Integer.MAX_VALUE.
                        int position = (int) ((long) videoView.getDuration() * progress / 1000);
                        query.id(R.id.app_video_currentTime).text(formatTime(position));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    isDragging = true;
                    // show(0) keeps the controls up with no hide timer during the drag. The
                    // refresh is stopped so it does not move the thumb under the finger.
                    show(0);
                    handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    // For a live stream the drop changes nothing except the displayed time.
                    if (!isLive) {
                        videoView.seekTo((int) ((long) videoView.getDuration() * bar.getProgress() / 1000));
                    }
                    isDragging = false;
                    // Restarts the hide timer. The refresh resumes one second later.
                    show(defaultTimeout);
                    handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
                }
            });
        }
        // The close button finishes the activity.
        query.id(R.id.app_video_finish).clicked(v -> activity.finish());
        // Controls, loading and error views all start hidden; open shows the loading view.
        hideAll();
    }

    public void setTitle(CharSequence title) {
        query.id(R.id.app_video_title).text(title);
    }

    public void setChannelIndex(int index) {
        channelIndex = index;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    /**
     * Plays url + streamId + "." + extension (url alone when the URL is complete).
     */
    public void play(String url, int streamId, String extension) {
        this.url = url;
        this.streamId = streamId;
        this.extension = extension;
        // The base, id and extension "base/", 42 and "mp4" open "base/42.mp4".
        open(urlIsComplete ? url : url + streamId + "." + extension);
    }

    /**
     * Plays url + id + "." + extension, or with a start time the catch-up address
     * url + minutes + "/" + start + "/" + id + "." + extension, minutes being the last argument.
     */
    public void startPlayback(String url, int streamId, String extension, String start, String duration, String minutes) {
        if (start == null || start.isEmpty() || urlIsComplete) {
            play(url, streamId, extension);
            return;
        }
        this.url = url;
        this.streamId = streamId;
        this.extension = extension;
        // With url "base/", minutes "60", start S, id 42 and extension "ts", the address opened is
        // "base/60/S/42.ts".
        open(url + minutes + "/" + start + "/" + streamId + "." + extension);
    }

    /**
     * Plays the address as given.
     */
    public void setUrl(String url) {
        // Only url is updated; streamId and extension keep the values from the previous play.
        this.url = url;
        open(url);
    }

    private void open(String path) {
        Logger.log(Log.DEBUG, true, TAG, "open() path=" + path);
        // A pending live retry is dropped so it cannot reopen the old address over the new one.
        handler.removeMessages(MESSAGE_RESTART_PLAY);
        // Saved before opening so that replay and the retry reopen exactly this address.
        playingUrl = path;
        status = STATUS_LOADING;
        // The error view goes off, and the loading view stays on until onPrepared or a
        // buffering-end info hides it.
        query.id(R.id.app_video_status).gone();
        query.id(R.id.app_video_loading).visible();
        videoView.setVideoPath(path);
        videoView.start();
    }

    private void replay() {
        if (playingUrl != null) {
            open(playingUrl);
        }
    }

    /**
     * Resumes playback, or plays the last address again after an error or the end.
     */
    public void play() {
        // After an error or the end of the stream, the address is opened again rather than
        // resumed.
        if (status == STATUS_ERROR || status == STATUS_COMPLETED) {
            replay();
        } else {
            videoView.start();
            status = STATUS_PLAYING;
        }
    }

    public void togglePlayPause() {
        // COMPLETED replays the stream. Otherwise the video view's own playing state decides, not
        // status.
        if (status == STATUS_COMPLETED) {
            replay();
        } else if (videoView.isPlaying()) {
            videoView.pause();
            status = STATUS_PAUSE;
        } else {
            videoView.start();
            status = STATUS_PLAYING;
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void showOsd() {
        show(defaultTimeout);
    }

    /**
     * Shows the controls (with time and seek bar unless live) and hides them after timeout ms;
     * 0 keeps them.
     */
    public void show(int timeout) {
        // Visibilities change only on the first show; later calls just reset the timers.
        if (!isShowing) {
            query.id(R.id.app_video_top_box).visible();
            query.id(R.id.controls).visible();
            if (!isLive) {
                showBottomControl(true);
            }
            isShowing = true;
        }
        // The progress refresh runs at once and then repeats every second through the handler.
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        handler.removeMessages(MESSAGE_FADE_OUT);
        // The new hide replaces any pending one, so each show extends the time. With 0 no hide is
        // posted, and the controls stay until hideControls or a later show with a timeout.
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
        }
    }

    /**
     * Leaves the handler alone, so a refresh already queued still runs once and then stops because
     * isShowing is false.
     */
    private void hide() {
        query.id(R.id.app_video_top_box).gone();
        query.id(R.id.controls).gone();
        showBottomControl(false);
        isShowing = false;
    }

    /**
     * Hides the controls and stops the progress updates and the pending hide.
     */
    public void hideControls() {
        hide();
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        handler.removeMessages(MESSAGE_FADE_OUT);
    }

    private void hideAll() {
        hide();
        query.id(R.id.app_video_loading).gone();
        query.id(R.id.app_video_status).gone();
    }

    /**
     * Each view is looked up by id; a layout that lacks one of them just skips it.
     */
    private void showBottomControl(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        query.id(R.id.app_video_bottom_box).visibility(visibility);
        query.id(R.id.app_video_currentTime).visibility(visibility);
        query.id(R.id.app_video_endTime).visibility(visibility);
        query.id(R.id.app_video_seekBar).visibility(visibility);
    }

    private void updateProgress() {
        // While the user drags, the thumb and the time shown follow the finger.
        if (isDragging) {
            return;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // A duration of 0 or less (live, or not yet prepared) leaves the bar alone and avoids
        // dividing by zero. 1000L keeps the product in long range.
        if (seekBar != null && duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
        query.id(R.id.app_video_currentTime).text(formatTime(position));
        query.id(R.id.app_video_endTime).text(formatTime(duration));
    }

    public static String formatTime(int ms) {
        // Negative times print as 00:00. 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s and
        // "1:02:05"; 65000 ms gives "01:05".
        int totalSeconds = Math.max(ms, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private void onPrepared(MediaPlayer mp) {
        // A duration of 0 or less is taken to mean a live stream.
        if (videoView.getDuration() <= 0) {
            isLive = true;
        }
        status = STATUS_PLAYING;
        query.id(R.id.app_video_loading).gone();
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            query.id(R.id.app_video_loading).visible();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            query.id(R.id.app_video_loading).gone();
        }
        return true;
    }

    private void onCompletion() {
        status = STATUS_COMPLETED;
        // The end of a live stream is treated as an error, so the retry timer reopens it.
        if (isLive) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean onError(int what, int extra) {
        Logger.log(Log.DEBUG, true, TAG, "onError() what=" + what + ", extra=" + extra);
        status = STATUS_ERROR;
        query.id(R.id.app_video_loading).gone();
        query.id(R.id.app_video_status).visible();
        // Only live streams retry. After a VOD error the error view stays until play() opens the
        // address again.
        if (isLive && defaultRetryTime > 0) {
            handler.removeMessages(MESSAGE_RESTART_PLAY);
            handler.sendEmptyMessageDelayed(MESSAGE_RESTART_PLAY, defaultRetryTime);
        }
        return true;
    }

    /**
     * Hides or shows the action bar and the status bar.
     */
    public void setFullScreen(boolean fullScreen) {
        // Only AppCompat activities have a support action bar; other activities just get the
        // window flag.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (fullScreen) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Lays the player out for the orientation: full screen in landscape, a 16:9 box in portrait.
     */
    public void updateOrientation(boolean portrait) {
        setFullScreen(!portrait);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        if (params != null) {
            // Portrait height is width * 9 / 16 in whole pixels: a 1080-pixel-wide screen gives
            // 607.
            params.height = portrait ? activity.getResources().getDisplayMetrics().widthPixels * 9 / 16
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(params);
        }
    }

    public int getScreenOrientation() {
        // Any configuration other than portrait, including square or undefined, maps to landscape.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Seeks to ms (held by the video view until the stream is prepared).
     */
    public void seekTo(int ms, boolean showOsd) {
        videoView.seekTo(ms);
        if (showOsd) {
            show(defaultTimeout);
        }
    }

    /**
     * Seeks by a share (-1 to 1) of the rest of the stream, at most 100 s either way.
     */
    public void seekBy(float percent) {
        // Live streams and shares outside -1 to 1 are ignored.
        if (isLive || percent > 1 || percent < -1) {
            return;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // The step is the share of the remaining time, capped at 100 s. With 20 s left, 0.5 moves
        // forward 10 s and -0.5 moves back 10 s, so a backward step also depends on the time left,
        // not the time played.
        long delta = (long) (Math.min(100 * 1000, duration - position) * percent);
        // Clamped to 0..duration, so a backward step past the start lands at 0.
        long newPosition = Math.max(0, Math.min(duration, position + delta));
        videoView.seekTo((int) newPosition);
        // Only the bottom controls are shown, with no hide timer and isShowing unchanged. The
        // refresh therefore runs once and repeats only if the full controls are up.
        showBottomControl(true);
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
    }

    public int getSelectedTrack(int trackType) {
        return videoView.getSelectedTrack(trackType);
    }

    public void deselectTrack(int index) {
        videoView.deselectTrack(index);
    }

    public void selectTrack(int index) {
        videoView.selectTrack(index);
    }

    public void release() {
        // Drops every pending refresh, hide and retry before stopping playback, so none of them
        // fires on a released player.
        handler.removeCallbacksAndMessages(null);
        orientationEventListener.disable();
        videoView.stopPlayback();
    }

    /**
     * Hides a view that may be absent; null is ignored.
     */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Finds a view of the activity by id and acts on it; every action is skipped when the layout
     * has no such view.
     */
    public class ViewQuery {
        /**
         * Holds the view found by the last id call. Each id call replaces it, so every chain must
         * start with id.
         */
        public View view;

        public ViewQuery id(int id) {
            view = activity.findViewById(id);
            return this;
        }

        public ViewQuery visibility(int visibility) {
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        public ViewQuery visible() {
            return visibility(View.VISIBLE);
        }

        public ViewQuery gone() {
            return visibility(View.GONE);
        }

        public ViewQuery text(CharSequence text) {
            // A missing view, or one that is not a TextView, ignores the text.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public ViewQuery clicked(View.OnClickListener listener) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }
    }
}
