/*
 * Plays live TV channels full screen and adds a channel drawer with category paging and search, an
 * on-screen display (OSD) with now/next guide data, an audio track picker and remote-key handling.
 * onCreate reads credentials from shared preferences and channel details from the intent, builds
 * the base stream URL, loads channels and categories from the local databases, configures
 * PlayerHelper and starts the first channel. Playback starts one of two ways, chosen by the
 * inherited isLoggedInCheckDone flag: either StreamUrlFetcher is asked for a play URL and its
 * callback onStreamUrlReceived calls startApixPlay, or playerHelper.play is called directly with
 * streamPath, the stream id and the extension. After playback starts, playHandler refreshes the
 * guide 300 ms later, and osdHandler hides the OSD after a delay. List clicks, next/previous and
 * the fetch callbacks all write the channel fields, and retry and the delayed guide refresh read
 * them back.
 */
package com.lanmetro.wireiptv2.view.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.stream.model.StreamType;
import app.model.api.EpgListing;
import app.callback.list.SyncCallback;
import app.model.Category;
import app.model.LiveStream;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.network.api.StreamUrlFetcher;
import app.ui.adapter.LiveChannelAdapter;
import app.ui.adapter.TrackListAdapter;
import app.ui.listener.BaseActivity;
import app.iptv.core.ui.player.AudioTrackInfo;
import app.iptv.core.ui.player.PlayerHelper;
import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.ContentLoader;
import app.categories.DialogHelper;
import app.categories.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements SyncCallback so StreamUrlFetcher can report back through onStreamUrlReceived and
 * onStreamUrlReceiveFailed, and View.OnClickListener so button clicks reach onClick; fields such
 * as context, sharedPreferences, macAddress, retryCount and streamUrlFetcher are not declared here
 * and come from BaseActivity.
 */
public class PlayerLiveActivity extends BaseActivity implements View.OnClickListener, SyncCallback {
    public static final String TAG = PlayerLiveActivity.class.getSimpleName();
    public String currentChannelName;
    /**
     * Position of the playing channel inside channels; it is kept in step with playerHelper's
     * channel index so next, previous and retry resume from the same row.
     */
    public int currentChannelIndex;
    public String streamPath;
    public int streamId;
    /**
     * Container extension of the current stream; every path that sets it falls back to
     * defaultExtension when the stream has none or an empty one.
     */
    public String streamExtension;
    /**
     * Read from the "allowed_format" preference in onCreate and used whenever a stream carries no
     * extension of its own.
     */
    public String defaultExtension;
    /**
     * The channel's own number (its num field), not its list position; getIndexOfStreams maps it
     * back to a position in a given list.
     */
    public int channelNumber;
    public String epgChannelId;
    /**
     * The list that next and previous step through with wrap-around; a click in the drawer
     * replaces it with the list the clicked adapter was built from.
     */
    public ArrayList<LiveStream> channels;
    /**
     * Adapter currently set on mChannelListView; when its streams list is non-null, a clicked
     * position is read from that list rather than from the list the adapter was built with.
     */
    public LiveChannelAdapter channelListAdapter;
    /**
     * Kept so setChannelListAdapter can remove the previous watcher before adding a new one;
     * without that, each category switch would add another watcher and every keystroke would
     * filter once per watcher.
     */
    private TextWatcher searchTextWatcher;
    /**
     * Non-null while the audio track popup is open; its dismiss listener sets it back to null, and
     * while it is set onKeyUp and onKeyDown hand keys straight to the superclass.
     */
    public PopupWindow audioTrackPopup;
    public PlayerHelper playerHelper;
    //-->Views
    @BindView(R.id.tv_on_air_program_name)
    public TextView mOnAirProgramNameTextView;
    @BindView(R.id.txt_channel_name)
    public TextView mChannelNameTextView;
    @BindView(R.id.list_channels)
    public ListView mChannelListView;
    @BindView(R.id.edittext_search)
    public EditText mSearchEditText;
    @BindView(R.id.btn_list)
    public FloatingActionButton mButtonDrawerList;
    @BindView(R.id.layout_categories)
    public LinearLayout mCategoriesViewLayout;
    @BindView(R.id.btn_category_back)
    public AppCompatImageView mCategoryBackButtonImageView;
    @BindView(R.id.btn_category_fwd)
    public AppCompatImageView mCategoryForwardButtonImageView;
    @BindView(R.id.txt_category)
    public TextView mCategoriesTextView;
    @BindView(R.id.layout_stream_info)
    public LinearLayout mStreamInfoLayout;
    @BindView(R.id.layout_midle_section)
    public RelativeLayout mMiddleLayout;
    @BindView(R.id.linearlayout_top)
    public LinearLayout mControlLayout;
    @BindView(R.id.iv_live_channel_logo_iv)
    public ImageView mLiveChannelLogoImageView;
    @BindView(R.id.tv_current_program)
    public TextView mCurrentProgramTextView;
    @BindView(R.id.tv_next_program)
    public TextView mNextProgramTextView;
    @BindView(R.id.tv_current_program_time)
    public TextView mCurrentProgramTimeTextView;
    @BindView(R.id.tv_next_program_time)
    public TextView mNextProgramTimeTextView;
    @BindView(R.id.pb_single_preview)
    public ProgressBar mEpgProgressBar;
    @BindView(R.id.exo_next)
    public View mNextButtonView;
    @BindView(R.id.exo_prev)
    public View mPrevButtonView;
    @BindView(R.id.exo_play)
    public View mPlayButtonView;
    @BindView(R.id.exo_pause)
    public View mPauseButtonView;
    @BindView(R.id.linearlayout_controller)
    public LinearLayout mTimeSeekbarLayout;
    @BindView(R.id.channel_logo)
    public ImageView mChannelLogoImageView;
    @BindView(R.id.btn_aspect_ratio)
    public View mAspectRatioView;
    @BindView(R.id.btn_audio_track)
    public AppCompatImageView mAudioTrackButtonImageView;
    @BindView(R.id.btn_channel_list)
    public View mChannelListButtonView;
    @BindView(R.id.linearlayout_top_box)
    public LinearLayout mAppVideoTopBox;
    @BindView(R.id.imageview_retry)
    public ImageView mRetryImageView;
    @BindView(R.id.layout_message)
    public RelativeLayout mAppVideoStatusLayout;
    @BindView(R.id.spin_kit)
    public SpinKitView mVideoLoadingSpinKitView;
    @BindView(R.id.tv_on_air_next_1)
    public TextView mNextFirstProgramInfoTextView;
    @BindView(R.id.tv_on_air_next_2)
    public TextView mNextSecondProgramInfoTextView;
    /**
     * In this class it carries only the delayed hideOsd runnable, and it is cleared before each
     * new post so only the latest timeout counts.
     */
    public Handler osdHandler;
    /**
     * Carries the delayed guide refresh; every start clears it first, so fast zapping refreshes
     * the guide for the last channel only.
     */
    public Handler playHandler;
    public String epgChannelLogoUrl;
    /**
     * Last URL delivered by StreamUrlFetcher; retry replays it without fetching again, and it is
     * cleared once fetch retries run out so the next retry fetches afresh.
     */
    public String pendingStreamUrl;
    public ArrayList<Category> categories;
    /**
     * Position in categories of the category whose title is shown in mCategoriesTextView; the
     * category paging methods move it.
     */
    public int categoryIndex;
    /**
     * Taken from the intent and passed to ContentLoader when loading streams; the category query
     * in onCreate receives its negation.
     */
    public boolean categoriesUnlocked;
    /**
     * Defaults to true; onCreate copies it into playerHelper and uses it to pick landscape rather
     * than sensor orientation.
     */
    public boolean fullScreenOnly;

    /**
     * Starts with an empty category list and index 0 so the fields are usable before onCreate
     * loads the real data.
     */
    public PlayerLiveActivity() {
        categories = new ArrayList<>();
        categoryIndex = 0;
        fullScreenOnly = true;
    }

    /**
     * Linear scan that parses each stream's num and compares it with the wanted number. A match
     * returns its position and no match returns 0, so an unknown number selects the first row.
     * Example: nums "5","7","9" with num 7 give 1, and num 8 gives 0. A non-numeric num makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getIndexOfStreams(ArrayList<LiveStream> streams, int num) {
        Logger.log(3, true, TAG, "getIndexOfStreams() streams=" + streams + ", num=" + num);
        for (int i = 0; i < streams.size(); i++) {
            if (Integer.parseInt(streams.get(i).num) == num) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Runs from playHandler after playNext; it reads channels at currentChannelIndex when the
     * runnable fires, not when it was posted, so it uses whichever channel is current by then.
     */
    public void loadEpgAfterNext() {
        updateEpgData(channels.get(currentChannelIndex).epgChannelId, channels.get(currentChannelIndex).streamIcon);
    }

    /**
     * Same lookup as loadEpgAfterNext, posted by playPrevious.
     */
    public void loadEpgAfterPrevious() {
        updateEpgData(channels.get(currentChannelIndex).epgChannelId, channels.get(currentChannelIndex).streamIcon);
    }

    /**
     * Resolves the clicked row, stores its number, guide id, logo, stream id, name and extension
     * in the shared fields, and then starts it. The two branches differ only in where the row is
     * read from: the adapter's streams list when set, otherwise the list passed in. That passed
     * list becomes channels, so next and previous then step within the clicked category's list.
     */
    public void onChannelItemSelected(ArrayList streams, AdapterView parent, View view, int position, long id) {
        view.setSelected(true);
        LiveChannelAdapter liveChannelAdapter = channelListAdapter;
        Runnable runnable;
        if (liveChannelAdapter.streams != null) {
            channelNumber = Integer.parseInt(liveChannelAdapter.streams.get(position).num);
            epgChannelId = channelListAdapter.streams.get(position).epgChannelId;
            epgChannelLogoUrl = channelListAdapter.streams.get(position).streamIcon;
            // The index is looked up by channel number in the passed list rather than taken from
            // position, because position refers to the adapter's list, which can differ from that
            // list.
            currentChannelIndex = getIndexOfStreams(streams, channelNumber);
            streamId = Integer.parseInt(channelListAdapter.streams.get(position).streamId);
            currentChannelName = channelListAdapter.streams.get(position).name;
            mChannelNameTextView.setText(String.format(Locale.US, getResources().getString(R.string.value_channel_name), String.valueOf(channelNumber), currentChannelName));
            channels = streams;
            streamExtension = channelListAdapter.streams.get(position).containerExtension;
            if (streamExtension == null || streamExtension.equals("")) {
                streamExtension = defaultExtension;
            }
            // In fetch mode a new fetcher is created for this click and nothing more happens here;
            // playback and the guide refresh follow in onStreamUrlReceived through startApixPlay.
            if(isLoggedInCheckDone){
                streamUrlFetcher = new StreamUrlFetcher(this, this);
                streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
            }else {
                // The helper's channel index is set before play so later next and previous steps
                // start from this channel.
                playerHelper.setChannelIndex(currentChannelIndex);
                playerHelper.setTitle(currentChannelName);
                playerHelper.play(streamPath, streamId, streamExtension);
                playerHelper.seekCounter = 0;
                playerHelper.isDragging = false;
                // Drops any guide refresh still pending for the previously selected channel before
                // scheduling one for this channel.
                playHandler.removeCallbacksAndMessages(null);
                // Puts the "loading" placeholders into the now/next widgets until the delayed
                // refresh fills them in.
                setEpgWidgets();
                runnable = () -> updateEpgData(epgChannelId, epgChannelLogoUrl);
                // The guide refresh runs 300 ms later on playHandler, using the guide id and logo
                // fields as they are at that moment.
                playHandler.postDelayed(runnable, 300);
            }
        } else {
            // Same steps as the branch above, with every value read from the passed list.
            channelNumber = Integer.parseInt(((LiveStream) streams.get(position)).num);
            epgChannelId = ((LiveStream) streams.get(position)).epgChannelId;
            epgChannelLogoUrl = ((LiveStream) streams.get(position)).streamIcon;
            currentChannelIndex = getIndexOfStreams(streams, channelNumber);
            streamId = Integer.parseInt(((LiveStream) streams.get(position)).streamId);
            currentChannelName = ((LiveStream) streams.get(position)).name;
            mChannelNameTextView.setText(String.format(Locale.US, getResources().getString(R.string.value_channel_name), String.valueOf(channelNumber), currentChannelName));
            streamExtension = ((LiveStream) streams.get(position)).containerExtension;
            if (streamExtension == null || streamExtension.equals("")) {
                streamExtension = defaultExtension;
            }
            channels = streams;
            if(isLoggedInCheckDone){
                streamUrlFetcher = new StreamUrlFetcher(this, this);
                streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
            }else {
                playerHelper.setChannelIndex(currentChannelIndex);
                playerHelper.setTitle(currentChannelName);
                playerHelper.play(streamPath, streamId, streamExtension);
                playerHelper.seekCounter = 0;
                playerHelper.isDragging = false;
                playHandler.removeCallbacksAndMessages(null);
                setEpgWidgets();
                runnable = () -> updateEpgData(epgChannelId, epgChannelLogoUrl);
                playHandler.postDelayed(runnable, 300);
            }
        }
    }

    /**
     * Compares the index of the track the helper reports as selected with the index of the clicked
     * track. It deselects the current track and selects the new one only when they differ, and
     * closes the popup either way.
     */
    public void onAudioTrackItemSelected(TrackListAdapter audioTrackAdapter, AdapterView parent, View view, int position, long id) {
        int currentAudioTrack = playerHelper.getSelectedTrack(2);
        int selectedAudioTrack;
        if(audioTrackAdapter.tracks != null) {
            selectedAudioTrack =  audioTrackAdapter.tracks.get(position).index;
        }else {
            selectedAudioTrack = ((AudioTrackInfo)null).index;
        }
        Logger.log(3, true, TAG, "currentAudioTrack=" + currentAudioTrack + ", selectedAudioTrack=" + selectedAudioTrack);
        if (currentAudioTrack != selectedAudioTrack) {
            playerHelper.deselectTrack(currentAudioTrack);
            playerHelper.selectTrack(selectedAudioTrack);
        }
        // Dismissing fires the listener set in showAudioTrackPopup, which sets audioTrackPopup
        // back to null so key handling returns to normal.
        if (audioTrackPopup != null) audioTrackPopup.dismiss();
    }

    /**
     * Steps forward through categories and skips any category whose stream list is null or empty,
     * stopping at the first one with streams. Example: categories A(0), B(1, empty), C(2) with
     * index 0 check B, then show C with index 2. At the last index the loop does nothing.
     */
    public void moveToNextCategory() {
        Logger.log(3, true, TAG, "moveToNextCategory()");
        while (categoryIndex < categories.size() - 1) {
            // The pre-increment moves past the current category before reading it. The
            // categoryName field is used as the id for the stream query and categoryTitle as the
            // shown label. If no later category has streams, the index is left on the last one
            // checked while the list keeps showing the old category.
            String categoryId = categories.get(++categoryIndex).categoryName;
            String categoryName = categories.get(categoryIndex).categoryTitle;
            ArrayList<LiveStream> liveStreams = ContentLoader.getAvailableLiveStreams(this, StreamType.LIVE, categoryId, iptvDatabase, liveStreamDbHelper, null, favouritesDatabase, categoriesUnlocked);
            if ((liveStreams != null) && (liveStreams.size() != 0)) {
                mCategoriesTextView.setText(categoryName);
                setChannelListAdapter(liveStreams);
                // Focus goes to the category label so D-pad left and right keep paging categories.
                mCategoriesTextView.requestFocus();
                break;
            }
        }
    }

    /**
     * Mirror of moveToNextCategory, stepping backward and stopping at index 0. Example: A(0, has
     * streams), B(1, empty), C(2) with index 2 check B, then show A with index 0.
     */
    public void moveToPreviousCategory() {
        Logger.log(3, true, TAG, "moveToPreviousCategory()");
        while (categoryIndex > 0) {
            String categoryID = categories.get(--categoryIndex).categoryName;
            String categoryName = categories.get(categoryIndex).categoryTitle;
            ArrayList<LiveStream> liveStreams = ContentLoader.getAvailableLiveStreams(this, StreamType.LIVE, categoryID, iptvDatabase, liveStreamDbHelper, null, favouritesDatabase, categoriesUnlocked);
            if ((liveStreams != null) && (liveStreams.size() != 0)) {
                mCategoriesTextView.setText(categoryName);
                setChannelListAdapter(liveStreams);
                mCategoriesTextView.requestFocus();
                break;
            }
        }
    }

    /**
     * Advances one channel with wrap-around, refreshes the shared fields and the title, and starts
     * the channel. Example: with 3 channels, index 2 wraps to 0 and index 0 goes to 1. The index
     * is read back from playerHelper, so the helper's index, not currentChannelIndex, decides
     * where the step starts.
     */
    public final void playNext() {
        Logger.log(3, true, TAG, "playNext()");
        // Hides the error and retry panel so it does not stay over the newly chosen channel.
        if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            mAppVideoStatusLayout.setVisibility(View.GONE);
        }
        int nextChannelIndex = playerHelper.getChannelIndex();
        if (nextChannelIndex == channels.size() - 1) {
            playerHelper.setChannelIndex(0);
        } else {
            playerHelper.setChannelIndex(nextChannelIndex + 1);
        }
        currentChannelIndex = playerHelper.getChannelIndex();
        streamId = Integer.parseInt(channels.get(currentChannelIndex).streamId);
        channelNumber = Integer.parseInt(channels.get(currentChannelIndex).num);
        currentChannelName = channels.get(currentChannelIndex).name;
        streamExtension = channels.get(currentChannelIndex).containerExtension;
        if (streamExtension == null || streamExtension.equals("")) {
            streamExtension = defaultExtension;
        }
        mChannelNameTextView.setText(String.format(Locale.US, getResources().getString(R.string.value_channel_name), String.valueOf(channelNumber), currentChannelName));
        if (currentChannelIndex <= channels.size() - 1) {
            // Fetch mode reuses the fetcher created in onCreate or by the last list click, and its
            // result arrives in onStreamUrlReceived.
            if(isLoggedInCheckDone){
                streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
            }else {
                playerHelper.setTitle(currentChannelName);
                playerHelper.play(streamPath, streamId, streamExtension);
                playerHelper.seekCounter = 0;
                playerHelper.isDragging = false;
                playHandler.removeCallbacksAndMessages(null);
                setEpgWidgets();
                // A method reference is used so the guide refresh looks up the channel when it
                // fires, 300 ms later.
                playHandler.postDelayed(this::loadEpgAfterNext, 300);
            }
        }
    }

    /**
     * Steps back one channel with wrap-around, then follows the same steps as playNext. Example:
     * with 3 channels, index 0 wraps to 2 and index 2 goes to 1. An empty or null list leaves the
     * helper's index unchanged at 0.
     */
    public final void playPrevious() {
        Logger.log(3, true, TAG, "playPrevious()");
        if (mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
            mAppVideoStatusLayout.setVisibility(View.GONE);
        }
        int previousChannelIndex = playerHelper.getChannelIndex();
        if (previousChannelIndex == 0) {
            if (channels != null && channels.size() > 0) {
                playerHelper.setChannelIndex(channels.size() - 1);
            }
        } else {
            playerHelper.setChannelIndex(previousChannelIndex - 1);
        }
        currentChannelIndex = playerHelper.getChannelIndex();
        streamId = Integer.parseInt(channels.get(currentChannelIndex).streamId);
        channelNumber = Integer.parseInt(channels.get(currentChannelIndex).num);
        currentChannelName = channels.get(currentChannelIndex).name;
        streamExtension = channels.get(currentChannelIndex).containerExtension;
        if (streamExtension == null || streamExtension.equals("")) {
            streamExtension = defaultExtension;
        }
        mChannelNameTextView.setText(String.format(Locale.US, getResources().getString(R.string.value_channel_name), String.valueOf(channelNumber), currentChannelName));
            if (currentChannelIndex <= channels.size() - 1) {
                if(isLoggedInCheckDone){
                    streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
                }else {
                    playerHelper.setTitle(currentChannelName);
                    playerHelper.play(streamPath, streamId, streamExtension);
                    playerHelper.seekCounter = 0;
                    playerHelper.isDragging = false;
                    playHandler.removeCallbacksAndMessages(null);
                    setEpgWidgets();
                    playHandler.postDelayed(this::loadEpgAfterPrevious, 300);
                }
            }
    }

    /**
     * Reads the audio language tracks from the helper's video view and shows them in a full-size,
     * focusable popup list. Nothing is shown when there is no video view or the track list is null
     * or empty. A click in the list goes to onAudioTrackItemSelected.
     */
    public final void showAudioTrackPopup() {
        Logger.log(3, true, TAG, "showAudioTrackPopup()");
        PlayerHelper helper = playerHelper;
        Logger.log(3, true, "r2", "getAudioLanugageTracks()");
        IjkVideoView videoView = helper.videoView;
        ArrayList<AudioTrackInfo> audioLanguageTracks;
        if (videoView != null) {
            audioLanguageTracks = videoView.getAudioLanugageTracks();
        } else {
            audioLanguageTracks = null;
        }
        if ((audioLanguageTracks != null) && (audioLanguageTracks.size() != 0)) {
            View dialogAudioTrackView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_audio_track, null);
            ListView audioTrackListView = dialogAudioTrackView.findViewById(R.id.listview_audio_track);
            TrackListAdapter audioTrackAdapter = new TrackListAdapter(context, audioLanguageTracks);
            audioTrackListView.setAdapter(audioTrackAdapter);
            audioTrackListView.setSelector(R.drawable.theme_selector_osd_list_item);
            audioTrackListView.setOnItemClickListener((parent, view, position, id) -> onAudioTrackItemSelected(audioTrackAdapter, parent, view, position, id));
            audioTrackPopup = new PopupWindow(this);
            audioTrackPopup.setContentView(dialogAudioTrackView);
            audioTrackPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            audioTrackPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Making the popup focusable lets D-pad and touch input reach its list instead of the
            // player underneath.
            audioTrackPopup.setFocusable(true);
            audioTrackPopup.setBackgroundDrawable(new BitmapDrawable());
            // Resetting the field on dismiss is what lets onKeyUp and onKeyDown go back to their
            // own key handling.
            audioTrackPopup.setOnDismissListener(() -> audioTrackPopup = null);
            audioTrackPopup.showAtLocation(dialogAudioTrackView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Finds the listing now on air for the guide id and fills the OSD with its title and time plus
     * up to two following listings. The guide is cleared when the id is null or empty, when the
     * database has no listings, or when the on-air listing has an empty title. If no listing
     * matches, the texts are left as they were. The logo is updated in every case.
     */
    public void updateEpgData(String id, String logoURL) {
        Logger.log(3, true, TAG, "updateEPGData() mEpgChannelId=" + id + ", mEpgChannelLogoUrl=" + logoURL);
        boolean clearEpgInfo = false;
        // Both are needed: the database supplies the listings and the preferences supply the time
        // format; if either is null the guide part is skipped and only the logo is updated.
        if ((iptvDatabase != null) && (sharedPreferences != null)) {
            if (id == null || id.equals("")) {
                clearEpgInfo = true;
            } else {
                ArrayList<EpgListing> epgListings = iptvDatabase.getEpg(id);
                if (epgListings == null) {
                    clearEpgInfo = true;
                } else {
                    for (int i = 0; i < epgListings.size(); i++) {
                        String startTimeStr = epgListings.get(i).start;
                        String stopTimeStr = epgListings.get(i).stop;
                        String title = epgListings.get(i).title;
                        // Converts the listing's start and stop strings to milliseconds so they
                        // can be range-checked and formatted.
                        long startTimeMilli = CommonUtils.parseXmltvTime(startTimeStr);
                        long stopTimeMilli = CommonUtils.parseXmltvTime(stopTimeStr);
                        // A listing is taken as on air only when the current time falls within it
                        // and its progress percentage is non-zero; the loop stops at the first
                        // listing that passes both checks.
                        if (CommonUtils.isTimeInRange(startTimeMilli, stopTimeMilli, context)) {
                            if (CommonUtils.getProgressPercent(startTimeMilli, stopTimeMilli, context) != 0) {
                                // the program on air has no title
                                if (title.equals("")) {
                                    clearEpgInfo = true;
                                    break;
                                }
                                // The pattern comes from the "timeFormat" preference and uses
                                // Locale.US; for example, pattern HH:mm with a 20:00 to 21:00 show
                                // gives "20:00 - 21:00".
                                SimpleDateFormat sdf = new SimpleDateFormat(sharedPreferences.getString("timeFormat", ""), Locale.US);
                                String currentTime = sdf.format(startTimeMilli) + " - " + sdf.format(stopTimeMilli);
                                AppConfig.checkTvMode();
                                mStreamInfoLayout.setVisibility(View.VISIBLE);
                                String day = getString(R.string.value_osd_onair_program_info);
                                mOnAirProgramNameTextView.setText(String.format(day, title, currentTime));
                                // The next two listings are shown from positions i+1 and i+2, each
                                // checked against the list size. Example: with 5 listings and the
                                // on-air one at i=3, the first line shows listing 4 and the second
                                // is blanked.
                                int nextNum = i + 1;
                                if (nextNum < epgListings.size()) {
                                    String nextTitleMessage = epgListings.get(nextNum).start;
                                    String nextEndTime = epgListings.get(nextNum).stop;
                                    String nextDes = epgListings.get(nextNum).title;
                                    long nextStartMilli = CommonUtils.parseXmltvTime(nextTitleMessage);
                                    long nextStopMilli = CommonUtils.parseXmltvTime(nextEndTime);
                                    String nextTime = sdf.format(nextStartMilli) + " - " + sdf.format(nextStopMilli);
                                    String latestDay = getString(R.string.value_osd_next_program_info);
                                    mNextFirstProgramInfoTextView.setText(String.format(latestDay, nextDes, nextTime));
                                } else {
                                    mNextFirstProgramInfoTextView.setText("");
                                }
                                nextNum = i + 2;
                                if (nextNum < epgListings.size()) {
                                    String nextTitleMessage = epgListings.get(nextNum).start;
                                    String nextEndTime = epgListings.get(nextNum).stop;
                                    String nextDes = epgListings.get(nextNum).title;
                                    long nextStartMilli = CommonUtils.parseXmltvTime(nextTitleMessage);
                                    long nextStopMilli = CommonUtils.parseXmltvTime(nextEndTime);
                                    String nextTime = sdf.format(nextStartMilli) + " - " + sdf.format(nextStopMilli);
                                    String latestDay = getString(R.string.value_osd_next_program_info);
                                    mNextSecondProgramInfoTextView.setText(String.format(latestDay, nextDes, nextTime));
                                } else {
                                    mNextSecondProgramInfoTextView.setText("");
                                }
                                // Focus moves to the audio track button when it is visible, so OK
                                // on the remote acts on it.
                                if (mAudioTrackButtonImageView.getVisibility() == View.VISIBLE) {
                                    mAudioTrackButtonImageView.requestFocus();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Clearing hides the now/next widgets that setEpgWidgets filled with "loading" text and
        // blanks the three OSD program lines.
        if (clearEpgInfo) {
            mEpgProgressBar.setVisibility(View.GONE);
            mEpgProgressBar.setProgress(0);
            mCurrentProgramTextView.setVisibility(View.GONE);
            mCurrentProgramTextView.setText("");
            mCurrentProgramTimeTextView.setVisibility(View.GONE);
            mCurrentProgramTimeTextView.setText("");
            mNextProgramTextView.setVisibility(View.GONE);
            mNextProgramTextView.setText("");
            mNextProgramTimeTextView.setVisibility(View.GONE);
            mNextProgramTimeTextView.setText("");
            mChannelLogoImageView.setVisibility(View.GONE);
            mOnAirProgramNameTextView.setText("");
            mNextFirstProgramInfoTextView.setText("");
            mNextSecondProgramInfoTextView.setText("");
        }
        if ((logoURL == null) || (logoURL.trim().isEmpty())) {
            //URL is null or empty
            mLiveChannelLogoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_live_channel_logo2, null));
        } else {
            //URL is not null not empty
            Picasso picasso = Picasso.with(context);
            // Picasso shows the default logo as a placeholder until the downloaded image replaces
            // it.
            RequestCreator requestCreator = picasso.load(logoURL);
            requestCreator.placeholder(R.drawable.theme_ic_live_channel_logo2);
            requestCreator.into(mLiveChannelLogoImageView, null);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log(3, true, TAG, "onBackPressed()");
        // One press can close both the channel drawer and the OSD; only when neither is visible
        // does back go further.
        if ((isChannelListVisible()) || (isOsdVisible())) {
            if (isChannelListVisible()) {
                mChannelListView.setVisibility(View.GONE);
                if (mSearchEditText.getVisibility() == View.VISIBLE) {
                    mSearchEditText.setVisibility(View.GONE);
                }
                if (mCategoriesViewLayout != null) {
                    if (mCategoriesViewLayout.getVisibility() == View.VISIBLE) {
                        mCategoriesViewLayout.setVisibility(View.GONE);
                    }
                }
            }
            if (isOsdVisible()) hideOsd();
        } else {
            PlayerHelper helper = playerHelper;
            if (helper != null) {
                Logger.log(3, true, "r2", "onBackPressed()");
                // leave landscape first when the player is not full screen only
                if (!helper.fullScreenOnly && helper.getScreenOrientation() == 0) {
                    helper.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
            }
            // Reached when nothing was open and no orientation change was needed, so the activity
            // closes through the normal back handling.
            super.onBackPressed();
        }
    }

    /**
     * Dispatches clicks by view id; ids not listed fall through to an empty default.
     */
    @Override
    @OnClick
    public void onClick(View v) {
        Logger.log(3, true, TAG, "onClick() view=" + v);
        switch (v.getId()) {
            case R.id.btn_audio_track:
                // The OSD is hidden after the popup or drawer opens so it does not stay behind the
                // new panel.
                showAudioTrackPopup();
                hideOsd();
                break;
            case R.id.btn_list:
                toggleChannelList();
                hideOsd();
                break;
            case R.id.btn_category_fwd:
                moveToNextCategory();
                break;
            case R.id.btn_category_back:
                moveToPreviousCategory();
                break;

            case R.id.exo_pause:
                // Play and pause are separate buttons; after toggling, the one for the new state
                // is shown and focused.
                playerHelper.togglePlayPause();
                setControlsAsPauseState();
                break;
            case R.id.exo_play:
                playerHelper.togglePlayPause();
                setControlsAsPlayState();
                break;
            case R.id.exo_next:
                playNext();
                break;
            case R.id.exo_prev:
                playPrevious();
                break;
            // The video view cycles its aspect ratio and returns a mode from 0 to 5, which picks
            // the label. Any other value leaves the label unchanged. The label layout is shown and
            // then hidden 3000 ms later through PlayerHelper.hideView.
            case R.id.btn_aspect_ratio: {
                PlayerHelper helper = playerHelper;
                Logger.log(3, true, "r2", "toggleAspectRatio()");
                if (helper.videoView != null) {
                    LinearLayout aspectRatioLayout = (LinearLayout) helper.activity.findViewById(R.id.ll_aspect_ratio);
                    TextView aspectRatioTextView = (TextView) helper.activity.findViewById(R.id.app_aspect_ratio_text);
                    int aspectRatio = helper.videoView.toggleAspectRatio();
                    if (aspectRatio == 0) {
                        aspectRatioTextView.setText(helper.activity.getString(R.string.label_aspect_ratio_fit_screen));
                    } else if (aspectRatio == 1) {
                        aspectRatioTextView.setText(helper.activity.getString(R.string.label_aspect_ratio_fill_screen));
                    } else if (aspectRatio == 2) {
                        aspectRatioTextView.setText(helper.activity.getString(R.string.label_aspect_ratio_original_size));
                    } else if (aspectRatio == 3) {
                        aspectRatioTextView.setText(helper.activity.getString(R.string.label_aspect_ratio_fit_screen_with_scaling));
                    } else if (aspectRatio == 4) {
                        aspectRatioTextView.setText(helper.activity.getString(R.string.label_aspect_ratio_16_9));
                    } else if (aspectRatio == 5) {
                        aspectRatioTextView.setText(helper.activity.getString(R.string.label_aspect_ratio_4_3));
                    }
                    aspectRatioLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> PlayerHelper.hideView(aspectRatioLayout), 3000);
                }
                break;
            }

            // Retry hides the error panel and shows the spinner. Fetch mode replays
            // pendingStreamUrl when one is kept and otherwise fetches again. Direct mode replays
            // streamPath for the current channel.
            case R.id.imageview_retry:
                mAppVideoStatusLayout.setVisibility(View.GONE);
                mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                if (isLoggedInCheckDone) {
                    if (pendingStreamUrl != null) {
                        startApixPlay(pendingStreamUrl);
                    } else {
                        mAppVideoStatusLayout.setVisibility(View.GONE);
                        mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
                        streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
                    }
                } else {
                    playerHelper.setChannelIndex(currentChannelIndex);
                    playerHelper.setTitle(currentChannelName);
                    playerHelper.play(streamPath, streamId, streamExtension);
                    playerHelper.seekCounter = 0;
                    playerHelper.isDragging = false;
                }
                break;

            default:
        }
    }

    /**
     * Stores whether the new orientation is portrait in the helper. The helper updates its layout
     * and re-enables its orientation listener only when a video view exists and the player is not
     * full-screen-only.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(3, true, TAG, "onConfigurationChanged() newConfig=" + newConfig);
        super.onConfigurationChanged(newConfig);
        PlayerHelper helper = playerHelper;
        Logger.log(3, true, "r2", "onConfigurationChanged() newConfig=" + newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        helper.portrait = portrait;
        Logger.log(3, true, "r2", "doOnConfigurationChanged() portrait=" + portrait);
        if (helper.videoView != null && !helper.fullScreenOnly) {
            // The orientation update is posted to the helper's handler rather than run directly
            // inside this callback.
            helper.handler.post(() -> helper.updateOrientation(portrait));
            helper.orientationEventListener.enable();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        context = this;
        // FEATURE_NO_TITLE must be requested before setContentView, which is why this comes first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_player);
        // ButterKnife binding must follow setContentView; every @BindView field is null until it
        // runs.
        ButterKnife.bind(this);
        adView = findViewById(R.id.adView);
        // The ad is requested only when the layout contains an ad view.
        if(adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        Logger.log(3, true, TAG, "initializeHandlers()");
        osdHandler = new Handler();
        playHandler = new Handler();
        // Credentials and server parts default to empty strings when a preference is missing.
        String username = sharedPreferences.getString("username", "");
        String password = sharedPreferences.getString("password", "");
        defaultExtension = sharedPreferences.getString("allowed_format", "");
        String serverUrl = sharedPreferences.getString("server_url", "");
        String serverPort = sharedPreferences.getString("server_port", "");
        Intent intent = getIntent();
        String categoryId = intent.getStringExtra("category_id");
        // The stream id and channel number default to 0 when the intent lacks them, and the
        // extension falls back to the allowed_format preference.
        streamId = intent.getIntExtra("stream_id", 0);
        streamExtension = intent.getStringExtra("containerExtension");
        if ((streamExtension == null) || (streamExtension.isEmpty())) {
            streamExtension = defaultExtension;
        }
        channelNumber = intent.getIntExtra("num", 0);
        currentChannelName = intent.getStringExtra("title");
        epgChannelId = intent.getStringExtra("epg_channel_id");
        epgChannelLogoUrl = intent.getStringExtra("epg_channel_logo");
        Logger.log(3, true, TAG, "categoryId=" + categoryId + ", streamId=" + streamId + ", streamNum=" + channelNumber + ", title=" + currentChannelName + ", extension=" + streamExtension);
        StringBuilder url = new StringBuilder();
        url.append("http://");
        url.append(serverUrl);
        url.append(":");
        url.append(serverPort);
        url.append("/live/");
        url.append(username);
        url.append("/");
        url.append(password);
        url.append("/");
        streamPath = url.toString();
        categoriesUnlocked = intent.getBooleanExtra("categories_unlocked", false);
        iptvDatabase = IptvDatabase.getInstance(this);
        liveStreamDbHelper = LiveStreamDbHelper.getInstance(this);
        favouritesDatabase = FavouritesDatabase.getInstance(this);
        // Channels come from the intent's category; the category list is needed next so the drawer
        // can page from that category.
        channels = ContentLoader.getAvailableLiveStreams(this, StreamType.LIVE, categoryId, iptvDatabase, liveStreamDbHelper, null, favouritesDatabase, categoriesUnlocked);
        categories = ContentLoader.getAvailableCategories(this, StreamType.LIVE, iptvDatabase, liveStreamDbHelper,null,null, !categoriesUnlocked);
        // iterator.next() runs inside the loop condition, so the loop counts the categories before
        // the first one whose categoryName equals categoryId. Example: names a, b, c with id b
        // give index 1. With no match the index ends equal to the size, and the next line resets
        // it to 0.
        for (Iterator iterator = categories.iterator(); iterator.hasNext() && !((Category) iterator.next()).categoryName.equals(categoryId);) {
            ++categoryIndex;
        }
        if (categoryIndex >= categories.size()) categoryIndex = 0;
        // Needs at least one category, because get on an empty list throws
        // IndexOutOfBoundsException.
        String categoryName = categories.get(categoryIndex).categoryTitle;
        mCategoriesTextView.setText(categoryName);
        setChannelListAdapter(channels);
        // The starting channel is located by its number; an unknown number selects position 0.
        currentChannelIndex = getIndexOfStreams(channels, channelNumber);
        mChannelNameTextView.setText(String.format(Locale.US, getResources().getString(R.string.value_channel_name), String.valueOf(channelNumber), currentChannelName));
        // The helper receives the same login flag that picks the start path below.
        playerHelper = new PlayerHelper(this, isLoggedInCheckDone);
        Logger.log(3, true, "r2", "live() isLive=true");
        playerHelper.isLive = true;
        Logger.log(3, true, "r2", "hideSystemUi()");
        // immersive full screen without system bars
        playerHelper.videoView.setSystemUiVisibility(4871);
        Logger.log(3, true, "r2", "setDefaultRetryTime() defaultRetryTime=3000");
        playerHelper.defaultRetryTime = 3000;
        Logger.log(3, true, "r2", "setFullScreenOnly() fullScreenOnly= + fullScreenOnly");
        playerHelper.fullScreenOnly = fullScreenOnly;
        // Full-screen-only mode locks landscape; otherwise the sensor picks the orientation and
        // onConfigurationChanged follows it.
        playerHelper.setFullScreen(fullScreenOnly);
        playerHelper.activity.setRequestedOrientation(fullScreenOnly ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        playerHelper.showOsd();
        Logger.log(3, true, "r2", "removeHandlerCallback()");
        // Clears anything queued on the helper's handler, including anything the showOsd call just
        // above posted.
        Handler helperHandler = playerHelper.handler;
        if (helperHandler != null) {
            helperHandler.removeCallbacksAndMessages(null);
        }
        Logger.log(3, true, "r2", "setFullscreen()");
        IjkVideoView videoView = playerHelper.videoView;
        if (videoView != null) {
            videoView.enterFullscreen();
        }
        // The spinner is shown while the URL is fetched; onStreamUrlReceived or
        // onStreamUrlReceiveFailed later replaces it with playback or the error panel.
        if(isLoggedInCheckDone){
            mVideoLoadingSpinKitView.setVisibility(View.VISIBLE);
            streamUrlFetcher = new StreamUrlFetcher(this, this);
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        }else {
            playerHelper.setChannelIndex(currentChannelIndex);
            playerHelper.setTitle(currentChannelName);
            playerHelper.play(streamPath, streamId, streamExtension);
            playerHelper.seekCounter = 0;
            playHandler.removeCallbacksAndMessages(null);
            setEpgWidgets();
            Runnable runnable = () -> updateEpgData(epgChannelId, epgChannelLogoUrl);
            playHandler.postDelayed(runnable, 300);
        }
        mButtonDrawerList.setOnClickListener(v -> toggleChannelList());
    }

    /**
     * Keys go straight to the superclass while the audio popup is open. Otherwise the handled keys
     * act first and then toggle the OSD: it is shown if hidden, or its hide timer restarts if
     * already visible. Cases that return early skip that OSD step. Example: D-pad up with the
     * drawer closed calls playNext and then shows the OSD.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log(3, true, TAG, "onKeyUp() keyCode=" + keyCode + ", event=" + event);
        if (audioTrackPopup != null) {
            return super.onKeyUp(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // With the drawer open, these keys are passed on so the list and search field
                    // keep their normal key behaviour.
                    if (isChannelListVisible()) {
                        return super.onKeyUp(keyCode, event);
                    }
                    playerHelper.togglePlayPause();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (isChannelListVisible()) {
                        return super.onKeyUp(keyCode, event);
                    }
                    // OK opens the audio track popup only while the OSD is showing.
                    if (isOsdVisible()) {
                        showAudioTrackPopup();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // Menu opens or closes the drawer and returns at once, so the OSD step at the
                    // end does not run.
                    toggleChannelList();
                    hideOsd();
                    return true;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // With the drawer open, up and down are consumed here so they never change the
                    // channel while the list is in use.
                    if (isChannelListVisible()) {
                        return true;
                    }
                    AppConfig.checkTvMode();
                    playNext();
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isChannelListVisible()) {
                        return true;
                    }
                    AppConfig.checkTvMode();
                    playPrevious();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // With the drawer open, left and right clear the search text so the filter
                    // does not carry over, then page categories.
                    if (isChannelListVisible()) {
                        mSearchEditText.setText("");
                        moveToNextCategory();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isChannelListVisible()) {
                        mSearchEditText.setText("");
                        moveToPreviousCategory();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (isChannelListVisible()) {
                        return super.onKeyUp(keyCode, event);
                    } else if (!playerHelper.isPlaying()) {
                        break;
                    } else {
                        Logger.log(3, true, "r2", "pause()");
                        playerHelper.videoView.pause();
                        AppConfig.checkTvMode();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (isChannelListVisible()) {
                        return super.onKeyUp(keyCode, event);
                    } else if (!playerHelper.isPlaying()) {
                        Logger.log(3, true, "r2", "start()");
                        // restart the stream when playback has stopped on its own
                        if (playerHelper.status == 5 && !playerHelper.videoView.isPlaying()) {
                            playerHelper.play(playerHelper.url, playerHelper.streamId, playerHelper.extension);
                        } else {
                            playerHelper.videoView.start();
                        }
                        AppConfig.checkTvMode();
                    } else {
                        break;
                    }
                    break;
                default:
                    return super.onKeyUp(keyCode, event);
            }
            // The OSD is shown if hidden; if already visible, its hide timer restarts so it stays
            // up while keys keep coming.
            if (!isOsdVisible()) {
                showOsd();
                return true;
            } else {
                hideOsdDelayed();
                return true;
            }
        }
    }

    /**
     * When the helper's status is 2 the video is paused, and for non-live content the playback
     * position is saved so onResume can seek back to it.
     */
    @Override
    public void onPause() {
        Logger.log(3, true, TAG, "onPause()");
        PlayerHelper helper = playerHelper;
        Logger.log(3, true, "r2", "onPause()");
        System.currentTimeMillis();
        helper.show(0);
        if (helper.status == 2) {
            helper.videoView.pause();
            if (!helper.isLive) {
                helper.currentPosition = helper.videoView.getCurrentPosition();
            }
        }
        super.onPause();
    }

    /**
     * Reapplies the same system UI flags as onCreate. When the helper's status is 2, live streams
     * seek to 0 and other content seeks to a saved position above 0 before playback resumes.
     */
    @Override
    public void onResume() {
        Logger.log(3, true, TAG, "onResume()");
        super.onResume();
        Logger.log(3, true, "r2", "hideSystemUi()");
        playerHelper.videoView.setSystemUiVisibility(4871);
        PlayerHelper helper = playerHelper;
        Logger.log(3, true, "r2", "onResume()");
        if (helper.status == 2) {
            if (helper.isLive) {
                helper.videoView.seekTo(0);
            } else {
                int savedPosition = helper.currentPosition;
                if (savedPosition > 0) {
                    helper.videoView.seekTo(savedPosition);
                }
            }
            helper.videoView.start();
        }
    }

    /**
     * Each failure while retryCount is above 0 uses one retry and fetches again; at 0 the count is
     * reset to 5 for the next round, the kept URL is cleared and the retry panel and a warning
     * appear. Example: starting at 2, three failures in a row give two more fetches and then the
     * error.
     */
    @Override
    public void onStreamUrlReceiveFailed() {
        Logger.log(3, true, TAG, "onStreamUrlReceiveFailed()");
        if(retryCount > 0){
            retryCount -= 1;
            streamUrlFetcher.fetchStreamPlayUrl(macAddress, streamId);
        }else {
            retryCount = 5;
            pendingStreamUrl = null;
            mVideoLoadingSpinKitView.setVisibility(View.GONE);
            mAppVideoStatusLayout.setVisibility(View.VISIBLE);
            DialogHelper.showWarningDialog(context, getResources().getString(R.string.msg_error_failed_to_get_stream_url), null);
        }
    }

    /**
     * Hides the soft keyboard through the search field's window token, the field that openKeyboard
     * serves.
     */
    public final void closeKeyboard() {
        Logger.log(3, true, TAG, "closeKeyboard()");
        if(context != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Hides the stream info layout and the helper's controls and cancels any pending hide. When
     * the drawer is closed and the error panel is up, focus moves to the retry icon so OK on the
     * remote triggers retry.
     */
    public final void hideOsd() {
        Logger.log(3, true, TAG, "hideOsd()");
        AppConfig.checkTvMode();
        mStreamInfoLayout.setVisibility(View.GONE);
        if (mChannelListView.getVisibility() != View.VISIBLE) {
            if(mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
                mRetryImageView.setFocusable(true);
                mRetryImageView.requestFocus();
            }
        }
        playerHelper.hideControls();
        osdHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces any pending hide with a new one; the delay is a fixed 7000 ms.
     */
    public final void hideOsdDelayed() {
        Logger.log(3, true, TAG, "hideOsdDelayed()");
        osdHandler.removeCallbacksAndMessages(null);
        Runnable hideOsdRunnable = () -> hideOsd();
        AppConfig.getOsdTimeout();
        osdHandler.postDelayed(hideOsdRunnable, 7000);
    }

    public final boolean isChannelListVisible() {
        // The drawer counts as open exactly when the channel list view is visible; the search
        // field and category bar are shown and hidden with it.
        boolean isChannelListVisite = (mChannelListView.getVisibility() == View.VISIBLE);
        Logger.log(3, true, TAG, "isChannelListVisible() " + isChannelListVisite +
                ", mChannelListView=" + (mChannelListView.getVisibility() == View.VISIBLE));
        return isChannelListVisite;
    }

    public final boolean isOsdVisible() {
        AppConfig.checkTvMode();
        // Only the stream info layout decides whether the OSD counts as visible; the top box and
        // control layout appear in the log but not in the result.
        boolean isStreamInfoVisible = (mStreamInfoLayout.getVisibility() == View.VISIBLE);
        Logger.log(3, true, TAG, "isOsdVisible() " + isStreamInfoVisible +
                ", mStreamInfoLayout=" + (mStreamInfoLayout.getVisibility() == View.VISIBLE) +
                ", mAppVideoTopBox=" + (mAppVideoTopBox.getVisibility() == View.VISIBLE) +
                ", mControlLayout=" + (mControlLayout.getVisibility() == View.VISIBLE));
        return isStreamInfoVisible;
    }

    /**
     * Called after a pause: the play button replaces the pause button and takes focus so the next
     * OK resumes playback.
     */
    public final void setControlsAsPauseState() {
        Logger.log(3, true, TAG, "setControlsAsPauseState()");
        mPauseButtonView.setVisibility(View.GONE);
        mPlayButtonView.setVisibility(View.VISIBLE);
        mPlayButtonView.requestFocus();
        mPlayButtonView.setFocusable(true);
    }

    public final void setControlsAsPlayState() {
        Logger.log(3, true, TAG, "setControlsAsPlayState()");
        mPlayButtonView.setVisibility(View.GONE);
        mPauseButtonView.setVisibility(View.VISIBLE);
        mPauseButtonView.requestFocus();
        mPauseButtonView.setFocusable(true);
    }

    /**
     * Fills the now/next widgets with "loading" text and resets the progress bar, shown between a
     * channel start and the delayed guide refresh.
     */
    public final void setEpgWidgets() {
        Logger.log(3, true, TAG, "setEpgWidgets()");
        mEpgProgressBar.setProgress(0);
        mCurrentProgramTextView.setText(getResources().getString(R.string.msg_now_loading));
        mCurrentProgramTimeTextView.setText("");
        mNextProgramTextView.setText(getResources().getString(R.string.msg_next_loading));
        mNextProgramTimeTextView.setText("");
    }

    /**
     * Shows the helper's controls and the stream info, focuses the audio button when visible, and
     * schedules the auto-hide.
     */
    public final void showOsd() {
        Logger.log(3, true, TAG, "showOsd()");
        playerHelper.showOsd();
        mStreamInfoLayout.setVisibility(View.VISIBLE);
        if(mAudioTrackButtonImageView.getVisibility() == View.VISIBLE ) {
            mAudioTrackButtonImageView.requestFocus();
        }
        hideOsdDelayed();
    }

    public final void openKeyboard() {
        Logger.log(3, true, TAG, "openKeyboard()");
        if(context != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) imm.toggleSoftInput(1, 0);
        }
    }

    /**
     * Puts a new adapter for the given list on the drawer, selects the current channel by number
     * (position 0 if it is absent) and wires clicks and search to it. The click listener captures
     * this list, so a click makes it the new channels list.
     */
    public void setChannelListAdapter(ArrayList<LiveStream> streams) {
        Logger.log(3, true, TAG, "setChannelListAdapter() liveStreams=" + streams);
        int index = getIndexOfStreams(streams, channelNumber);
        channelListAdapter = new LiveChannelAdapter(this, streams);
        mChannelListView.setAdapter(channelListAdapter);
        mChannelListView.setSelection(index);
        mChannelListView.setOnItemClickListener((parent, view, position, id) -> onChannelItemSelected(streams, parent, view, position, id));
        // Removing the previous watcher first keeps one active watcher per search field.
        mSearchEditText.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (channelListAdapter != null) {
                    // Typing keeps the OSD timer restarting and filters the current adapter; the
                    // adapter is read from the field, so it always targets the latest list.
                    hideOsdDelayed();
                    channelListAdapter.filter.filter(s.toString());
                }
            }
        };
        mSearchEditText.addTextChangedListener(searchTextWatcher);
        // Enter closes the keyboard and D-pad down moves focus from the search field into the
        // list; only these two keys are consumed.
        mSearchEditText.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                closeKeyboard();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mSearchEditText.clearFocus();
                mChannelListView.requestFocus();
            }
            return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
        });
        // The keyboard follows the search field's focus: it opens on focus gain and closes on
        // focus loss.
        mSearchEditText.setOnFocusChangeListener((view, isFocused) -> {
            if (isFocused) {
                openKeyboard();
            } else {
                closeKeyboard();
            }
        });
    }

    /**
     * Plays the full URL delivered by the fetcher instead of streamPath, then clears the pending
     * guide refresh, shows the placeholders and schedules a refresh in 300 ms, like direct play
     * does.
     */
    public final void startApixPlay(String streamPlayUrl) {
        Logger.log(3, true, TAG, "startApixPlay() url=" + streamPlayUrl);
        playerHelper.setChannelIndex(currentChannelIndex);
        playerHelper.setTitle(currentChannelName);
        playerHelper.play(streamPlayUrl, streamId, streamExtension);
        playerHelper.seekCounter = 0;
        playerHelper.isDragging = false;
        playHandler.removeCallbacksAndMessages(null);
        setEpgWidgets();
        Runnable runnable = () -> updateEpgData(epgChannelId, epgChannelLogoUrl);
        playHandler.postDelayed(runnable, 300);
    }

    public final void toggleChannelList() {
        Logger.log(3, true, TAG, "toggleChannelList()");
        // Closing the drawer restores the list button and, when the error panel is up, gives focus
        // back to the retry icon. Opening it takes focus away from retry, shows the list, search
        // field and category bar, and selects the playing channel by number.
        if (mChannelListView.getVisibility() == View.VISIBLE) {
            mChannelListView.setFocusable(false);
            mChannelListView.clearFocus();
            mChannelListView.setVisibility(View.GONE);
            mSearchEditText.setVisibility(View.GONE);
            mCategoriesViewLayout.setVisibility(View.GONE);
            mButtonDrawerList.setVisibility(View.VISIBLE);
            if(mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
                mRetryImageView.setFocusable(true);
                mRetryImageView.requestFocus();
            }
        } else {
            if(mAppVideoStatusLayout.getVisibility() == View.VISIBLE) {
                mRetryImageView.setFocusable(false);
                mRetryImageView.clearFocus();
            }
            mButtonDrawerList.setVisibility(View.GONE);
            mChannelListView.setVisibility(View.VISIBLE);
            mSearchEditText.setVisibility(View.VISIBLE);
            mCategoriesViewLayout.setVisibility(View.VISIBLE);
            mChannelListView.setFocusable(true);
            mChannelListView.requestFocus();
            mChannelListView.setSelection(getIndexOfStreams(channels, channelNumber));
        }
    }

    @Override
    public void onDestroy() {
        Logger.log(3, true, TAG, "onDestroy()");
        // Both handlers are cleared before the player is released so no queued hideOsd or guide
        // refresh runs against a destroyed activity.
        osdHandler.removeCallbacksAndMessages(null);
        playHandler.removeCallbacksAndMessages(null);
        playerHelper.release();
        super.onDestroy();
    }

    /**
     * With no popup open, OK and Enter key-downs are consumed so their action happens only in
     * onKeyUp; firstRepeated is true for the initial press and false for auto-repeats.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(3, true, TAG, "onKeyDown() keyCode=" + keyCode + ", event=" + event);
        if (audioTrackPopup == null) {
            boolean firstRepeated = event.getRepeatCount() == 0;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (firstRepeated) AppConfig.checkTvMode();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //-->Apix interface
    @Override
    public void onReady() {
        // onReady, onFinish and onError only log their events; playback is driven by the two
        // stream URL callbacks.
        Logger.log(3, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onFinish() {
        Logger.log(3, true, TAG, "onPresenterFinished()");
    }

    @Override
    public void onError(String errorMessage) {
        Logger.log(3, true, TAG, "onPresenterCallFailed() str=" + errorMessage);
    }

    /**
     * Keeps the URL so retry can replay it without a new fetch, then starts playback through
     * startApixPlay.
     */
    @Override
    public void onStreamUrlReceived(String streamPlayUrl) {
        Logger.log(3, true, TAG, "onStreamUrlReceived() url=" + streamPlayUrl);
        pendingStreamUrl = streamPlayUrl;
        startApixPlay(streamPlayUrl);
    }
}
