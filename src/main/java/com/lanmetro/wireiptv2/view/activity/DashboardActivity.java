/*
 * Runs the home screen of an IPTV client. It shows counts for live, movie, series and archive
 * content, imported channels, the last channel update date and the account expiry, and it opens
 * the content, guide, account and settings screens. Its behaviour splits on the inherited
 * isPanelV2 flag: the v2 path reads counts from three separate stream databases, and the other
 * path reads them from IptvDatabase. Each nested AsyncTask clears a table on a worker thread and
 * writes new rows; its onPostExecute then runs on the main thread and starts the next task,
 * requests the next content type, or calls a DoneCallback that refreshes the screen. Most tasks
 * also stamp a status row with state 0 and the current time first. The v2 handlers run live
 * categories, live streams, VOD categories, VOD streams, series categories and then series
 * streams; the other path runs movie categories, live categories and then channel streams.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetro.wireiptv2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.callback.BaseCallback;
import app.callback.list.CategoryListCallback;
import app.callback.view.CategoryViewCallback;
import app.callback.view.ItemLoadCallback;
import app.callback.view.SelectCallback;
import app.model.SyncState;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.ChannelListDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.api.CategoryResponse;
import app.model.api.LiveCategory;
import app.model.api.LiveStreamItem;
import app.model.api.MovieCategory;
import app.network.api.StreamListFetcher;
import app.iptv.request.ContentLoader;
import app.iptv.request.LoginViewHolder;
import app.iptv.request.XmlTvLoader;
import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.PanelInfo;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.TvGuide;
import app.model.data.VodCategory;
import app.model.data.VodStream;
import app.ui.listener.BottomBarActivity;
import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.Logger;
import app.categories.MessageFormatter;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own loader listener: intialize passes this activity as both arguments to
 * XmlTvLoader, StreamListFetcher and ContentLoader, and onCreate does the same for
 * LoginViewHolder. The database handles, loaders, context and sharedPreferences used here are
 * inherited fields from BottomBarActivity.
 */
public class DashboardActivity extends BottomBarActivity implements SelectCallback, ItemLoadCallback, CategoryViewCallback, CategoryListCallback, BaseCallback {

    public static final String TAG = DashboardActivity.class.getSimpleName();

    /**
     * These start as empty SyncState objects, not null. channelsStatus is refreshed only when the
     * TV guide tile is clicked on the non-v2 path. epgStatus is replaced on each
     * startTvGuideOrUpdate call.
     */
    public SyncState channelsStatus = new SyncState();
    public SyncState epgStatus = new SyncState();

    @BindView(R.id.textview_imported_channel_count)
    public TextView mImportedChannelCountTextView;

    @BindView(R.id.layout_imported_channels)
    public LinearLayout mImportedChannelsLayout;

    @BindView(R.id.layout_imported_channels_top)
    public LinearLayout mImportedChannelsTopLayout;

    @BindView(R.id.layout_db_update)
    public LinearLayout mDbUpdateLayout;

    @BindView(R.id.layout_archive)
    public LinearLayout mArchiveLayout;

    /**
     * mTvGuideLayout and mDbUpdateLayout are bound and clickable, but onCreate does not register
     * focusChangeListener on them, so they get no focus animation.
     */
    @BindView(R.id.layout_tv_guide)
    public LinearLayout mTvGuideLayout;

    @BindView(R.id.layout_live_tv)
    public LinearLayout mLiveTvLayout;

    @BindView(R.id.layout_movie)
    public LinearLayout mMovieLayout;

    @BindView(R.id.layout_series)
    public LinearLayout mSeriesLayout;

    @BindView(R.id.textview_version)
    public TextView mVersionTextView;

    @BindView(R.id.textview_importing_message)
    public TextView mImportingMessageTextView;

    @BindView(R.id.textview_expiry_date)
    public TextView mExpiryDateTextView;

    @BindView(R.id.textview_live_count)
    public TextView mLiveCountTextView;

    @BindView(R.id.textview_vod_count)
    public TextView mVodCountTextView;

    @BindView(R.id.textview_series_count)
    public TextView mSeriesCountTextView;

    @BindView(R.id.textview_tv_archive_count)
    public TextView mTvArchiveCountTextView;

    @BindView(R.id.textview_db_update_date)
    public TextView mDbUpdateDateTextView;

    /**
     * These inner frames carry the focus animation. focusChangeListener swaps the background of
     * the frame, not of the focused tile layout itself.
     */
    @BindView(R.id.layout_live_tv_top)
    public LinearLayout mLiveTvTopLayout;

    @BindView(R.id.layout_movie_top)
    public LinearLayout mMovieTopLayout;

    @BindView(R.id.layout_series_top)
    public LinearLayout mSeriesTopLayout;

    @BindView(R.id.layout_archive_top)
    public LinearLayout mArchiveTopLayout;

    @BindView(R.id.imageview_live_tv)
    public ImageView mLiveTvImageView;

    @BindView(R.id.imageview_movie)
    public ImageView mMovieImageView;

    @BindView(R.id.imageview_series)
    public ImageView mSeriesImageView;

    /**
     * Shown while an import chain runs and hidden again by the DoneCallbacks.
     * onXmlTvProgramReceiveFailed makes it INVISIBLE instead of GONE, so it still keeps its space
     * in the layout.
     */
    @BindView(R.id.layout_import_progress)
    public LinearLayout mImportProgressLayout;

    /**
     * Shared by five tiles. On focus gain, the tile's inner frame gets an animated background and
     * the animation starts. On focus loss, the background is set to null, which removes the
     * animation.
     */
    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            int id = v.getId();
            switch (id) {
                case R.id.layout_live_tv:
                    // The cast below only works if these drawable resources are AnimationDrawable
                    // (animation-list) resources. Any other drawable type throws
                    // ClassCastException when the tile gains focus.
                    mLiveTvTopLayout.setBackground(hasFocus ? getResources().getDrawable(R.drawable.theme_item_live_anim_focused) : null);


                    if (hasFocus) {
                        AnimationDrawable frameAnimation = (AnimationDrawable) mLiveTvTopLayout.getBackground();
                        // Each frame fades in and out over 4000 ms, so frame changes are slow
                        // cross-fades rather than hard cuts.
                        frameAnimation.setEnterFadeDuration(4000);
                        frameAnimation.setExitFadeDuration(4000);
                        frameAnimation.start();
                    }
                    break;
                case R.id.layout_movie:
                    mMovieTopLayout.setBackground(hasFocus ? getResources().getDrawable(R.drawable.theme_item_movie_anim_focused) : null);

                    if (hasFocus) {
                        AnimationDrawable frameAnimation = (AnimationDrawable) mMovieTopLayout.getBackground();
                        frameAnimation.setEnterFadeDuration(4000);
                        frameAnimation.setExitFadeDuration(4000);
                        frameAnimation.start();
                    }
                    break;
                case R.id.layout_series:
                    mSeriesTopLayout.setBackground(hasFocus ? getResources().getDrawable(R.drawable.theme_item_series_anim_focused) : null);

                    if (hasFocus) {
                        AnimationDrawable frameAnimation = (AnimationDrawable) mSeriesTopLayout.getBackground();
                        frameAnimation.setEnterFadeDuration(4000);
                        frameAnimation.setExitFadeDuration(4000);
                        frameAnimation.start();
                    }
                    break;
                case R.id.layout_archive:
                    mArchiveTopLayout.setBackground(hasFocus ? getResources().getDrawable(R.drawable.theme_item_archive_anim_focused) : null);

                    if (hasFocus) {
                        AnimationDrawable frameAnimation = (AnimationDrawable) mArchiveTopLayout.getBackground();
                        frameAnimation.setEnterFadeDuration(4000);
                        frameAnimation.setExitFadeDuration(4000);
                        frameAnimation.start();
                    }
                    break;
                // This is the last case in the switch, so it needs no break.
                case R.id.layout_imported_channels:
                    mImportedChannelsTopLayout.setBackground(hasFocus ? getResources().getDrawable(R.drawable.theme_item_user_channels_anim_focused) : null);

                    if (hasFocus) {
                        AnimationDrawable frameAnimation = (AnimationDrawable) mImportedChannelsTopLayout.getBackground();
                        frameAnimation.setEnterFadeDuration(4000);
                        frameAnimation.setExitFadeDuration(4000);
                        frameAnimation.start();
                    }
            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.log(3, true, TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        // Set before any loader or callback work. launchTvGuide, onPanelInfoReceived,
        // onXmlTvProgramReceived and seriesCallback each skip some or all of their work when
        // context is null.
        context = this;
        setContentView(R.layout.activity_dashboard);

        // Must come after setContentView, because ButterKnife looks the ids up in the layout that
        // was just inflated.
        ButterKnife.bind(this);

        // The layout may lack a bottom bar; setupBottomAppBar runs only when one is found.
        final BottomAppBar bar = findViewById(R.id.bottom_app_bar);
        if (bar != null) {
            setupBottomAppBar(bar);
        }

        // Must run before the count block below, which reads the database fields intialize
        // assigns.
        intialize();

        int liveStreamsCount = 0;
        int vodStreamsCount = 0;
        int seriesStreamsCount = 0;
        int channelArchivesCount = 0;


        // v2 path: each tile count comes from its own database. A count of 0 or less shows the
        // matching "no items" label instead; for example, 250 live streams are formatted into
        // value_number_of_channels with the number 250.
        if (isPanelV2) {

            liveStreamsCount = liveStreamDbHelper.getAllLiveStreamCount();

            if (liveStreamsCount > 0) {
                // Locale.US fixes the digit formatting regardless of the device locale.
                mLiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), liveStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(this, R.string.label_no_live_channels, mLiveCountTextView);
            }

            vodStreamsCount = vodStreamDatabase.getAllVodStreamCount();

            if (vodStreamsCount > 0) {
                mVodCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_clips), vodStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(this, R.string.label_no_movie_clips, mVodCountTextView);
            }

            seriesStreamsCount = seriesStreamDatabase.getAllSeriesStreamCount();

            if (seriesStreamsCount > 0) {
                mSeriesCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_series), seriesStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(this, R.string.label_no_series, mSeriesCountTextView);
            }

            channelArchivesCount = liveStreamDbHelper.getAllLiveArchivesCount();

            if (channelArchivesCount > 0) {
                // The archive tile reuses the channel-count string, because the archive count is a
                // number of channels.
                mTvArchiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), channelArchivesCount));
            } else {
                MessageFormatter.setTextFromResource(this, R.string.label_no_tv_archives, mTvArchiveCountTextView);
            }


        } else {

            // Non-v2 path: builds the LoginViewHolder with this activity as both arguments. Counts
            // come from IptvDatabase by stream type, "live" and "movie".
            loginViewHolder = new LoginViewHolder(this, this);
            liveStreamsCount = iptvDatabase.getStreamsCount("live");

            if (liveStreamsCount > 0) {
                mLiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), liveStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(this, R.string.label_no_live_channels, mLiveCountTextView);
            }

            vodStreamsCount = iptvDatabase.getStreamsCount("movie");

            if (vodStreamsCount > 0) {
                mVodCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_clips), vodStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(this, R.string.label_no_movie_clips, mVodCountTextView);
            }

            // On this path the series label is set without reading any count.
            MessageFormatter.setTextFromResource(this, R.string.label_no_series, mSeriesCountTextView);

            channelArchivesCount = iptvDatabase.getAllLiveArchivesCount();

            if (channelArchivesCount > 0) {
                mTvArchiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), channelArchivesCount));
            } else {
                MessageFormatter.setTextFromResource(this, R.string.label_no_tv_archives, mTvArchiveCountTextView);
            }

        }


        // This local shadows the channelsStatus field, so the status read below never updates the
        // field.
        SyncState channelsStatus = null;
        String updateDateTime = null;


        if (isPanelV2) {

            // read the live streams update status straight from the live streams database
            Logger.log(3, true, LiveStreamDbHelper.TAG,
                    MessageFormatter.concatAll("getLiveStreamUpdateStatus() category=", "livestreams", ", categoryId=", "4"));

            // Reads under the helper's lock so it does not interleave with other code synchronized
            // on that lock. try-with-resources closes the database handle when the block ends.
            synchronized (liveStreamDbHelper.lock) {
                try (SQLiteDatabase readableDatabase = liveStreamDbHelper.getReadableDatabase()) {
                    // This is the row that LiveStreamsTask stamps with "livestreams" and "4". With
                    // no rows, channelsStatus stays null. With several rows, the loop overwrites
                    // the same object, so the last row wins.
                    Cursor cursor = readableDatabase.rawQuery("SELECT * FROM live_streams_status WHERE live_streams_status_category = 'livestreams' AND live_streams_status_category_id = '4'", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            channelsStatus = new SyncState();
                            do {
                                // Columns are read by position: id, state, update date, category,
                                // category id. A non-numeric id throws NumberFormatException,
                                // which the catch below turns into a null status.
                                channelsStatus.autoId = Integer.parseInt(cursor.getString(0));
                                channelsStatus.state = cursor.getInt(1);
                                channelsStatus.updateDate = cursor.getString(2);
                                channelsStatus.category = cursor.getString(3);
                                channelsStatus.categoryId = cursor.getString(4);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    channelsStatus = null;
                }
            }
        } else {
            // Non-v2 path: reads the ("Channels", "1") row that ChannelStreamsTask stamps.
            channelsStatus = iptvDatabase.getUpdateStatus("Channels", "1");

        }

        // A stored dd/MM/yyyy value is shown in MMM dd, yyyy form, so month 03 appears as "Mar".
        // Text that fails to parse is shown as stored, inside the same update-date string.
        if (channelsStatus != null && channelsStatus.updateDate != null) {

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            try {
                Date sdf = sdf1.parse(channelsStatus.updateDate);
                updateDateTime = String.format(Locale.US, getResources().getString(R.string.value_db_update_date)
                        , sdf2.format(sdf));
            } catch (Exception e) {
                updateDateTime = String.format(Locale.US, getResources().getString(R.string.value_db_update_date)
                        , channelsStatus.updateDate);
            }
            mDbUpdateDateTextView.setText(updateDateTime);

        } else {
            // A missing row or a row without a date shows the no-database message.
            mDbUpdateDateTextView.setText(R.string.msg_error_no_db_available);
        }


        String expiryDate = "";

        // An empty or missing exp_date preference shows the unlimited label.
        expiryDate = sharedPreferences.getString("exp_date", "");


        if (!"".equals(expiryDate)) {
            // When isLoggedInCheckDone is set, the stored text is shown as it is. Otherwise it is
            // read as Unix seconds and formatted as a long English date.
            if (isLoggedInCheckDone) {

                mExpiryDateTextView.setText(expiryDate);

            } else {
                String value = expiryDate;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                String date = "";

                try {
                    // Integer.parseInt caps the value at 2,147,483,647 seconds; larger or
                    // non-numeric text falls to the catch and shows "not available". The long
                    // multiply avoids int overflow, for example 2,000,000,000 s becomes
                    // 2,000,000,000,000 ms.
                    long timestamp = Integer.parseInt(value);
                    date = simpleDateFormat.format(new Date(timestamp * 1000L));

                    mExpiryDateTextView.setText(date);

                } catch (Exception ex) {
                    mExpiryDateTextView.setText(R.string.label_not_available);

                }
            }
        } else {
            mExpiryDateTextView.setText(R.string.label_unlimited);
        }


        // Produces "v" followed by the version name that CommonUtils reads for this app.
        String version = MessageFormatter.newBuilder("v").append(CommonUtils.getAppVersionName(this)).toString();
        mVersionTextView.setText(version);


        // These listeners are registered before requestFocus below, so the initial focus already
        // runs the live TV animation.
        mLiveTvLayout.setOnFocusChangeListener(focusChangeListener);
        mMovieLayout.setOnFocusChangeListener(focusChangeListener);
        mSeriesLayout.setOnFocusChangeListener(focusChangeListener);
        mArchiveLayout.setOnFocusChangeListener(focusChangeListener);
        mImportedChannelsLayout.setOnFocusChangeListener(focusChangeListener);


        // Gives D-pad navigation a starting point on the live TV tile.
        mLiveTvLayout.requestFocus();

        // The listener only logs the status that the Mobile Ads SDK reports.
        OnInitializationCompleteListener onInitializationCompleteListener = initializationStatus -> {
            Logger.log(3, true, TAG, "onInitializationComplete() initializationStatus=" + initializationStatus);
        };

        // Mobile Ads SDK initialization
        MobileAds.initialize(this, onInitializationCompleteListener);

        // The layout may have no banner; an ad request is built and loaded only when adView is
        // found.
        adView = findViewById(R.id.adView);

        if (adView != null) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }

        final Intent intent = getIntent();

        if (intent != null) {

            // A launch_tv_guide extra equal to "launch_tv_guide" opens the guide at once through
            // launchTvGuide. This route skips the channel state check that a guide tile click
            // makes on the non-v2 path.
            final String launchTvGuide = intent.getStringExtra("launch_tv_guide");

            if (launchTvGuide != null && !launchTvGuide.equals("")) {

                if (launchTvGuide.equals("launch_tv_guide")) {
                    launchTvGuide();
                }

            }
        }

    }


    /**
     * Creates the handles the rest of the activity reads. IptvDatabase, ChannelListDatabase and
     * XmlTvLoader are created on both paths. The three v2 databases are created only when
     * isPanelV2 is set, together with one loader: StreamListFetcher when isLoggedInCheckDone is
     * set, ContentLoader otherwise. The v2 tasks use only the loader that matches the same flag.
     */
    private void intialize() {

        Logger.log(3, true, TAG, "intialize()");

        iptvDatabase = IptvDatabase.getInstance(this);

        channelListDatabase = ChannelListDatabase.getInstance(this);
        xmlTvLoader = new XmlTvLoader(this, this);

        if (isPanelV2) {

            liveStreamDbHelper = LiveStreamDbHelper.getInstance(this);
            vodStreamDatabase = VodStreamDatabase.getInstance(this);
            seriesStreamDatabase = SeriesStreamDatabase.getInstance(this);


            if (isLoggedInCheckDone) {

                streamListFetcher = new StreamListFetcher(this, this);
            } else {
                contentLoader = new ContentLoader(this, this);

            }
        }
    }


    /**
     * Maps each clicked view to a screen. Most cases set intent and break to the single
     * startActivity at the end, while the guide, logout and default cases return early.
     */
    @OnClick({R.id.imageview_account, R.id.imageview_announcement, R.id.imageview_logout, R.id.imageview_settings,
            R.id.layout_archive, R.id.layout_db_update, R.id.layout_imported_channels, R.id.layout_live_tv,
            R.id.layout_movie, R.id.layout_series, R.id.layout_tv_guide})
    public void onViewClicked(View v) {

        Logger.log(3, true, TAG, "onViewClicked() view=" + v);

        Intent intent = null;

        switch (v.getId()) {

            case R.id.layout_db_update:

                intent = new Intent(this, StreamUpdateActivity.class);

                break;
            case R.id.layout_imported_channels:

                intent = new Intent(this, UserChannelsAcitivity.class);

                break;
            case R.id.imageview_account:

                intent = new Intent(this, AccountInformationActivity.class);
                break;
            case R.id.imageview_settings:

                intent = new Intent(this, SettingsActivity.class);
                break;

            case R.id.layout_tv_guide:

                if (!isPanelV2) {


                    // On the non-v2 panel the guide needs finished channel data. State 0 is what
                    // ChannelStreamsTask stamps, and onPanelInfoReceiveFailed stamps -1.
                    channelsStatus = iptvDatabase.getUpdateStatus("Channels", "1");

                    // A missing row, or any state other than 0 including -1, shows the wait toast
                    // and opens nothing.
                    if (channelsStatus == null || channelsStatus.state != 0) {
                        String msg = getResources().getString(R.string.msg_udpating_streams_please_wait);

                        CommonUtils.showToast(context, msg);

                        return;
                    }

                }

                // On the v2 path this is reached with no status check at all.
                launchTvGuide();
                return;

            case R.id.layout_live_tv:

                intent = new Intent(this, LiveActivity.class);
                break;

            case R.id.layout_movie:

                intent = new Intent(this, VodActivity.class);
                break;

            case R.id.layout_series:

                intent = new Intent(this, SeriesActivity.class);
                break;

            case R.id.layout_archive:

                intent = new Intent(this, TVArchiveActivity.class);
                break;


            case R.id.imageview_logout:

                // Finishing removes the dashboard from the back stack, so pressing back on the
                // login screen does not return here.
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                finish();
                return;

            case R.id.imageview_announcement:

                intent = new Intent(this, AnnouncementActivity.class);
                break;

            default:
                // Unlisted ids return here, so startActivity below is never reached with a null
                // intent.
                return;
        }

        startActivity(intent);
    }

    /**
     * Takes the current time from Calendar, passes its Date.toString() text through
     * CommonUtils.reformatDate, and hands the result to startTvGuideOrUpdate. That method compares
     * it with stored dates using the dd/MM/yyyy pattern.
     */
    public final void launchTvGuide() {

        Logger.log(3, true, TAG, "launchTvGuide()");

        String username = "";
        String password = "";
        String currentDate = "";

        Logger.log(3, true, TAG, "getUserName()");

        if (context != null) {

            username = sharedPreferences.getString("username", "");
        }

        Logger.log(3, true, TAG, "getUserPassword()");

        if (context != null) {

            password = sharedPreferences.getString("password", "");
        }


        Logger.log(3, true, TAG, "currentDateValue()");

        currentDate = CommonUtils.reformatDate(Calendar.getInstance().getTime().toString());

        startTvGuideOrUpdate(currentDate);


    }

    /**
     * Chooses between showing the guide and refreshing it first. The choice depends on how many
     * EPG rows exist and how old the ("EPG", "2") status date is.
     */
    public final void startTvGuideOrUpdate(String currentDate) {

        Logger.log(3, true, TAG, "startXMLTV()");

        final int count = iptvDatabase.getAllEpgCount();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        // Replaces the epgStatus field on every call. A null row leaves status at 0 and
        // lastUpdateDate empty.
        epgStatus = iptvDatabase.getUpdateStatus("EPG", "2");

        int status = 0;

        String lastUpdateDate = "";

        if (epgStatus != null) {

            status = epgStatus.state;
            lastUpdateDate = epgStatus.updateDate;

            Logger.log(3, true, TAG, "status=" + status + ", lastUpdateDate=" + lastUpdateDate);

        }


        long diff = 0L;

        // With no stored date, diff stays 0, which counts as fresh when EPG rows exist.
        if (!"".equals(lastUpdateDate)) {

            // The value passed in must be in the dd/MM/yyyy form of simpleDateFormat for the day
            // difference to mean anything.
            diff = CommonUtils.getDateDiffDays(simpleDateFormat, lastUpdateDate, currentDate);
        }


        Logger.log(3, true, TAG, MessageFormatter.concat("dateDifference=", diff));

        AppConfig.getDefaultTabCount();


        // Decision order: if there are no EPG rows, TvGuideUpdateActivity opens. Otherwise a diff
        // of 0 or 1 opens TvGuideActivity, and 2 or more opens TvGuideUpdateActivity; for example,
        // diff 1 shows the guide and diff 3 refreshes first. A negative diff matches no branch, so
        // nothing opens.
        if (count == 0) {


            Logger.log(3, true, TAG, "updateAndStartTvGuideActivity()");

            Intent intent = new Intent(this, TvGuideUpdateActivity.class);
            startActivity(intent);
        } else if (diff >= 0 && diff < 2) {

            Logger.log(3, true, TAG, "startTvGuideActivity()");

            Intent intent = new Intent(this, TvGuideActivity.class);
            startActivity(intent);

        } else if (diff >= 2) {

            Logger.log(3, true, TAG, "updateAndStartTvGuideActivity()");


            Intent intent = new Intent(this, TvGuideUpdateActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Final step of the chain started in onPanelInfoReceived. It hides the progress layout and reloads the
     * counts from IptvDatabase. The series label is left unchanged.
     */
    public DoneCallback liveCountsCallback = new DoneCallback() {

        @Override
        public void onDone() {

            // ChannelStreamsTask calls this from onPostExecute, which runs on the main thread, so
            // the views can be changed directly.
            mImportProgressLayout.setVisibility(View.GONE);

            int liveStreamsCount = 0;
            int vodStreamsCount = 0;
            int channelArchivesCount = 0;

            // Uses the same count-or-label rule as the non-v2 branch of onCreate, reading the rows
            // that ChannelStreamsTask has just written.
            liveStreamsCount = iptvDatabase.getStreamsCount("live");

            if (liveStreamsCount > 0) {
                mLiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), liveStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(DashboardActivity.this, R.string.label_no_live_channels, mLiveCountTextView);
            }

            vodStreamsCount = iptvDatabase.getStreamsCount("movie");

            if (vodStreamsCount > 0) {
                mVodCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_clips), vodStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(DashboardActivity.this, R.string.label_no_movie_clips, mVodCountTextView);
            }


            channelArchivesCount = iptvDatabase.getAllLiveArchivesCount();

            if (channelArchivesCount > 0) {
                mTvArchiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), channelArchivesCount));
            } else {
                MessageFormatter.setTextFromResource(DashboardActivity.this, R.string.label_no_tv_archives, mTvArchiveCountTextView);
            }

        }
    };


    /**
     * Called by EpgTask once the EPG rows are stored. It hides the progress layout if bound and
     * opens the guide directly, without the age check in startTvGuideOrUpdate.
     */
    public DoneCallback epgCallback = new DoneCallback() {
        @Override
        public void onDone() {
            if (mImportProgressLayout != null) {
                mImportProgressLayout.setVisibility(View.GONE);
            }

            startTvGuideActivity();

        }
    };

    /**
     * Last step of the v2 chain, called by SeriesStreamsTask. It starts a new DashboardActivity
     * and finishes this one, so the new instance's onCreate rebuilds every label from the
     * databases. finish() does not end this method, so the count updates below still run against
     * this instance's views.
     */
    public DoneCallback seriesCallback = new DoneCallback() {
        @Override
        public void onDone() {

            if (context != null) {
                startActivity(new Intent(context, DashboardActivity.class));
                finish();
            }

            mImportProgressLayout.setVisibility(View.GONE);

            int liveStreamsCount = 0;
            int vodStreamsCount = 0;
            int channelArchivesCount = 0;
            int seriesStreamsCount = 0;

            // These reads use the v2 database fields, which intialize creates only when isPanelV2
            // is set.
            liveStreamsCount = liveStreamDbHelper.getAllLiveStreamCount();

            if (liveStreamsCount > 0) {
                mLiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), liveStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(DashboardActivity.this, R.string.label_no_live_channels, mLiveCountTextView);
            }

            vodStreamsCount = vodStreamDatabase.getAllVodStreamCount();

            if (vodStreamsCount > 0) {
                mVodCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_clips), vodStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(DashboardActivity.this, R.string.label_no_movie_clips, mVodCountTextView);
            }

            seriesStreamsCount = seriesStreamDatabase.getAllSeriesStreamCount();

            if (seriesStreamsCount > 0) {
                mSeriesCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_series), seriesStreamsCount));
            } else {
                MessageFormatter.setTextFromResource(DashboardActivity.this, R.string.label_no_series, mSeriesCountTextView);
            }


            channelArchivesCount = liveStreamDbHelper.getAllLiveArchivesCount();

            if (channelArchivesCount > 0) {
                mTvArchiveCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), channelArchivesCount));
            } else {
                MessageFormatter.setTextFromResource(DashboardActivity.this, R.string.label_no_tv_archives, mTvArchiveCountTextView);
            }

        }

    };

    /**
     * Opens TvGuideActivity with no extras or checks; epgCallback calls it after the EPG import
     * finishes.
     */
    private void startTvGuideActivity() {

        Logger.log(3, true, TAG, "startTvGuideActivity()");

        Intent intent = new Intent(DashboardActivity.this, TvGuideActivity.class);

        startActivity(intent);

    }


    @Override
    public void onBackPressed() {
        Logger.log(3, true, TAG, "onBackPressed()");

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        Logger.log(3, true, TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Refreshes the imported channel count on every resume, so a change made in another screen
        // shows when the user comes back. channelListDatabase is already set because onCreate runs
        // intialize before the first onResume.
        Logger.log(3, true, TAG, "onResume()");

        super.onResume();
        int channelCount = channelListDatabase.getChannelCount();

        if (channelCount > 0) {
            mImportedChannelCountTextView.setText(String.format(Locale.US, getString(R.string.value_number_of_channels), channelCount));
        } else {
            MessageFormatter.setTextFromResource(this, R.string.label_no_imported_channels, mImportedChannelCountTextView);
        }
    }

    @Override
    public void onStop() {

        Logger.log(3, true, TAG, "onStop()");

        super.onStop();
    }

    /**
     * Entry point of the non-v2 import. It starts only when panelInfo, its categories and its
     * channel map are all present, and context is set; otherwise nothing runs and the progress
     * layout is left as it was.
     */
    @Override
    public void onPanelInfoReceived(PanelInfo panelInfo, String rawPayload) {
        Logger.log(3, true, TAG, "onPanelInfoReceived() info=" + panelInfo + ", username=" + rawPayload);

        if (panelInfo != null && context != null) {
            List<LiveCategory> liveCategories = null;
            List<MovieCategory> movieCategories = null;
            Map<String, LiveStreamItem> availableChannels = null;

            if (panelInfo.categories != null && panelInfo.availableChannels != null) {

                if (mImportProgressLayout != null) {
                    mImportProgressLayout.setVisibility(View.VISIBLE);
                }

                CategoryResponse response = panelInfo.categories;

                movieCategories = response.movieCategories;
                liveCategories = response.liveCategories;

                availableChannels = panelInfo.availableChannels;

                // Null or empty movie categories skip MovieCategoriesTask and start at
                // LiveCategoriesTask. Both routes end in ChannelStreamsTask and then
                // liveCountsCallback.
                int categoryCount = movieCategories != null ? movieCategories.size() : 0;

                if (categoryCount != 0) {
                    // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks rather
                    // than on the default serial executor.
                    new MovieCategoriesTask(iptvDatabase, movieCategories, availableChannels, liveCategories, liveCountsCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new LiveCategoriesTask(iptvDatabase, liveCategories, availableChannels, liveCountsCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            }
        }

    }

    @Override
    public void onLiveStreamCategoryReceiveFailed() {
        // Only logs; nothing here starts the v2 live stream step.
        Logger.log(3, true, TAG, "onLiveStreamCategoryReceiveFailed()");
    }

    /**
     * Second v2 step: stores the live streams. LiveStreamsTask then requests VOD categories
     * through the loader that matches isLoggedInCheckDone.
     */
    @Override
    public void onLiveStreamReceived(List<LiveStream> items) {
        Logger.log(3, true, TAG, "onLiveStreamReceived() liveStreams=" + items);

        new LiveStreamsTask(this.liveStreamDbHelper, items, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Imports a received guide when it has a programs list. The progress layout is shown only if
     * both it and the importing message view are bound.
     */
    @Override
    public void onXmlTvProgramReceived(TvGuide tvGuide) {

        Logger.log(3, true, TAG, "onXmlTvProgramReceived() xmltvPrograms=" + tvGuide);

        if (tvGuide != null && context != null) {

            if (tvGuide.programs != null) {


                if (mImportProgressLayout != null) {

                    if (mImportingMessageTextView != null) {
                        mImportProgressLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Removes the old EPG rows on the main thread before EpgTask starts.
                iptvDatabase.clearAllEpgEntries();

                new EpgTask(iptvDatabase, tvGuide, epgCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }

        }

    }

    /**
     * Final v2 step: stores the series streams. SeriesStreamsTask then calls seriesCallback, which
     * restarts the dashboard.
     */
    @Override
    public void onSeriesStreamReceived(List<SeriesItem> items) {

        Logger.log(3, true, TAG, "onSeriesStreamReceived() seriesStreams=" + items);

        new SeriesStreamsTask(seriesStreamDatabase, items, seriesCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Fourth v2 step: stores the VOD streams. VodStreamsTask then requests series categories.
     */
    @Override
    public void onVodStreamReceived(List<VodStream> items) {
        Logger.log(3, true, TAG, "onVodStreamReceived() vodStreams=" + items);

        new VodStreamsTask(vodStreamDatabase, items, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Fifth v2 step: stores the series categories. SeriesCategoriesTask then requests series
     * streams.
     */
    @Override
    public void onSeriesStreamCategoryReceived(List<SeriesCategory> items) {

        Logger.log(3, true, TAG, "onSeriesStreamCategoryReceived() seriesCategories=" + items);

        new SeriesCategoriesTask(seriesStreamDatabase, items, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Third v2 step: stores the VOD categories. VodCategoriesTask then requests VOD streams.
     */
    @Override
    public void onVodStreamCategoryReceived(List<VodCategory> items) {
        Logger.log(3, true, TAG, "onVodStreamCategoryReceived() vodCategories=" + items);

        new VodCategoriesTask(vodStreamDatabase, items, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * First v2 step: stores the live categories. LiveStreamCategoriesTask then requests live
     * streams.
     */
    @Override
    public void onLiveStreamCategoryReceived(List<Category> items) {

        Logger.log(3, true, TAG, "onLiveStreamCategoryReceived() liveCategories=" + items);

        new LiveStreamCategoriesTask(liveStreamDbHelper, items, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void onFinish() {
        Logger.log(3, true, TAG, "onPresenterFinished()");
    }

    /**
     * Only logs, so the v2 sequence does not go past the live stream step when this is called.
     */
    @Override
    public void onLiveStreamReceiveFailed() {
        Logger.log(3, true, TAG, "onLiveStreamReceiveFailed()");
    }

    @Override
    public void onSeriesStreamCategoryReceiveFailed() {
        Logger.log(3, true, TAG, "onSeriesStreamCategoryRecevieFailed()");
    }

    @Override
    public void onVodStreamCategoryReceiveFailed() {
        Logger.log(3, true, TAG, "onVodStreamCategoryReceiveFailed()");
    }

    /**
     * Always shows the same network error toast; the message argument only goes to the log.
     */
    @Override
    public void onError(String message) {
        Logger.log(3, true, TAG, "onPresenterCallFailed() message=" + message);

        CommonUtils.showToast(context, getResources().getString(R.string.msg_error_network_error));

    }

    @Override
    public void onReady() {

        Logger.log(3, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onSeriesStreamReceiveFailed() {

        Logger.log(3, true, TAG, "onSeriesStreamReceiveFailed()");
    }

    @Override
    public void onVodStreamReceiveFailed() {
        Logger.log(3, true, TAG, "onVodStreamReceiveFailed()");
    }

    /**
     * Marks the ("Channels", "1") row with state -1. On the non-v2 path, the guide tile then shows
     * the wait toast until ChannelStreamsTask stamps state 0 again.
     */
    @Override
    public void onPanelInfoReceiveFailed() {

        Logger.log(3, true, TAG, "onPanelInfoReceiveFailed()");

        if (iptvDatabase != null) {
            iptvDatabase.updateUpdateStatusState("Channels", "1", -1);
        }
    }

    /**
     * Hides the progress layout and marks the ("EPG", "2") row with -1. startTvGuideOrUpdate
     * decides on row count and date; it only logs this state.
     */
    @Override
    public void onXmlTvProgramReceiveFailed() {
        Logger.log(3, true, TAG, "onXmlTvProgramReceiveFailed()");

        if (mImportProgressLayout != null) {
            mImportProgressLayout.setVisibility(View.INVISIBLE);
        }
        if (iptvDatabase != null) {

            iptvDatabase.updateUpdateStatusState("EPG", "2", -1);
        }

    }

    /**
     * Hook that the last task of a chain calls from its onPostExecute, which runs on the main
     * thread, so implementations may change views.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * First non-v2 stage. It replaces the movie categories, then starts LiveCategoriesTask with
     * the live categories and channel map it carries forward. Being static, it holds no implicit
     * activity reference; the DoneCallback it passes along is an inner object of the activity and
     * does hold one.
     */
    public static class MovieCategoriesTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase iptvDatabase;
        public final List<MovieCategory> categories;
        public final List<LiveCategory> liveCategories;
        public final Map<String, LiveStreamItem> liveStreams;
        public final DoneCallback doneCallback;


        public MovieCategoriesTask(IptvDatabase iptvDatabase, List<MovieCategory> categories, Map<String, LiveStreamItem> liveStreams,
                                   List<LiveCategory> liveCategories, DoneCallback doneCallback) {

            this.iptvDatabase = iptvDatabase;
            this.categories = categories;
            this.liveStreams = liveStreams;
            this.liveCategories = liveCategories;
            this.doneCallback = doneCallback;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (iptvDatabase != null) {

                    // Clear-then-add leaves the table holding only the latest list. The cast
                    // requires the list to be an ArrayList. Only IllegalStateException is caught,
                    // and the task returns true either way.
                    iptvDatabase.clearAllMovieCategoryEntries();

                    iptvDatabase.addMovieCategories((ArrayList<MovieCategory>) categories);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            try {

                // onPostExecute runs on the main thread, so this one-second sleep blocks the UI
                // for that long before the next stage starts.
                Thread.sleep(1000);

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            new LiveCategoriesTask(iptvDatabase, liveCategories, liveStreams, doneCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        }

    }

    /**
     * Second non-v2 stage, also reached directly when there are no movie categories. It replaces
     * the live categories, then starts ChannelStreamsTask.
     */
    public static class LiveCategoriesTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase iptvDatabase;
        public final List<LiveCategory> categories;
        public final Map<String, LiveStreamItem> liveStreams;
        public final DoneCallback doneCallback;

        public LiveCategoriesTask(IptvDatabase iptvDatabase, List<LiveCategory> categories, Map<String, LiveStreamItem> liveStreams, DoneCallback doneCallback) {
            this.iptvDatabase = iptvDatabase;
            this.categories = categories;
            this.liveStreams = liveStreams;
            this.doneCallback = doneCallback;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (iptvDatabase != null) {

                    // Old live categories are removed before the new ones are added, so categories
                    // the server no longer sends disappear.
                    iptvDatabase.clearAllLiveCategoryEntries();

                    iptvDatabase.addLiveCategories((ArrayList<LiveCategory>) categories);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            try {

                Thread.sleep(1000);

            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            // Starting the next stage from onPostExecute means the three stages never overlap,
            // even on the thread pool executor.
            new ChannelStreamsTask(iptvDatabase, liveStreams, doneCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    /**
     * Final non-v2 stage. It replaces the live stream rows from the channel map, stamps the
     * channel status, and calls the done callback, which is liveCountsCallback in
     * onPanelInfoReceived.
     */
    public static class ChannelStreamsTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase iptvDatabase;
        public final Map<String, LiveStreamItem> liveStreams;
        public final DoneCallback doneCallback;

        public ChannelStreamsTask(IptvDatabase iptvDatabase, Map<String, LiveStreamItem> liveStreams, DoneCallback doneCallback) {
            this.iptvDatabase = iptvDatabase;
            this.liveStreams = liveStreams;
            this.doneCallback = doneCallback;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (iptvDatabase != null) {

                    iptvDatabase.clearAllLiveStreamEntries();

                    // The map's contents are handed to IptvDatabase whole; the counts shown
                    // afterwards come from these rows.
                    iptvDatabase.addStreams(liveStreams);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            if (updatedTime != null) {

                if (iptvDatabase != null) {

                    // State 0 here is what the guide tile click checks for on the non-v2 path. If
                    // currentDateTime returns null, nothing is stamped, but the callback below
                    // still runs.
                    iptvDatabase.updateUpdateStatusAndDate("Channels", "1", 0, updatedTime);
                }
            }

            if (doneCallback != null) {

                doneCallback.onDone();
            }

        }

    }

    /**
     * First v2 stage. It replaces the live categories in LiveStreamDbHelper, stamps
     * ("livestreamscat", "3"), and requests live streams. The loader fields may be null; only the
     * one selected by isLoggedInCheckDone is used.
     */
    public static class LiveStreamCategoriesTask extends AsyncTask<String, Integer, Boolean> {

        public final LiveStreamDbHelper liveStreamDb;
        public final List<Category> categories;
        public final SharedPreferences sharedPreferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamListFetcher;
        public final boolean isLoggedInCheckDone;

        public LiveStreamCategoriesTask(LiveStreamDbHelper liveStreamDb, List<Category> categories, SharedPreferences sharedPreferences, ContentLoader contentLoader, StreamListFetcher streamListFetcher, boolean isLoggedInCheckDone) {
            this.liveStreamDb = liveStreamDb;
            this.categories = categories;
            this.sharedPreferences = sharedPreferences;
            this.contentLoader = contentLoader;
            this.streamListFetcher = streamListFetcher;
            this.isLoggedInCheckDone = isLoggedInCheckDone;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (liveStreamDb != null) {

                    liveStreamDb.clearAllLiveCategoryEntries();

                    // The cast requires an ArrayList. Only IllegalStateException is caught, so
                    // other failures propagate out of doInBackground.
                    liveStreamDb.addLiveCategories((ArrayList<Category>) categories);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            if (updatedTime != null) {

                if (liveStreamDb != null) {

                    liveStreamDb.updateLiveStreamCategoryStatus("livestreamscat", "3", 0, updatedTime);
                }
            }

            // Chooses the loader by the flag it was given. StreamListFetcher gets the stored
            // macaddress value; ContentLoader gets the stored username and password. intialize
            // created only the loader that matches the flag's value at that time.
            if (isLoggedInCheckDone) {

                streamListFetcher.fetchLiveStreams(sharedPreferences.getString("macaddress", ""));

            } else {
                contentLoader.loadLiveStreams(sharedPreferences.getString("username", ""), sharedPreferences.getString("password", ""));

            }


        }

    }

    /**
     * Second v2 stage. It replaces the live streams, stamps ("livestreams", "4"), which is the row
     * onCreate reads for the update date shown on the v2 path, and requests VOD categories.
     */
    public static class LiveStreamsTask extends AsyncTask<String, Integer, Boolean> {

        public final LiveStreamDbHelper liveStreamDb;
        public final List<LiveStream> streams;
        public final SharedPreferences sharedPreferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamListFetcher;
        public final boolean isLoggedInCheckDone;

        public LiveStreamsTask(LiveStreamDbHelper liveStreamDb, List<LiveStream> streams, SharedPreferences sharedPreferences, ContentLoader contentLoader, StreamListFetcher streamListFetcher, boolean isLoggedInCheckDone) {
            this.liveStreamDb = liveStreamDb;
            this.streams = streams;
            this.sharedPreferences = sharedPreferences;
            this.contentLoader = contentLoader;
            this.streamListFetcher = streamListFetcher;
            this.isLoggedInCheckDone = isLoggedInCheckDone;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (liveStreamDb != null) {

                    liveStreamDb.clearAllLiveStreamEntries();

                    liveStreamDb.addLiveStreams((ArrayList<LiveStream>) streams);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            if (updatedTime != null) {

                if (liveStreamDb != null) {

                    // Stamping happens before the next request, so the date is recorded even if a
                    // later stage fails.
                    liveStreamDb.updateLiveStreamStatus("livestreams", "4", 0, updatedTime);
                }
            }

            if (isLoggedInCheckDone) {

                streamListFetcher.fetchVodStreamCategories(sharedPreferences.getString("macaddress", ""));

            } else {
                contentLoader.loadVodCategories(sharedPreferences.getString("username", ""), sharedPreferences.getString("password", ""));

            }
        }


    }

    /**
     * Replaces the EPG rows with tvGuide.programs and stamps ("EPG", "2") with state 0 and the
     * current time. It then calls the done callback, which is epgCallback in
     * onXmlTvProgramReceived.
     */
    public static class EpgTask extends AsyncTask<String, Integer, Boolean> {

        public IptvDatabase iptvDatabase;
        public final TvGuide tvGuide;
        public final DoneCallback doneCallback;

        public EpgTask(IptvDatabase iptvDatabase, TvGuide tvGuide, DoneCallback doneCallback) {
            this.iptvDatabase = iptvDatabase;
            this.tvGuide = tvGuide;
            this.doneCallback = doneCallback;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (iptvDatabase != null) {

                    iptvDatabase.clearAllEpgEntries();

                    // tvGuide.programs is non-null here, because onXmlTvProgramReceived starts
                    // this task only when it is.
                    iptvDatabase.addEpg(tvGuide.programs);

                }

            } catch (IllegalStateException ex) {
                // IllegalStateException is logged through Log.e, and the task still reports true.
                Log.e("Exception", "IllegalState Exception:", ex);
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            iptvDatabase.updateUpdateStatusAndDate("EPG", "2", 0, updatedTime);


            if (doneCallback != null) {

                doneCallback.onDone();
            }

        }

    }

    /**
     * Fifth v2 stage. It replaces the series categories, stamps ("seriesstreamscat", "7"), and
     * requests series streams through the loader that matches isLoggedInCheckDone.
     */
    public static class SeriesCategoriesTask extends AsyncTask<String, Integer, Boolean> {

        public SeriesStreamDatabase seriesStreamDb;
        public final List<SeriesCategory> categories;
        public final SharedPreferences sharedPreferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamListFetcher;
        public final boolean isLoggedInCheckDone;

        public SeriesCategoriesTask(SeriesStreamDatabase seriesStreamDb, List<SeriesCategory> categories, SharedPreferences sharedPreferences, ContentLoader contentLoader, StreamListFetcher streamListFetcher, boolean isLoggedInCheckDone) {
            this.seriesStreamDb = seriesStreamDb;
            this.categories = categories;
            this.sharedPreferences = sharedPreferences;
            this.contentLoader = contentLoader;
            this.streamListFetcher = streamListFetcher;
            this.isLoggedInCheckDone = isLoggedInCheckDone;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (seriesStreamDb != null) {

                    seriesStreamDb.clearAllSeriesCategoryEntries();

                    seriesStreamDb.addSeriesCategories((ArrayList<SeriesCategory>) categories);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            if (updatedTime != null) {

                if (seriesStreamDb != null) {

                    seriesStreamDb.updateSeriesStreamUpdateStatus("seriesstreamscat", "7", 0, updatedTime);
                }
            }

            if (isLoggedInCheckDone) {

                streamListFetcher.fetchSeriesStreams(sharedPreferences.getString("macaddress", ""));

            } else {
                contentLoader.loadSeriesStreams(sharedPreferences.getString("username", ""), sharedPreferences.getString("password", ""));

            }

        }

    }

    /**
     * Last v2 stage. It replaces the series streams, stamps ("seriesstreams", "8"), and calls the
     * done callback, which is seriesCallback in onSeriesStreamReceived.
     */
    public static class SeriesStreamsTask extends AsyncTask<String, Integer, Boolean> {

        public final SeriesStreamDatabase seriesStreamDb;
        public final List<SeriesItem> streams;
        public final DoneCallback doneCallback;

        public SeriesStreamsTask(SeriesStreamDatabase seriesStreamDb, List<SeriesItem> streams, DoneCallback doneCallback) {
            this.seriesStreamDb = seriesStreamDb;
            this.streams = streams;
            this.doneCallback = doneCallback;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (seriesStreamDb != null) {

                    seriesStreamDb.clearAllSeriesStreamEntries();

                    seriesStreamDb.addSeriesStreams((ArrayList<SeriesItem>) streams);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            if (updatedTime != null) {

                if (seriesStreamDb != null) {

                    seriesStreamDb.updateSeriesStatus("seriesstreams", "8", 0, updatedTime);
                }
            }

            if (doneCallback != null) {

                // With a null callback the chain ends here, and the dashboard is neither restarted
                // nor refreshed.
                doneCallback.onDone();
            }

        }

    }

    /**
     * Third v2 stage. It replaces the VOD categories, stamps ("vodstreamscat", "5"), and requests
     * VOD streams through the loader that matches isLoggedInCheckDone.
     */
    public static class VodCategoriesTask extends AsyncTask<String, Integer, Boolean> {

        public final VodStreamDatabase vodStreamDb;
        public final List<VodCategory> categories;
        public final SharedPreferences sharedPreferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamListFetcher;
        public final boolean isLoggedInCheckDone;

        public VodCategoriesTask(VodStreamDatabase vodStreamDb, List<VodCategory> categories, SharedPreferences sharedPreferences, ContentLoader contentLoader, StreamListFetcher streamListFetcher, boolean isLoggedInCheckDone) {
            this.vodStreamDb = vodStreamDb;
            this.categories = categories;
            this.sharedPreferences = sharedPreferences;
            this.contentLoader = contentLoader;
            this.streamListFetcher = streamListFetcher;
            this.isLoggedInCheckDone = isLoggedInCheckDone;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (vodStreamDb != null) {

                    vodStreamDb.clearVodCategories();

                    vodStreamDb.addVodCategories((ArrayList<VodCategory>) categories);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            if (updatedTime != null) {

                if (vodStreamDb != null) {

                    vodStreamDb.updateVodStreamCategoryUpdateStatusAndDate("vodstreamscat", "5", 0, updatedTime);
                }
            }

            // Both loader branches read credentials from the same preferences object the activity
            // passed in, so changes saved there before this point are used.
            if (isLoggedInCheckDone) {

                streamListFetcher.fetchVodStreams(sharedPreferences.getString("macaddress", ""));

            } else {
                contentLoader.loadVodStreams(sharedPreferences.getString("username", ""), sharedPreferences.getString("password", ""));

            }

        }
    }

    /**
     * Fourth v2 stage. It replaces the VOD streams, stamps ("vodstreams", "6"), and requests
     * series categories through the loader that matches isLoggedInCheckDone.
     */
    public static class VodStreamsTask extends AsyncTask<String, Integer, Boolean> {

        public final VodStreamDatabase vodStreamDb;
        public final List<VodStream> streams;
        public final SharedPreferences sharedPreferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamListFetcher;
        public final boolean isLoggedInCheckDone;

        public VodStreamsTask(VodStreamDatabase vodStreamDb, List<VodStream> streams, SharedPreferences sharedPreferences, ContentLoader contentLoader, StreamListFetcher streamListFetcher, boolean isLoggedInCheckDone) {
            this.vodStreamDb = vodStreamDb;
            this.streams = streams;
            this.sharedPreferences = sharedPreferences;
            this.contentLoader = contentLoader;
            this.streamListFetcher = streamListFetcher;
            this.isLoggedInCheckDone = isLoggedInCheckDone;
        }

        @Override
        public Boolean doInBackground(String... params) {

            this.publishProgress(0);

            try {

                if (vodStreamDb != null) {

                    vodStreamDb.clearVodStreams();

                    // The cast requires an ArrayList. Only IllegalStateException is caught and
                    // printed; the request for the next stage still runs in onPostExecute.
                    vodStreamDb.addVodStreams((ArrayList<VodStream>) streams);

                }

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {

            String updatedTime = "";

            updatedTime = MessageFormatter.currentDateTime();

            if (updatedTime != null) {

                if (vodStreamDb != null) {

                    vodStreamDb.updateVodStreamUpdateStatusAndDate("vodstreams", "6", 0, updatedTime);
                }
            }

            if (isLoggedInCheckDone) {

                streamListFetcher.fetchSeriesStreamCategories(sharedPreferences.getString("macaddress", ""));

            } else {

                contentLoader.loadSeriesCategories(sharedPreferences.getString("username", ""), sharedPreferences.getString("password", ""));

            }

        }

    }


}
