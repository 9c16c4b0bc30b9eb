/*
 * Plays one video-on-demand movie full screen, lets the user pick another movie from a searchable
 * list that steps through categories, and saves how far the movie got. onCreate reads the movie
 * from the intent, loads that category's movies and all categories through ContentLoader, and
 * starts playback in one of two ways. When isLoggedInCheckDone is set it asks StreamUrlFetcher for
 * a URL and plays it in onStreamUrlReceived; otherwise it plays from a base URL built from stored
 * server settings. Remote keys are split: onKeyDown counts held left/right repeats, and onKeyUp
 * acts according to which overlay is showing. onDestroy writes the position as a percentage of the
 * duration to the vod_play_status table, sends a refresh broadcast and releases the player.
 */
package com.lanmetro.wireiptv2.view.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.google.android.gms.ads.AdView;

import app.model.Category;
import app.model.LiveStream;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.VodStreamDatabase;
import app.network.api.StreamUrlFetcher;
import app.callback.list.SyncCallback;
import app.stream.model.StreamType;
import app.ui.adapter.LiveStreamAdapter;
import app.ui.adapter.TrackListAdapter;
import app.ui.listener.BaseActivity;
import app.iptv.core.ui.player.AudioTrackInfo;
import app.iptv.core.ui.player.PlayerHelper;
import app.categories.AppConfig;
import app.categories.ContentLoader;
import app.categories.DialogHelper;
import app.categories.Logger;

import java.util.ArrayList;

/**
 * vod player activity, activity that player vod stream on full screen
 */
public class PlayerVodActivity extends BaseActivity implements View.OnClickListener, SyncCallback {
    /**
     * Tag for this class's log lines; the player-helper steps in this class log under the separate
     * tag "t2".
     */
    public static final String TAG = PlayerVodActivity.class.getSimpleName();
    /**
     * views bound by ButterKnife
     */
    @BindView(R.id.textview_categories)
    public TextView mCategoriesTextView;
    /**
     * Movie list; its visibility is what isVodListVisible reports, and onBackPressed, onKeyUp,
     * onKeyDown and hideOsd all change their behaviour on it.
     */
    @BindView(R.id.listview_vod)
    public ListView mVodListView;
    @BindView(R.id.edittext_search)
    public EditText mSearchEditText;
    @BindView(R.id.linearlayout_categories)
    public LinearLayout mCategoriesViewLayout;
    @BindView(R.id.linear_layout_app_video_top_box)
    public LinearLayout mAppVideoTopBox;
    @BindView(R.id.relative_layout_app_video_bottom_box)
    public RelativeLayout mAppVideoBottomBox;
    @BindView(R.id.app_video_current_time)
    public TextView mAppVideoCurrentTime;
    @BindView(R.id.app_video_end_time)
    public TextView mAppVideoEndTime;
    @BindView(R.id.seek_bar_app_video_play)
    public SeekBar mAppVideoSeekBar;
    /**
     * Status overlay. While it is visible, the play button and the retry image restart playback
     * instead of toggling pause, and focus is steered to the retry image.
     */
    @BindView(R.id.relative_layout_app_video_status)
    public RelativeLayout mAppVideoStatusLayout;
    @BindView(R.id.spin_kit_app_video_loading)
    public SpinKitView mVideoLoadingSpinKitView;
    /**
     * Retry image; it is made focusable and focused only when the status overlay shows and the
     * movie list is hidden, and unfocusable while the list is open so D-pad moves stay in the
     * list.
     */
    @BindView(R.id.imageview_retry)
    public ImageView mRetryImageView;
    /**
     * Control bar. When it is visible, onKeyUp turns D-pad keys into focus moves between its
     * buttons, and onKeyDown stops counting held left/right presses.
     */
    @BindView(R.id.linearlayout_controls)
    public LinearLayout mControlLayout;
    @BindView(R.id.btn_list)
    public View mVodListButtonView;
    @BindView(R.id.btn_aspect_ratio)
    public View mAspectRatioView;
    @BindView(R.id.exo_prev)
    public View mPrevButtonView;
    @BindView(R.id.exo_pause)
    public View mPauseButtonView;
    @BindView(R.id.exo_rew)
    public View mRewindButtonView;
    @BindView(R.id.exo_play)
    public View mPlayButtonView;
    @BindView(R.id.exo_ffwd)
    public View mForwardButtonView;
    @BindView(R.id.exo_next)
    public View mNextButtonView;
    @BindView(R.id.btn_audio_track)
    public View mAudioTrackButtonView;
    /**
     * Handler used only for the delayed hideOsd; hideOsdDelayed and hideOsd remove every callback
     * and message on it, so anything else posted here would be cancelled with them.
     */
    public Handler handler;
    /**
     * Non-null only while the audio track popup is open; its dismiss listener sets it back to
     * null, and onKeyDown and onKeyUp pass every key to the superclass while it is set.
     */
    public PopupWindow audioTrackPopup;
    /**
     * Created in onCreate; onPause, onResume, onDestroy and the key and click handlers use it
     * without a null check, so it must exist before any of them runs.
     */
    public PlayerHelper playerController;
    /**
     * Read from the intent and passed to ContentLoader for movies as is, and negated for the
     * category list.
     */
    public boolean categoriesUnlocked;
    /**
     * Position of the current category in categories; onCreate finds it by name, and the category
     * moves step it without wrapping past either end.
     */
    public int categoryIndex = 0;
    /**
     * Rebuilt by every setupVodList call; the search watcher filters it and onVodItemClick reads
     * its possibly filtered streams list.
     */
    public LiveStreamAdapter vodListAdapter;
    /**
     * Kept so setupVodList can remove the previous watcher before adding a new one; without that,
     * each category change would add a watcher and every keystroke would filter once per watcher.
     */
    private TextWatcher searchTextWatcher;
    /**
     * movie index
     */
    public int movieIndex;
    /**
     * playing variables
     */
    public String streamBaseUrl;
    /**
     * Holds a category name, since onCreate compares it with categoryName; the category moves
     * overwrite it.
     */
    public String categoryId;
    /**
     * File extension handed to PlayerHelper.play; when a movie has none, allowedFormat from
     * preferences is used instead.
     */
    public String containerExtension;
    public String allowedFormat;
    public String title;
    /**
     * Last URL received from StreamUrlFetcher. The play button and retry image reuse it instead of
     * fetching again, and it is cleared once every fetch retry has failed.
     */
    public String pendingStreamUrl;
    /**
     * Resume point in percent, from the intent; startApixPlay resets it to 0 after its first use.
     */
    public float playPercentage;
    public int streamId;
    /**
     * The movie's num value, which getIndexOfMovies matches to find the movie's position in a
     * list; streamId is what is sent to the player and the URL fetcher.
     */
    public int streamNum;
    /**
     * Number of auto-repeat key-down events counted while left or right is held; the matching
     * key-up seeks by this many steps and resets it.
     */
    public int pendingSeekCount = 0;
    /**
     * Movie length from the intent, multiplied by playPercentage to get the resume position handed
     * to seekTo.
     */
    public int streamDuration = 0;
    /**
     * Decides in onCreate whether the view with id app_video_finish is shown.
     */
    public boolean showNavIcon = true;
    /**
     * set while a left/right key is held down, so the key up seeks by the counted steps
     */
    public boolean seekPending = false;
    /**
     * Starts true and is copied into the player helper in onCreate; while true the screen is
     * locked to landscape, and onBackPressed and onConfigurationChanged skip their orientation
     * handling.
     */
    public boolean fullScreenOnly = true;
    public ArrayList<Category> categories;
    /**
     * List that next and previous wrap around through the helper's channel index; onVodItemClick
     * replaces it with the list the clicked movie came from.
     */
    public ArrayList<LiveStream> movies;

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);

        super.onCreate(savedInstanceState);

        // The context field is set before anything that reads it runs, such as ContentLoader, the
        // database getters and openKeyboard.
        context = this;

        // requestWindowFeature has to come before setContentView, because Android refuses window
        // features once content is set.
        if (Build.VERSION.SDK_INT >= 24) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.activity_player_vod);

        /**
         * injecting the VIEWS with butter knife lib from XML layout
         */
        ButterKnife.bind(this);
        /**
         * ad banner
         */
        adView = (AdView) findViewById(R.id.adView);
        // The ad is requested only when the layout contains an AdView, so a layout without one
        // still works.
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // Created on the main thread in onCreate, so the delayed hideOsd runs on the UI thread.
        handler = new Handler();

        sharedPreferences = getSharedPreferences("shared_preference", MODE_PRIVATE);
        /**
         * reading data from shared preference
         * allowed format & server addr
         */
        allowedFormat = sharedPreferences.getString("allowed_format", "");
        // Server address and port default to empty strings when not stored, and they go straight
        // into streamBaseUrl.
        String serverAddress = sharedPreferences.getString("server_url", "");
        String serverPort = sharedPreferences.getString("server_port", "");

        /**
         * getting data from intent category_id, stream_id, num, title, containerExtension, play_percentage, stream_duration
         */
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("category_id");
        // Numeric extras default to 0 and the percentage to 0, which disables the resume seek
        // further down.
        streamId = intent.getIntExtra("stream_id", 0);
        streamNum = intent.getIntExtra("num", 0);
        title = intent.getStringExtra("title");
        containerExtension = intent.getStringExtra("containerExtension");
        // A missing or empty extension falls back to the allowed format from preferences, the same
        // rule used whenever a movie is chosen later.
        if (containerExtension == null || containerExtension.isEmpty()) {
            containerExtension = allowedFormat;
        }
        playPercentage = intent.getFloatExtra("play_percentage", 0);
        streamDuration = intent.getIntExtra("stream_duration", 0);

        Logger.log(Log.DEBUG, true, TAG,
                "categoryId=" + categoryId
                        + ", streamId=" + streamId
                        + ", streamNum=" + streamNum
                        + ", title=" + title
                        + ", extension=" + containerExtension
                        + ", playPercentage=" + playPercentage
                        + ", duration=" + streamDuration
        );

        /**
         * fillinf up stream_base_url
         */
        streamBaseUrl = "http://"
                + serverAddress
                + ":"
                + serverPort
                + "/movie/"
                + username
                + "/"
                + password
                + "/"
        ;
        /**
         * categories_unlocked
         */
        categoriesUnlocked = intent.getBooleanExtra("categories_unlocked", false);

        /**
         * database objects
         */
        iptvDatabase = IptvDatabase.getInstance(context);
        // Shared database instances that ContentLoader reads here and onDestroy writes through.
        vodStreamDatabase = VodStreamDatabase.getInstance(context);
        favouritesDatabase = FavouritesDatabase.getInstance(context);

        /**
         * finding movie object fon movie list and movie index
         */
        movies = ContentLoader.getAvailableLiveStreams(context, StreamType.VOD, categoryId, iptvDatabase, null, vodStreamDatabase, favouritesDatabase, categoriesUnlocked);

        // Position of the intent's movie in the loaded list, or 0 when its num is not found; the
        // helper's channel index starts from this value.
        movieIndex = getIndexOfMovies(movies, streamNum);
        /**
         * finding category object for category list and category index
         */
        categories = ContentLoader.getAvailableCategories(context, StreamType.VOD, iptvDatabase, null, vodStreamDatabase, null, !categoriesUnlocked);
        // Counts categoryIndex up until a name equals categoryId. For categories A, B, C and
        // categoryId "B" the loop breaks with 1; with no match it ends at 3 and the check below
        // resets it to 0.
        for (Category category : categories) {
            if (category.categoryName.equals(categoryId)) {
                break;
            }
            categoryIndex++;
        }
        if (categoryIndex >= categories.size()) {
            categoryIndex = 0;
        }

        /**
         * category title
         */
        String categoryTitle = categories.get(categoryIndex).categoryTitle;
        // Shows the title of the matched category, or of the first category when none matched.
        mCategoriesTextView.setText(categoryTitle);

        /**
         * list view adapter
         */
        setupVodList(movies);

        /**
         * playercontroller object
         */
        playerController = new PlayerHelper(this, isLoggedInCheckDone);
        Logger.log(Log.DEBUG, true, "t2", "setDefaultRetryTime() defaultRetryTime=3000");
        // Retry time 3000 is handed to the player helper; how it is used happens inside
        // PlayerHelper.
        playerController.defaultRetryTime = 3000;

        Logger.log(Log.DEBUG, true, "t2", "setFullScreenOnly() fullScreenOnly= + fullScreenOnly");
        playerController.fullScreenOnly = fullScreenOnly;
        // The helper is set to full screen, and the activity is locked to landscape when
        // fullScreenOnly is true, otherwise it follows the sensor.
        playerController.setFullScreen(fullScreenOnly);
        playerController.activity.setRequestedOrientation(fullScreenOnly
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        Logger.log(Log.DEBUG, true, "t2", "setFullscreen()");
        IjkVideoView videoView = playerController.videoView;
        // The helper may have no video view, so fullscreen is entered only when one exists.
        if (videoView != null) {
            videoView.enterFullscreen();
        }

        Logger.log(Log.DEBUG, true, "t2", "setShowNavIcon() show=" + showNavIcon);
        PlayerHelper.ViewQuery query = playerController.query;
        query.id(R.id.app_video_finish);
        query.visibility(showNavIcon ? View.VISIBLE : View.GONE);

        // Shows the helper's on-screen display as playback starts.
        playerController.showOsd();

        Logger.log(Log.DEBUG, true, "t2", "hideSystemUi()");
        // The same system UI flag value is applied again in onResume, since returning to the
        // activity can bring the system bars back.
        playerController.videoView.setSystemUiVisibility(4871);

        // Two start paths. With isLoggedInCheckDone the spinner shows and a URL is fetched, and
        // playback continues in onStreamUrlReceived or onStreamUrlReceiveFailed. Otherwise the
        // helper plays straight from streamBaseUrl with the id and extension.
        if(isLoggedInCheckDone){
            mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
            streamUrlFetcher = new StreamUrlFetcher(this, this);
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        }else{
            playerController.setChannelIndex(movieIndex);
            playerController.setTitle(title);
            // The base URL ends with a slash, and the stream id and extension are passed
            // separately for PlayerHelper to use.
            playerController.play(streamBaseUrl, streamId, containerExtension);

            // Resume applies only strictly between 5 and 95 percent with a known duration. For
            // example, duration 7,200,000 at 40 percent gives 2,880,000. The product is a float
            // and is cast afterwards, so large durations do not overflow int.
            if (playPercentage > 5 && playPercentage < 95 && streamDuration > 0) {
                int seekPercentage = (int) ((streamDuration * playPercentage) / 100);
                playerController.seekTo(seekPercentage, false);
            }
            // Clears the helper's seek counter so the resume seek is not added to steps left over
            // from earlier.
            playerController.seekCounter = 0;
        }
    }

    /**
     * Fills the movie list from the given list, selects the current movie and attaches the click,
     * search and focus listeners; it runs from onCreate and on every category move, each time
     * replacing the adapter and the listeners.
     */
    public void setupVodList(final ArrayList<LiveStream> liveStreams) {
        // The click listener captures this list, so clicks on an unfiltered adapter index into the
        // list the adapter was built from.
        final ArrayList<LiveStream> streams = liveStreams;
        // Row of the movie now playing in this list, or 0 when it is not in this category.
        int selection = getIndexOfMovies(streams, streamNum);
        vodListAdapter = new LiveStreamAdapter(this, liveStreams);

        mVodListView.setAdapter(vodListAdapter);
        /**
         * selecting the current movie inside vod list
         */
        mVodListView.setSelection(selection);
        /**
         * Adding Listeners
         */
        mVodListView.setOnItemClickListener((adapterView, view, position, id) -> onVodItemClick(streams, adapterView, view, position, id));

        /**
         * Add TextWatcher to tune in to the user's entry
         */
        mSearchEditText.removeTextChangedListener(searchTextWatcher);
        // New watcher for the new adapter; the previous one was removed just before, so only one
        // watcher is active.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts the OSD hide timer and filters the current adapter with
                // the whole text, not only the changed part.
                if (vodListAdapter != null) {
                    hideOsdDelayed();
                    vodListAdapter.filter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mSearchEditText.addTextChangedListener(searchTextWatcher);

        /**
         * key listener of the search field
         */
        mSearchEditText.setOnKeyListener((v, keyCode, event) -> {
            Logger.log(Log.DEBUG, true, TAG,
                    "onKey()"
                            + " v=" + v
                            + ", keyCode=" + keyCode
                            + ", event=" + event);

            // Called for both key down and key up because the action is not checked. Enter closes
            // the keyboard, down moves focus into the list, and false lets the field handle every
            // other key as typing.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                closeKeyboard();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mSearchEditText.clearFocus();
                mVodListView.requestFocus();
            } else {
                return false;
            }
            return true;
        });

        /**
         * edit text onFocusChangeListener
         */
        mSearchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            Logger.log(Log.DEBUG, true, TAG,
                    "onFocusChange()"
                            + " v=" + v
                            + ", hasFocus=" + hasFocus);
            // The soft keyboard follows the field's focus: it opens when the field gains focus and
            // closes when the field loses it.
            if (hasFocus) {
                openKeyboard();
            } else {
                closeKeyboard();
            }
        });
    }

    /**
     * onBackPressed
     * customized backbutton existing
     */
    @Override
    public void onBackPressed() {
        // Back first closes whatever overlay is open; only when the list and OSD are both hidden
        // does it go on to the orientation check and leaving the activity.
        Logger.log(Log.DEBUG, true, TAG, "onBackPressed()");
        // The list and the OSD are both closed by the same press, and the method returns so the
        // activity stays open.
        if (isVodListVisible() || isOsdVisible()) {
            if (isVodListVisible()) {
                mVodListView.setVisibility(View.GONE);
                if (mSearchEditText.getVisibility() == View.VISIBLE) {
                    mSearchEditText.setVisibility(View.GONE);
                }
                if (mCategoriesViewLayout.getVisibility() == View.VISIBLE) {
                    mCategoriesViewLayout.setVisibility(View.GONE);
                }
            }
            if (isOsdVisible()) {
                hideOsd();
            }
            return;
        }

        if (playerController != null) {
            Logger.log(Log.DEBUG, true, "t2", "onBackPressed()");
            /**
             * leaving landscape first when the player is not full screen only
             */
            if (!playerController.fullScreenOnly && playerController.getScreenOrientation() == 0) {
                // When the player is not locked to full screen and the helper reports orientation
                // 0, back switches to portrait instead of leaving.
                playerController.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
        }

        // Finishing the activity leads to onDestroy, which saves the play position.
        super.onBackPressed();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        Logger.log(Log.DEBUG, true, TAG, "onPause()");
        Logger.log(Log.DEBUG, true, "t2", "onPause()");
        System.currentTimeMillis();
        // Calls the helper's show with 0 before pausing.
        playerController.show(0);
        // Only with helper status 2 is the video paused; for non-live streams the position is kept
        // so onResume can seek back to it.
        if (playerController.status == 2) {
            playerController.videoView.pause();
            if (!playerController.isLive) {
                playerController.currentPosition = playerController.videoView.getCurrentPosition();
            }
        }
        super.onPause();
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        Logger.log(Log.DEBUG, true, TAG, "onResume()");
        // The superclass runs first, then the system UI flag value from onCreate is applied again.
        super.onResume();
        Logger.log(Log.DEBUG, true, "t2", "hideSystemUi()");
        playerController.videoView.setSystemUiVisibility(4871);

        Logger.log(Log.DEBUG, true, "t2", "onResume()");
        // With helper status 2, live streams restart at 0 and other streams return to the position
        // kept in onPause when it is positive, before playback starts again.
        if (playerController.status == 2) {
            if (playerController.isLive) {
                playerController.videoView.seekTo(0);
            } else if (playerController.currentPosition > 0) {
                playerController.videoView.seekTo(playerController.currentPosition);
            }
            playerController.videoView.start();
        }
    }

    /**
     * onClick
     * @param view view
     */
    @OnClick
    @Override
    public void onClick(View view) {
        Logger.log(Log.DEBUG, true, TAG, "onClick()"
                + " view=" + view);

        // Case order does not matter in a Java switch. Cases that return skip the OSD hide timer
        // at the end, and cases that break restart it.
        int viewId = view.getId();
        switch (viewId) {
            // Opening or closing the list hides the OSD at once instead of starting the timer.
            case R.id.btn_list:
                toggleVodList();
                hideOsd();
                return;
            case R.id.btn_category_back:
                moveToPreviousCategory();
                break;
            case R.id.btn_category_fwd:
                moveToNextCategory();
                break;
            // Views with any other id do nothing and leave the OSD timer untouched.
            default:
                return;
            case R.id.exo_pause:
                // Toggles playback, then shows the play button in place of pause.
                playerController.togglePlayPause();
                setControlsAsPauseState();
                break;
            case R.id.exo_play:
                // When the status overlay is up there is no playback to toggle, so the overlay is
                // cleared, the spinner shown and playback started again.
                if ((mAppVideoStatusLayout.getVisibility() == View.VISIBLE)) {
                    mAppVideoStatusLayout.setVisibility(View.GONE);
                    mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                    if (isLoggedInCheckDone){
                        // The URL already fetched is reused; when there is none, a new fetch is
                        // started.
                        if (pendingStreamUrl != null) {
                            startApixPlay(pendingStreamUrl);
                        } else {
                            mAppVideoStatusLayout.setVisibility(View.GONE);
                            mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
                        }
                    }else{
                        /**
                         * starting playing movie
                         */
                        playerController.setChannelIndex(movieIndex);
                        playerController.setTitle(title);
                        // Plays straight from the base URL with the current movie's id and
                        // extension, and resets the helper's seek state.
                        playerController.play(streamBaseUrl, streamId, containerExtension);

                        playerController.seekCounter = 0;
                        playerController.isDragging = false;
                    }
                } else {
                    // Normal case: playback is toggled and the pause button is shown in place of
                    // play.
                    playerController.togglePlayPause();
                    setControlsAsPlayState();
                }
                break;
            case R.id.exo_next:
                playNext();
                break;
            case R.id.exo_ffwd:
                 // One step, which fastForward turns into a seekBy of 0.2.
                 fastForward(1);
                break;
            case R.id.exo_prev:
                playPrevious();
                break;
            case R.id.exo_rew:
                rewind(1);
                break;
            // Same restart as the play button with the status overlay up; it returns so the OSD
            // timer is not restarted.
            case R.id.imageview_retry:
                mAppVideoStatusLayout.setVisibility(View.GONE);
                mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                if (isLoggedInCheckDone){
                    if (pendingStreamUrl != null) {
                        startApixPlay(pendingStreamUrl);
                    } else {
                        mAppVideoStatusLayout.setVisibility(View.GONE);
                        mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                        streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
                    }
                }else{
                    playerController.setChannelIndex(movieIndex);
                    playerController.setTitle(title);
                    playerController.play(streamBaseUrl, streamId, containerExtension);

                    playerController.seekCounter = 0;
                    playerController.isDragging = false;
                }
                return;

            case R.id.btn_aspect_ratio:
                Logger.log(Log.DEBUG, true, "t2", "toggleAspectRatio()");
                if (playerController.videoView != null) {
                    // The label views are looked up on each click through the helper's activity.
                    LinearLayout aspectRatioLayout = (LinearLayout) playerController.activity.findViewById(R.id.ll_aspect_ratio);
                    TextView aspectRatioText = (TextView) playerController.activity.findViewById(R.id.app_aspect_ratio_text);
                    // toggleAspectRatio returns the new mode, and modes 0 to 5 each set a label;
                    // any other value leaves the previous label text.
                    int aspectRatio = playerController.videoView.toggleAspectRatio();
                    if (aspectRatio == 0) {
                        aspectRatioText.setText(playerController.activity.getString(R.string.label_aspect_ratio_fit_screen));
                    } else if (aspectRatio == 1) {
                        aspectRatioText.setText(playerController.activity.getString(R.string.label_aspect_ratio_fill_screen));
                    } else if (aspectRatio == 2) {
                        aspectRatioText.setText(playerController.activity.getString(R.string.label_aspect_ratio_original_size));
                    } else if (aspectRatio == 3) {
                        aspectRatioText.setText(playerController.activity.getString(R.string.label_aspect_ratio_fit_screen_with_scaling));
                    } else if (aspectRatio == 4) {
                        aspectRatioText.setText(playerController.activity.getString(R.string.label_aspect_ratio_16_9));
                    } else if (aspectRatio == 5) {
                        aspectRatioText.setText(playerController.activity.getString(R.string.label_aspect_ratio_4_3));
                    }
                    // The label is hidden after 3 seconds through a new Handler, not the handler
                    // field, so hideOsdDelayed and hideOsd clearing that field do not cancel it.
                    aspectRatioLayout.setVisibility(View.VISIBLE);
                    /**
                     * hide the aspect ratio label again after 3 seconds
                     */
                    new Handler().postDelayed(() -> PlayerHelper.hideView(aspectRatioLayout), 3000L);
                }
                break;
            case R.id.btn_audio_track:
                Logger.log(Log.DEBUG, true, TAG, "showAudioTrackPopup()");

                Logger.log(Log.DEBUG, true, "t2", "getAudioLanugageTracks()");
                // Without a video view there are no tracks, and no popup is shown.
                IjkVideoView videoView = playerController.videoView;
                ArrayList<AudioTrackInfo> audioTracks;
                if (videoView != null) {
                    audioTracks = videoView.getAudioLanugageTracks();
                } else {
                    audioTracks = null;
                }
                // The popup opens only when at least one audio track exists; the OSD is hidden in
                // both cases.
                if (audioTracks != null && audioTracks.size() != 0) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View customView = layoutInflater.inflate(R.layout.dialog_audio_track, null);
                    ListView audioTrackListView = (ListView) customView.findViewById(R.id.listview_audio_track);
                    // Rows are TrackListAdapter items; a click hands the adapter to
                    // onAudioTrackItemClick so the row can be matched to a track index.
                    final TrackListAdapter audioTrackAdapter = new TrackListAdapter(context, audioTracks);
                    audioTrackListView.setAdapter(audioTrackAdapter);
                    audioTrackListView.setSelector(R.drawable.theme_selector_osd_list_item);
                    audioTrackListView.setOnItemClickListener((parent, v, position, id) -> onAudioTrackItemClick(audioTrackAdapter, parent, v, position, id));
                    /**
                     * show popup
                     */
                    audioTrackPopup = new PopupWindow(this);
                    audioTrackPopup.setContentView(customView);
                    audioTrackPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                    audioTrackPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                    // A focusable popup takes the remote keys, and onKeyDown and onKeyUp pass keys
                    // on to the superclass while it is open.
                    audioTrackPopup.setFocusable(true);
                    audioTrackPopup.setBackgroundDrawable(new BitmapDrawable());
                    // Clearing the field on dismiss is what lets the key handlers treat keys as
                    // player controls again.
                    audioTrackPopup.setOnDismissListener(() -> audioTrackPopup = null);
                    // Full-size popup centred on the screen, anchored to its own inflated view.
                    audioTrackPopup.showAtLocation(customView, Gravity.CENTER, 0, 0);
                }
                hideOsd();
                return;

        }

        /**
         * hide the osd after a delay
         */
        hideOsdDelayed();
    }


    /**
     * called when the stream url could not be fetched
     */
    @Override
    public void onStreamUrlReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onStreamUrlReceiveFailed()");

        // retryCount comes from the base activity. Each failure with a positive count fetches
        // again. Starting from the 5 set below, a fetch is repeated five times before the error
        // dialog, six attempts in all.
        if (retryCount > 0) {
            retryCount--;
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        } else {
            // The count is reset so the next movie gets a full set of retries.
            retryCount = 5;
            // Clearing the URL makes the play button and retry image start a new fetch instead of
            // replaying an old URL.
            pendingStreamUrl = null;
            /**
             * show error dialog
             */
            mVideoLoadingSpinKitView.setVisibility(View.GONE);
            // The spinner gives way to the status overlay, so play and retry now restart playback.
            mAppVideoStatusLayout.setVisibility(View.VISIBLE);
            DialogHelper.showErrorDialog(context, getResources().getString(R.string.msg_error_failed_to_get_stream_url), null);
        }
    }

    /**
     * called with the fetched stream url
     * @param url url to be played
     */
    @Override
    public void onStreamUrlReceived(String url) {
        Logger.log(Log.DEBUG, true, TAG, "onStreamUrlReceived()"
                + " url=" + url);
        // The URL is stored before playing so the play button and retry image can replay it
        // without fetching again.
        pendingStreamUrl = url;
        startApixPlay(pendingStreamUrl);
    }

    @Override
    public void onReady() {
        // Logs only; no other work is done when the fetch starts.
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onFinish() {
        // Logs only.
        Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished()");
    }

    /**
     * called when a presenter call failed
     * @param str error string
     */
    @Override
    public void onError(String str) {
        // Logs the error text only; failures that need handling come through
        // onStreamUrlReceiveFailed.
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCallFailed()"
                + " str=" + str);
    }

    /**
     * method to play vod streams
     * @param streamUrl vod stream url
     */
    public final void startApixPlay(String streamUrl) {
        Logger.log(Log.DEBUG, true, TAG, "startApixPlay()"
                + " url=" + streamUrl);

        // The channel index and title are set before play, so the helper's index matches the movie
        // used by next and previous.
        playerController.setChannelIndex(movieIndex);
        playerController.setTitle(title);
        playerController.play(streamUrl, streamId, containerExtension);

        // Same resume rule as onCreate. For example, duration 5,400,000 at 50 percent seeks to
        // 2,700,000.
        if (playPercentage > 5 && playPercentage < 95 && streamDuration > 0) {
            int seekPercentage = (int) ((streamDuration * playPercentage) / 100);
            playerController.seekTo(seekPercentage, false);
        }
        // Both are zeroed, so only the first movie resumes; later movies and URL replays start
        // from the beginning.
        playPercentage = 0;
        streamDuration = 0;
        playerController.seekCounter = 0;
        // Clears the helper's drag flag along with the seek counter so the new movie starts with
        // no seek pending.
        playerController.isDragging = false;
    }

    /**
     * toggle vod list
     */
    public final void toggleVodList() {
        Logger.log(Log.DEBUG, true, TAG, "toggleVodList()");

        // Hiding makes the list unfocusable, closes the search field and category bar, and hands
        // focus to the retry image when the status overlay shows.
        if (mVodListView.getVisibility() == View.VISIBLE) {
            mVodListView.setFocusable(false);
            mVodListView.clearFocus();
            mVodListView.setVisibility(View.GONE);
            mSearchEditText.setVisibility(View.GONE);
            mCategoriesViewLayout.setVisibility(View.GONE);
            if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
                mRetryImageView.setFocusable(true);
                mRetryImageView.requestFocus();
            }
        } else {
            // Opening makes the retry image unfocusable so D-pad moves stay inside the list, then
            // shows the list, search field and category bar and focuses the list.
            if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
                mRetryImageView.setFocusable(false);
                mRetryImageView.clearFocus();
            }
            mVodListView.setVisibility(View.VISIBLE);
            mSearchEditText.setVisibility(View.VISIBLE);
            mCategoriesViewLayout.setVisibility(View.VISIBLE);
            mVodListView.setFocusable(true);
            mVodListView.requestFocus();
        }
    }

    /**
     * to move to next category in vod
     */
    public void moveToNextCategory() {
        Logger.log(Log.DEBUG, true, TAG, "moveToNextCategory()");

        // Moves forward until a category with movies is found, skipping empty ones, and stops at
        // the last category without wrapping. For example, from index 0 with category 1 empty and
        // category 2 filled, it ends at 2.
        while (categoryIndex < (categories.size() - 1)) {
            categoryId = categories.get(++categoryIndex).categoryName;
            String categoryTitle = categories.get(categoryIndex).categoryTitle;
            ArrayList<LiveStream> liveStreams = ContentLoader.getAvailableLiveStreams(context, StreamType.VOD, categoryId, iptvDatabase, null, vodStreamDatabase, favouritesDatabase, categoriesUnlocked);
            if (liveStreams != null && liveStreams.size() != 0) {
                mCategoriesTextView.setText(categoryTitle);
                // Only the shown list changes; the movies field stays as it was, so next and
                // previous keep walking the old list until a movie is clicked.
                setupVodList(liveStreams);
                break;
            }
        }
    }

    /**
     * to move to previous category in vod
     */
    public void moveToPreviousCategory() {
        Logger.log(Log.DEBUG, true, TAG, "moveToPreviousCategory()");

        // Mirror of the forward move: it steps back over empty categories and stops at index 0
        // without wrapping.
        while (categoryIndex != 0) {
            categoryId = categories.get(--categoryIndex).categoryName;
            String categoryTitle = categories.get(categoryIndex).categoryTitle;
            ArrayList<LiveStream> liveStreams = ContentLoader.getAvailableLiveStreams(context, StreamType.VOD, categoryId, iptvDatabase, null, vodStreamDatabase, favouritesDatabase, categoriesUnlocked);
            if (liveStreams != null && liveStreams.size() != 0) {
                mCategoriesTextView.setText(categoryTitle);
                // setupVodList selects by streamNum, so the movie playing is highlighted when it
                // is in this category, otherwise the first row.
                setupVodList(liveStreams);
                break;
            }
        }
    }

    /**
     * to notify playerController on condoton changed
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(Log.DEBUG, true, TAG, "onConfigurationChanged()"
                + " newConfig=" + newConfig);

        super.onConfigurationChanged(newConfig);

        Logger.log(Log.DEBUG, true, "t2", "onConfigurationChanged() newConfig=" + newConfig);
        // The portrait flag is stored in the helper on every change, whether or not the
        // orientation update below runs.
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        playerController.portrait = portrait;
        Logger.log(Log.DEBUG, true, "t2", "doOnConfigurationChanged() portrait=" + portrait);
        // Orientation handling runs only with a video view and when not locked to full screen; the
        // update is posted to the helper's handler and its orientation listener is turned on.
        if (playerController.videoView != null && !playerController.fullScreenOnly) {
            playerController.handler.post(() -> playerController.updateOrientation(portrait));
            playerController.orientationEventListener.enable();
        }
    }

    /**
     * onKeyUp
     * @param keyCode keycode
     * @param event event
     * @return bool
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log(Log.DEBUG, true, TAG, "onKeyUp()"
                + " keyCode=" + keyCode
                + ", event=" + event);
        // Keys are routed by priority: audio popup, menu key, open list, visible control bar, and
        // finally the plain player with nothing shown.
        if (audioTrackPopup != null) {
            /**
             * the audio track popup handles the keys itself
             */
            return super.onKeyUp(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu toggles the list whatever else is showing and hides the OSD.
            toggleVodList();
            hideOsd();
        } else if (isVodListVisible()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right change category while the list is open. The search text is
                    // cleared first so the box does not show a filter the new list does not use.
                    mSearchEditText.setText("");
                    moveToPreviousCategory();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mSearchEditText.setText("");
                    moveToNextCategory();
                    break;
                default:
                    // Up, down and select are left to the list's own handling.
                    return super.onKeyUp(keyCode, event);
            }
            // The list gets focus back after a category change replaces its adapter.
            mVodListView.setFocusable(true);
            mVodListView.requestFocus();
        } else if (mControlLayout.getVisibility() == View.VISIBLE) {
            switch (keyCode) {
                // Focus moves right along aspect ratio, previous, rewind, play or pause, forward,
                // next, list and audio track, and stops at the last button without wrapping.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mAspectRatioView.isFocused()) {
                        mPrevButtonView.requestFocus();
                    } else if (mPrevButtonView.isFocused()) {
                        mRewindButtonView.requestFocus();
                    } else if (mRewindButtonView.isFocused()) {
                        // Only one of play and pause is visible, so isPlaying picks the one that
                        // can take focus.
                        if (playerController.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        } else {
                            mPlayButtonView.requestFocus();
                        }
                    } else if (mPauseButtonView.isFocused() || mPlayButtonView.isFocused()) {
                        mForwardButtonView.requestFocus();
                    } else if (mForwardButtonView.isFocused()) {
                        mNextButtonView.requestFocus();
                    } else if (mNextButtonView.isFocused()) {
                        mVodListButtonView.requestFocus();
                    } else if (mVodListButtonView.isFocused()) {
                        mAudioTrackButtonView.requestFocus();
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Reverse of the right-hand chain, stopping at the aspect ratio button.
                    if (mAudioTrackButtonView.isFocused()) {
                        mVodListButtonView.requestFocus();
                    } else if (mVodListButtonView.isFocused()) {
                        mNextButtonView.requestFocus();
                    } else if (mNextButtonView.isFocused()) {
                        mForwardButtonView.requestFocus();
                    } else if (mForwardButtonView.isFocused()) {
                        if (playerController.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        } else {
                            mPlayButtonView.requestFocus();
                        }
                    } else if (mPauseButtonView.isFocused() || mPlayButtonView.isFocused()) {
                        mRewindButtonView.requestFocus();
                    } else if (mRewindButtonView.isFocused()) {
                        mPrevButtonView.requestFocus();
                    } else if (mPrevButtonView.isFocused()) {
                        mAspectRatioView.requestFocus();
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from any control button moves focus to the seek bar.
                    if (mAspectRatioView.isFocused() || mPrevButtonView.isFocused() || mRewindButtonView.isFocused()
                            || mPauseButtonView.isFocused() || mPlayButtonView.isFocused() || mForwardButtonView.isFocused()
                            || mNextButtonView.isFocused() || mVodListButtonView.isFocused() || mAudioTrackButtonView.isFocused()) {

                        mAppVideoSeekBar.requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the seek bar returns to whichever of pause or play is visible.
                    if (mAppVideoSeekBar.isFocused()) {
                        if (playerController.isPlaying()) {
                            mPauseButtonView.requestFocus();
                        } else {
                            mPlayButtonView.requestFocus();
                        }
                    }

                    break;
                // Stop is handled the same as pause, and neither does anything when playback is
                // already paused.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (playerController.isPlaying()) {
                        Logger.log(Log.DEBUG, true, "t2", "pause()");
                        playerController.videoView.pause();
                        setControlsAsPauseState();
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (!playerController.isPlaying()) {
                        Logger.log(Log.DEBUG, true, "t2", "start()");
                        // With helper status 5 and the view not playing, the helper's stored URL,
                        // id and extension are played again instead of resuming.
                        if (playerController.status == 5 && !playerController.videoView.isPlaying()) {
                            playerController.play(playerController.url, playerController.streamId, playerController.extension);
                        } else {
                            playerController.videoView.start();
                        }
                        setControlsAsPlayState();
                    }
                    break;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    // With the bar visible, channel up clicks the previous button, while with
                    // nothing shown the same key plays the next movie.
                    mPrevButtonView.performClick();
                    return true;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    mNextButtonView.performClick();
                    return true;
                // performClick runs onClick, which seeks and restarts the OSD timer itself, so the
                // method returns at once.
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                    mForwardButtonView.performClick();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                    mRewindButtonView.performClick();
                    return true;
                default:
                    // Unhandled keys still count as activity and restart the hide timer.
                    hideOsdDelayed();
                    return super.onKeyUp(keyCode, event);
            }

            // Every key handled in the control branch without returning restarts the seven-second
            // hide timer.
            hideOsdDelayed();

        } else {
            switch (keyCode) {
                // Space, the headset button and play/pause toggle playback without showing the
                // OSD.
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    playerController.togglePlayPause();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    Logger.log(Log.DEBUG, true, TAG, "showOsd()");

                    // Select shows the helper's OSD and every bar, starts the hide timer and
                    // focuses whichever of pause or play matches the playback state.
                    playerController.showOsd();
                    mAppVideoTopBox.setVisibility(View.VISIBLE);
                    mAppVideoBottomBox.setVisibility(View.VISIBLE);
                    mAppVideoCurrentTime.setVisibility(View.VISIBLE);
                    mAppVideoEndTime.setVisibility(View.VISIBLE);
                    mAppVideoSeekBar.setVisibility(View.VISIBLE);
                    mControlLayout.setVisibility(View.VISIBLE);

                    hideOsdDelayed();

                    // Focus is taken from the retry image so the control buttons receive it.
                    if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
                        mRetryImageView.clearFocus();
                    }

                    if (playerController.isPlaying()) {
                        mPlayButtonView.setVisibility(View.GONE);
                        mPauseButtonView.setVisibility(View.VISIBLE);
                        mPauseButtonView.requestFocus();
                    } else if (!playerController.isPlaying()) {
                        mPauseButtonView.setVisibility(View.GONE);
                        mPlayButtonView.setVisibility(View.VISIBLE);
                        mPlayButtonView.requestFocus();
                    }
                    return true;


                case KeyEvent.KEYCODE_CHANNEL_UP:
                // Up and channel up play the next movie; down and channel down play the previous
                // one.
                case KeyEvent.KEYCODE_DPAD_UP:
                    playNext();
                    return true;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    playPrevious();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // A held key has counted repeats in onKeyDown, so it seeks that many steps;
                    // for example, 4 repeats give rewind(4), a seekBy of -0.8. A single tap seeks
                    // one step.
                    if (seekPending) {
                        rewind(pendingSeekCount);
                        seekPending = false;
                        pendingSeekCount = 0;
                    } else {
                        rewind(1);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Same as left, forward: 5 counted repeats give fastForward(5), a seekBy of
                    // 1.0; the flag and count are reset after use.
                    if (seekPending) {
                        fastForward(pendingSeekCount);
                        seekPending = false;
                        pendingSeekCount = 0;
                    } else {
                        fastForward(1);
                    }
                    return true;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        }
        // Keys handled in the menu, list and control branches are reported as consumed.
        return true;
    }



    /**
     * checking vod lsit visibility
     * @return bool
     */
    public final boolean isVodListVisible() {
        // Only the list's own visibility is checked; the search field and category bar are shown
        // and hidden with it.
        boolean status = mVodListView.getVisibility() == View.VISIBLE;

        Logger.log(Log.DEBUG, true, TAG, "isVodListVisible() " + status
                + ", mVodListView=" + (mVodListView.getVisibility() == View.VISIBLE));
        return status;
    }

    /**
     * checking hide & show bottum box visibility
     * @return bool
     */
    public final boolean isOsdVisible() {
        // The OSD counts as visible when any one of its six parts is visible, so a partly shown
        // OSD is still closed by back.
        boolean status = (mAppVideoTopBox.getVisibility() == View.VISIBLE
                || mAppVideoBottomBox.getVisibility() == View.VISIBLE
                || mAppVideoCurrentTime.getVisibility() == View.VISIBLE
                || mAppVideoEndTime.getVisibility() == View.VISIBLE
                || mAppVideoSeekBar.getVisibility() == View.VISIBLE
                || mControlLayout.getVisibility() == View.VISIBLE);

        Logger.log(Log.DEBUG, true, TAG, "isOsdVisible() " + status
                + ", mAppVideoTopBox=" + (mAppVideoTopBox.getVisibility() == View.VISIBLE)
                + ", mAppVideoBottomBox=" + (mAppVideoBottomBox.getVisibility() == View.VISIBLE)
                + ", mAppVideoCurrentTime=" + (mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
                + ", mAppVideoCurrentTime=" + (mAppVideoCurrentTime.getVisibility() == View.VISIBLE)
                + ", mAppVideoEndTime=" + (mAppVideoEndTime.getVisibility() == View.VISIBLE)
                + ", mAppVideoSeekBar=" + (mAppVideoSeekBar.getVisibility() == View.VISIBLE)
                + ", mControlLayout=" + (mControlLayout.getVisibility() == View.VISIBLE));
        return status;
    }

    /**
     * hiding the bottom box for aseconds
     */
    public final void hideOsdDelayed() {
        // The helper's message with what 2 is removed, along with every callback on this
        // activity's handler, before a new hide is posted.
        Logger.log(Log.DEBUG, true, TAG, "hideOsdDelayed()");
        /**
         * removing previous hideOsdDelayed message which posted earlier
         */
        playerController.handler.removeMessages(2);
        /**
         * removing the earlier call to hideOsdDelayed
         */
        handler.removeCallbacksAndMessages(null);
        AppConfig.getConnectTimeout();
        // Hides the OSD after 7000 ms; each call restarts the wait. For example, calls at 0 s and
        // 5 s hide it at 12 s.
        handler.postDelayed(this::hideOsd, 7000);
    }


    /**
     * hiding the bottom box
     */
    public final void hideOsd() {
        // Hides the six OSD parts, then refocuses the retry image when only the status overlay is
        // left.
        Logger.log(Log.DEBUG, true, TAG, "hideOsd()");

        /**
         * hiding the OSD
         */
        mAppVideoTopBox.setVisibility(View.GONE);
        mAppVideoBottomBox.setVisibility(View.GONE);
        mAppVideoCurrentTime.setVisibility(View.GONE);
        mAppVideoEndTime.setVisibility(View.GONE);
        mAppVideoSeekBar.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);

        /**
         * requesting focus to current views
         */
        if (mVodListView.getVisibility() != View.VISIBLE && mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            // Focus goes to the retry image only when the list is closed and the status overlay is
            // up, so the remote can still reach retry.
            mRetryImageView.setFocusable(true);
            mRetryImageView.requestFocus();
        }

        /**
         * removing all callback and message if exist
         */
        playerController.hideControls();
        // Any delayed hide still waiting is dropped, since the OSD is already hidden.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * counts repeated left/right and channel key presses while the osd is hidden
     * @param keyCode keycode
     * @param event event
     * @return bool
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(Log.DEBUG, true, TAG, "onKeyDown()"
                + " keyCode=" + keyCode
                + ", event=" + event);

        // The popup gets every key while it is open.
        if (audioTrackPopup != null) {
            return super.onKeyDown(keyCode, event);
        }

        // Repeat count 0 is the first press. Only auto-repeats are counted; the key-up does the
        // actual seek.
        boolean initialRepeat = event.getRepeatCount() == 0;
        switch (keyCode) {
            // Right and channel up are always consumed on key down. Their repeats are counted only
            // when neither the list nor the control bar is showing, so holding right on the bare
            // player for 3 repeats leads to fastForward(3).
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                if (!initialRepeat) {
                    if (!isVodListVisible() && mControlLayout.getVisibility() != View.VISIBLE) {
                        seekPending = true;
                        pendingSeekCount++;
                        return true;
                    }
                    return true;
                }
                return true;
            // Left and channel down follow the same rule as right and channel up, with the count
            // applied by rewind on key-up.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                if (!initialRepeat) {
                    if (!isVodListVisible() && mControlLayout.getVisibility() != View.VISIBLE) {
                        seekPending = true;
                        pendingSeekCount++;
                        return true;
                    }
                    return true;
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * fast forward
     * @param count number of seek steps
     */
    public final void fastForward(int count) {
        Logger.log(Log.DEBUG, true, TAG, "fastForward() count=" + count);

        // Seeks only while playing, by count times 0.2 through seekBy; for example, count 3 gives
        // about 0.6. The helper's seek counter and drag flag are then cleared.
        if (playerController.isPlaying()) {
            float seekPercentage = (count * 0.2F);
            playerController.seekBy(seekPercentage);
            playerController.seekCounter = 0;
            playerController.isDragging = false;
        }
    }

    /**
     * play before movie
     */
    public final void playPrevious() {
        Logger.log(Log.DEBUG, true, TAG, "playPrevious()");

        // The status overlay is removed so the new movie's playback is not hidden behind an old
        // error.
        if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            mAppVideoStatusLayout.setVisibility(View.GONE);
        }

        // Local that shadows the movieIndex field; the helper's channel index is the position that
        // changes here, and the field is left as it was.
        int movieIndex = playerController.getChannelIndex();
        // Wraps from the first movie to the last; with 10 movies index 0 becomes 9, any other
        // index goes down by one.
        if (movieIndex == 0) {
            playerController.setChannelIndex(movies.size() - 1);
        } else {
            playerController.setChannelIndex(movieIndex - 1);
        }

        int index = playerController.getChannelIndex();

        // Playback is skipped when the helper's index is past the end of movies.
        if (index > movies.size() - 1) {
            return;
        }

        // Local that shadows the field of the same name; only the direct play call below uses it.
        String containerExtension;
        // streamId, streamNum and title fields now describe the new movie, so retries and later
        // URL callbacks play it.
        streamId = Integer.parseInt(movies.get(index).streamId);
        streamNum = Integer.parseInt(movies.get(index).num);
        title = movies.get(index).name;
        containerExtension = movies.get(index).containerExtension;
        if (containerExtension == null || containerExtension.equals("")) {
            containerExtension = allowedFormat;
        }

        // With isLoggedInCheckDone a URL is fetched and playback goes on in onStreamUrlReceived;
        // otherwise the movie is played straight from the base URL.
        if(isLoggedInCheckDone){
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        }else{
            playerController.setTitle(movies.get(index).name);
            playerController.play(streamBaseUrl, streamId, containerExtension);

            playerController.seekCounter = 0;
            playerController.isDragging = false;
        }
    }

    /**
     * rewind movie
     * @param count number of seek steps
     */
    public final void rewind(int count) {
        Logger.log(Log.DEBUG, true, TAG, "rewind() count=" + count);

        // Mirror of fastForward with negative steps; count 2 gives seekBy(-0.4), and nothing
        // happens while paused.
        if (playerController.isPlaying()) {
            float seekPercentage = count * -0.2F;
            playerController.seekBy(seekPercentage);
            playerController.seekCounter = 0;
            playerController.isDragging = false;
        }
    }

    /**
     * play next movie
     */
    public final void playNext() {
        Logger.log(Log.DEBUG, true, TAG, "playNext()");

        if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            mAppVideoStatusLayout.setVisibility(View.GONE);
        }

        // Local that shadows the field; only the helper's channel index moves.
        int movieIndex = playerController.getChannelIndex();
        // Wraps from the last movie to the first; with 10 movies index 9 becomes 0, any other
        // index goes up by one.
        if (movieIndex == movies.size() - 1) {
            playerController.setChannelIndex(0);
        } else {
            playerController.setChannelIndex(movieIndex + 1);
        }

        int index = playerController.getChannelIndex();

        if (index > movies.size() - 1) {
            return;
        }

        // Local extension, defaulting to allowedFormat, used only by the direct play call below.
        String containerExtension;
        streamId = Integer.parseInt(movies.get(index).streamId);
        streamNum = Integer.parseInt(movies.get(index).num);
        title = movies.get(index).name;
        containerExtension = movies.get(index).containerExtension;
        if (containerExtension == null || containerExtension.equals("")) {
            containerExtension = allowedFormat;
        }

        // Same two playback paths as playPrevious.
        if(isLoggedInCheckDone){
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        }else{
            playerController.setTitle(title);
            playerController.play(streamBaseUrl, streamId, containerExtension);

            playerController.seekCounter = 0;
            playerController.isDragging = false;
        }

    }
    /**
     * set controlls as play btn
     */
    public final void setControlsAsPauseState() {
        Logger.log(Log.DEBUG, true, TAG, "setControlsAsPauseState()");

        // Paused state shows the play button and focuses it, so the next select press resumes
        // playback.
        mPauseButtonView.setVisibility(View.GONE);
        mPlayButtonView.setVisibility(View.VISIBLE);
        mPlayButtonView.requestFocus();
        mPlayButtonView.setFocusable(true);
    }
    /**
     * set controlls as pause btn
     */
    public final void setControlsAsPlayState() {
        Logger.log(Log.DEBUG, true, TAG, "setControlsAsPlayState()");

        // Playing state shows the pause button and focuses it, so the next select press pauses.
        mPlayButtonView.setVisibility(View.GONE);
        mPauseButtonView.setVisibility(View.VISIBLE);
        mPauseButtonView.requestFocus();
        mPauseButtonView.setFocusable(true);
    }


    /**
     * close filter keyboard
     */
    public final void closeKeyboard() {
        Logger.log(Log.DEBUG, true, TAG, "closeKeyboard()");

        // Hides the soft keyboard attached to the search field's window.
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        }
    }

    /**
     * open filter keyboard
     */
    public final void openKeyboard() {
        Logger.log(Log.DEBUG, true, TAG, "openKeyboard()");

        if (context != null) {
            // Asks the input method manager to show the keyboard implicitly, skipping the call
            // when the service is unavailable.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    /**
     * onItemClick of vod list
     * @param movies vod movie list
     * @param adapterView adapter vie, list view
     * @param position current position
     * @param view current view
     * @param id id
     */
    public void onVodItemClick(final ArrayList<LiveStream> movies,  AdapterView<?> adapterView, View view, int position, long id){

        /**
         * get current view index which is selected by user
         */
        Logger.log(Log.DEBUG, true, TAG, "onItemClick()"
                + " adapterView=" + adapterView
                + ", view=" + view
                + ", position=" + position
                + ", id=" + id);

        // The clicked row is marked selected before playback starts.
        view.setSelected(true);

        // position counts rows of the adapter's own list, which can be shorter than the given list
        // after filtering.
        ArrayList<LiveStream> adapterStreams = vodListAdapter.streams;
        if (adapterStreams == null) {
            /**
             * adapter holds no list, the given list is used
             */

            movieIndex = getIndexOfMovies(movies, Integer.parseInt(movies.get(position).num));

            /**
             * saving data about movie
             */
            streamId = Integer.parseInt(movies.get(position).streamId);
            // The clicked movie's fields replace the current ones, so retries, next, previous and
            // resume use it.
            streamNum = Integer.parseInt(movies.get(position).num);
            title = (movies.get(position)).name;
            containerExtension = movies.get(position).containerExtension;
            if (containerExtension == null || containerExtension.equals("")) {
                containerExtension = allowedFormat;
            }
            // The clicked movie's list becomes the list that next and previous walk.
            this.movies = movies;

            /**
             * starting playing movie
             */
            mAppVideoStatusLayout.setVisibility(View.GONE);
            mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
            if(isLoggedInCheckDone){
                // A new fetcher is made for each click, and onStreamUrlReceived plays the result.
                streamUrlFetcher = new StreamUrlFetcher(this, this);
                streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
                /**
                 * hind vod lis once movie playing is started
                 */
                mVodListView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.GONE);
                mCategoriesViewLayout.setVisibility(View.GONE);
            }else{
                // The direct path also moves the helper's channel index to the movie's position.
                playerController.setChannelIndex(movieIndex);
                playerController.setTitle(title);
                playerController.play(streamBaseUrl, streamId, containerExtension);
                playerController.seekCounter = 0;
                playerController.isDragging = false;
                /**
                 * hind vod lis once movie playing is started
                 */
                mVodListView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.GONE);
                mCategoriesViewLayout.setVisibility(View.GONE);
            }
        }else{
            /**
             * the adapter's (possibly filtered) list is used
             */
            movieIndex = getIndexOfMovies(movies, Integer.parseInt((adapterStreams.get(position)).num));

            /**
             * saving data about movie
             */
            streamId = Integer.parseInt((adapterStreams.get(position)).streamId);
            streamNum = Integer.parseInt((adapterStreams.get(position)).num);
            title = (adapterStreams.get(position)).name;
            containerExtension = adapterStreams.get(position).containerExtension;
            if (containerExtension == null || containerExtension.equals("")) {
                containerExtension = allowedFormat;
            }
            // Next and previous now walk the full list behind the filter, not the filtered rows.
            this.movies = movies;

            /**
             * starting playing movie
             */
            mAppVideoStatusLayout.setVisibility(View.GONE);
            mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
            if(isLoggedInCheckDone){
                // Same fetch path as the unfiltered branch, for the movie taken from the filtered
                // row.
                streamUrlFetcher = new StreamUrlFetcher(this, this);
                streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
                /**
                 * hind vod lis once movie playing is started
                 */
                mVodListView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.GONE);
                mCategoriesViewLayout.setVisibility(View.GONE);
            }else{
                // The index from the full list goes to the helper, so next and previous continue
                // from the clicked movie in that list.
                playerController.setChannelIndex(movieIndex);
                playerController.setTitle(title);
                playerController.play(streamBaseUrl, streamId, containerExtension);
                playerController.seekCounter = 0;
                playerController.isDragging = false;
                /**
                 * hind vod lis once movie playing is started
                 */
                mVodListView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.GONE);
                mCategoriesViewLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * itemclick of tracklist adapter
     * @param trackListAdapter adapter
     * @param parent parent class
     * @param convertView view
     * @param position current position
     * @param id id
     */
    public void onAudioTrackItemClick(final TrackListAdapter trackListAdapter, AdapterView<?> parent, View convertView, int position, long id){
        /**
         * 2 is the audio track type
         */
        int currentAudioTrack = playerController.getSelectedTrack(2);
        // The row position picks a track whose index value, not the row number, is what the player
        // selects.
        ArrayList<AudioTrackInfo> tracks = trackListAdapter.tracks;
        int selectedAudioTrack = (tracks != null ? tracks.get(position) : null).index;
        Logger.log(Log.DEBUG, true, TAG, "currentAudioTrack=" + currentAudioTrack + ", selectedAudioTrack=" + selectedAudioTrack);
        // The player is changed only when another track is chosen, and the old track is deselected
        // before the new one is selected.
        if (currentAudioTrack != selectedAudioTrack) {
            playerController.deselectTrack(currentAudioTrack);
            playerController.selectTrack(selectedAudioTrack);
        }

        if (audioTrackPopup != null) {
            // Dismissing also clears the popup field through its dismiss listener, so keys reach
            // the player again.
            audioTrackPopup.dismiss();
        }
    }


    /**
     * getting current streams index for proper playing of vod streams
     * @param streams data
     * @param num curren stream num uses in playing data
     * @return index of num
     */
    public final int getIndexOfMovies(ArrayList<LiveStream> streams, int num) {
        Logger.log(Log.DEBUG, true, TAG, "getIndexOfMovies()"
                + " movies=" + streams
                + ", num=" + num);

        // Linear scan that parses each num and returns the first match. For nums 5, 9 and 12, num
        // 9 gives 1; num 7, or an empty list, gives 0.
        for (int i = 0; i < streams.size(); i++) {
            int number = Integer.parseInt(streams.get(i).num);
            if (number == num) {
                return i;
            }
        }
        return 0;
    }
    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {

        Logger.log(Log.DEBUG, true, TAG, "onDestroy()");

        /**
         * storing stream current position
         */
        int duration = playerController.videoView.getDuration();
        // Duration and position come from the video view just before the player is released below.
        Logger.log(Log.DEBUG, true, "t2", "getDuration() " + duration);

        int position = playerController.videoView.getCurrentPosition();
        Logger.log(Log.DEBUG, true, "t2", "getCurrentPosition() " + position);

        // Float division, so a zero duration raises no exception; for example, 1,800,000 of
        // 7,200,000 gives 25.0. The value is saved only when the duration is positive.
        float playPercentage = ((float) position * 100 / duration);

        Logger.log(Log.DEBUG, true, TAG, "saveLastPlayPositionPercentage()"
                + " duration=" + duration
                + ", position=" + position
                + ", playPercentage=" + playPercentage);

        if(duration > 0){
            String playStreamId = String.valueOf(streamId);
            Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG, "updateStreamPlayStatus() streamId=" + playStreamId
                    + ", percentage=" + playPercentage
                    + ", duration=" + duration);
            // Database work is done while holding the VodStreamDatabase lock.
            synchronized (vodStreamDatabase.lock) {
                try (SQLiteDatabase readableDatabase = vodStreamDatabase.getReadableDatabase()) {
                    // Looks up existing play-status rows for this stream id.
                    Cursor cursor = readableDatabase.rawQuery("SELECT  * FROM vod_play_status WHERE stream_id_vod_play_status='"
                            + playStreamId + "'", null);
                    if (cursor != null) {
                        ContentValues values = new ContentValues();
                        // When rows exist, the loop keeps the id of the last one and updates its
                        // percentage and duration; otherwise a new row is inserted.
                        if (cursor.moveToFirst()) {
                            /**
                             * the id of the last matching row is updated
                             */
                            String rowId;
                            do {
                                // The id column is parsed to an int and back to a string before
                                // being used as the update argument.
                                rowId = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_vod_play_status"))));
                            } while (cursor.moveToNext());
                            if (!rowId.equals("")) {
                                values.put("play_percentage_vod_play_status", Float.valueOf(playPercentage));
                                values.put("duration_vod_play_status", Integer.valueOf(duration));
                                readableDatabase.update("vod_play_status", values, "id_vod_play_status= ?", new String[]{rowId});
                                Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG, "updateStreamPlayStatus() Updated entry!");
                            }
                        } else {
                            values.put("stream_id_vod_play_status", playStreamId);
                            values.put("play_percentage_vod_play_status", Float.valueOf(playPercentage));
                            values.put("duration_vod_play_status", Integer.valueOf(duration));
                            // The insert goes through a separate writable handle that is closed
                            // once the insert is done.
                            try (SQLiteDatabase writableDatabase = vodStreamDatabase.getWritableDatabase()) {
                                writableDatabase.insert("vod_play_status", null, values);
                            }
                            Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG, "updateStreamPlayStatus() Added new entry!");
                        }
                        // The cursor is closed after the update or insert finishes.
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    // A database error is only printed, and destruction continues to the broadcast
                    // and the player release.
                    e.printStackTrace();
                }
            }
        }

        /**
         * tell the vod list to refresh
         */
        Intent updateVodListUiIntent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
        // The broadcast goes to any receiver registered for this action, for example one that
        // reloads a list showing play progress.
        context.sendBroadcast(updateVodListUiIntent);

        /**
         * release the player
         */
        playerController.release();

        // The player is released before the superclass's onDestroy runs.
        super.onDestroy();
    }
}
