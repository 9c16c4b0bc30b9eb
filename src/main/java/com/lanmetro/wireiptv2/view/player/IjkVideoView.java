/*
 * Wraps android.media.MediaPlayer in a view and tracks two states. currentState follows what the
 * player has reached, while targetState records what the caller asked for; onPrepared reconciles
 * the two once preparation ends. setVideoPath leads to openVideo, which replaces any earlier
 * player and prepares it asynchronously. The player's callbacks go to private handlers that update
 * state and then pass the event on to listeners set from outside. Changing the audio track reopens
 * the stream and carries the position, play intent and track index through the pending fields,
 * while onMeasure sizes the inner SurfaceView from the video size and aspectRatio.
 */
package com.lanmetro.wireiptv2.view.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.categories.Logger;
import app.iptv.core.ui.player.AudioTrackInfo;

import java.util.ArrayList;

/**
 * The players' video view, on android.media.MediaPlayer: a SurfaceView inside a FrameLayout that
 * sizes it after the chosen aspect ratio. The player is opened at once and kept while the surface
 * comes and goes, so position and duration can still be read in the activity's onDestroy. Calls
 * to start() and seekTo() made before the stream is prepared are applied once it is.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    public static final String TAG = IjkVideoView.class.getSimpleName();

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Aspect ratio modes, in the order toggleAspectRatio() cycles through them.
     */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public String path;
    /**
     * currentState is one of the STATE_ constants for what the player has reached; targetState is
     * what callers want. For example, it is STATE_PLAYING after a start() made while preparing,
     * and onPrepared acts on it.
     */
    public int currentState = STATE_IDLE;
    public int targetState = STATE_IDLE;
    /**
     * Position in milliseconds to seek to once prepared; 0 means no pending seek, so a pending
     * seek to 0 is the same as none.
     */
    public int seekWhenPrepared;
    /**
     * Index into getTrackInfo() to select in onPrepared, or -1 for none.
     */
    public int pendingAudioTrack = -1;
    /**
     * The video size is 0 until onPrepared or onVideoSizeChanged sets it, and while it is 0
     * onMeasure lets the surface fill the view.
     */
    public int videoWidth;
    public int videoHeight;
    public int aspectRatio = AR_ASPECT_FIT_PARENT;

    public MediaPlayer.OnPreparedListener onPreparedListener;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnErrorListener onErrorListener;
    public MediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // The surface is added centred; onMeasure later measures it to an exact size, and the
        // FrameLayout lays it out at that size around the centre.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * Opens the stream at path; playback begins with start(), now or once prepared.
     */
    public void setVideoPath(String path) {
        Logger.log(Log.DEBUG, true, TAG, "setVideoPath() path=" + path);
        this.path = path;
        // The pending seek and track are cleared so they do not carry over from an earlier stream
        // to the new one.
        seekWhenPrepared = 0;
        pendingAudioTrack = -1;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        // The old player is released and the state returns to IDLE, but targetState is kept, so a
        // start() made before reopening still applies once the new stream is prepared.
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
            mediaPlayer.setOnCompletionListener(this::onCompletion);
            mediaPlayer.setOnErrorListener(this::onError);
            mediaPlayer.setOnInfoListener(this::onInfo);
            mediaPlayer.setDataSource(path);
            // If no surface exists yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // onPrepared is delivered later through the player's callback, so callers can still
            // set pending fields after openVideo returns.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            Logger.log(Log.ERROR, true, TAG, "Unable to open content: " + path + " " + e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // The listener is posted, so it runs after openVideo has returned; the player it
            // receives is whatever mediaPlayer holds at that time, which may be null.
            post(() -> {
                if (onErrorListener != null) {
                    onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The state is reset to IDLE even when there was no player to release.
        currentState = STATE_IDLE;
    }

    private void onPrepared(MediaPlayer mp) {
        currentState = STATE_PREPARED;
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (pendingAudioTrack >= 0) {
            // MediaPlayer takes an audio track only in the prepared state
            try {
                // If the index is rejected, the error is only logged and the stream plays with its
                // default audio track.
                mp.selectTrack(pendingAudioTrack);
            } catch (RuntimeException e) {
                Logger.log(Log.ERROR, true, TAG, "selectTrack() " + e);
            }
            pendingAudioTrack = -1;
        }
        // The outside listener runs before the pending seek and start, so it sees the player
        // prepared but not yet playing.
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
        // The seek goes through seekTo, which in a playback state clears seekWhenPrepared, and it
        // is skipped when the stream has no duration.
        int seekTo = seekWhenPrepared;
        if (seekTo != 0) {
            seekTo(seekTo);
        }
        // Playback starts only if it was requested; after selectTrack on a paused stream the
        // target is PAUSED, so the stream stays paused at its old position.
        if (targetState == STATE_PLAYING) {
            start();
        }
        // The view is measured again now that the video size is known.
        requestLayout();
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    private void onCompletion(MediaPlayer mp) {
        currentState = STATE_PLAYBACK_COMPLETED;
        // COMPLETED still counts as a playback state, so a later start() plays the stream again on
        // the same player.
        targetState = STATE_PLAYBACK_COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mp);
        }
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log(Log.ERROR, true, TAG, "onError() what=" + what + ", extra=" + extra);
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        if (onErrorListener != null) {
            onErrorListener.onError(mp, what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(mp, what, extra);
        }
        // The outside listener's own return value is ignored; the event is always reported as
        // handled.
        return true;
    }

    public boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED are the states in which the player may
        // be queried and controlled.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // The target is recorded even when the player is not ready, so onPrepared starts playback
        // later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        // A pause made during preparation only records the target, so onPrepared will not start
        // playback.
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Seeks now when prepared, else remembers the target. A live stream (no duration) is not
     * seeked.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            // MediaPlayer reports no positive duration for a live stream; seekWhenPrepared is
            // cleared either way, so a skipped seek is not tried again.
            if (mediaPlayer.getDuration() > 0) {
                mediaPlayer.seekTo(msec);
            }
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // Returns -1 while no stream is ready, for example during preparation; getCurrentPosition
        // returns 0 in the same case.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        releasePlayer();
        // With the target set to IDLE, a stream opened later by setVideoPath waits for start().
        targetState = STATE_IDLE;
    }

    /**
     * The audio tracks of the stream; empty before it is prepared.
     */
    public ArrayList<AudioTrackInfo> getAudioLanugageTracks() {
        ArrayList<AudioTrackInfo> tracks = new ArrayList<>();
        if (!isInPlaybackState()) {
            return tracks;
        }
        try {
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            for (int i = 0; trackInfos != null && i < trackInfos.length; i++) {
                if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    // Each entry holds its index in the full track list and its position among
                    // audio tracks. For video, audio, text, audio the entries are (1, 0) and (3,
                    // 1).
                    tracks.add(new AudioTrackInfo(i, tracks.size(), trackInfos[i].getLanguage()));
                }
            }
        } catch (RuntimeException e) {
            Logger.log(Log.ERROR, true, TAG, "getTrackInfo() " + e);
        }
        return tracks;
    }

    public int getSelectedTrack(int trackType) {
        if (!isInPlaybackState()) {
            return -1;
        }
        try {
            // Returns an index into getTrackInfo(), or -1 when the call throws.
            return mediaPlayer.getSelectedTrack(trackType);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Selects track index of getTrackInfo(). MediaPlayer takes an audio track only while prepared,
     * so the stream is opened again at the same position and the track chosen when it is.
     */
    public void selectTrack(int index) {
        if (!isInPlaybackState() || index < 0) {
            return;
        }
        // A live stream, which has no duration, is reopened at position 0.
        int position = mediaPlayer.getDuration() > 0 ? mediaPlayer.getCurrentPosition() : 0;
        // Any target other than PLAYING is restored as PAUSED on the reopened player.
        boolean playing = targetState == STATE_PLAYING;
        openVideo();
        // These fields are set after openVideo because openVideo runs releasePlayer and the new
        // player only reports ready later through onPrepared, which reads them.
        pendingAudioTrack = index;
        seekWhenPrepared = position;
        targetState = playing ? STATE_PLAYING : STATE_PAUSED;
    }

    /**
     * MediaPlayer cannot deselect an audio track; other tracks (subtitles) are deselected.
     */
    public void deselectTrack(int index) {
        if (!isInPlaybackState() || index < 0) {
            return;
        }
        try {
            MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
            // An index outside the track list is ignored.
            if (index < trackInfos.length
                    && trackInfos[index].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                mediaPlayer.deselectTrack(index);
            }
        } catch (RuntimeException e) {
            Logger.log(Log.ERROR, true, TAG, "deselectTrack() " + e);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Moves to the next aspect ratio mode and returns it (0 to 5).
     */
    public int toggleAspectRatio() {
        // The mode wraps around: from AR_4_3_FIT_PARENT (5) it goes back to AR_ASPECT_FIT_PARENT
        // (0).
        setAspectRatio((aspectRatio + 1) % 6);
        return aspectRatio;
    }

    /**
     * Makes the view fill its parent.
     */
    public void enterFullscreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params, nothing changes.
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the size its parent offers, with 0 as the default, and only the inner
        // surface follows the video.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int surfaceWidth = width;
        int surfaceHeight = height;
        // Without a known video size, or in AR_MATCH_PARENT, the surface fills the whole view.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0 && aspectRatio != AR_MATCH_PARENT) {
            float videoRatio = aspectRatio == AR_16_9_FIT_PARENT ? 16f / 9f
                    : aspectRatio == AR_4_3_FIT_PARENT ? 4f / 3f : (float) videoWidth / videoHeight;
            // For a 1920x1080 view (ratio 1.78) and a 4:3 video, wider is true. Fit mode sets the
            // width to 1080 × 1.333 = 1440, giving 1440x1080; fill mode sets the height to 1920 /
            // 1.333 = 1440, giving 1920x1440, which extends past the view and stays centred.
            boolean wider = (float) width / height > videoRatio;
            if (aspectRatio == AR_ASPECT_WRAP_CONTENT) {
                // Each side is capped on its own, so a 1280x720 video in a 1920x1080 view is shown
                // at 1280x720.
                surfaceWidth = Math.min(videoWidth, width);
                surfaceHeight = Math.min(videoHeight, height);
            } else if (aspectRatio == AR_ASPECT_FILL_PARENT ? wider : !wider) {
                surfaceHeight = (int) (width / videoRatio);
            } else {
                surfaceWidth = (int) (height * videoRatio);
            }
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A player created before the surface existed gets its display here.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player stays: only its display goes with the surface
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
