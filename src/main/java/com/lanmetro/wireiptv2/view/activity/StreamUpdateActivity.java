/*
 * Refreshes the stored IPTV catalogue, then opens the dashboard. onCreate chooses helpers from
 * isPanelV2 and isLoggedInCheckDone. initialize then seeds a status row in each empty status table
 * and starts the first request. In the V2 path each success callback hands its list to a static
 * AsyncTask. The task replaces the table rows off the main thread, stamps the status row with
 * state 0 and the date, and requests the next part: live categories, live streams, VOD categories,
 * VOD streams, series categories, series streams. Panel info from the other path goes through
 * chained tasks. Failure callbacks retry while the shared retryCount lasts.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;

import app.model.data.VodCategory;
import app.model.data.TvGuide;
import app.categories.DialogHelper;
import app.categories.RetrofitFactory;
import app.categories.Logger;
import app.categories.CommonUtils;
import app.ui.listener.BaseActivity;
import app.model.SyncState;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.api.LiveStreamItem;
import app.model.api.LiveCategory;
import app.model.api.MovieCategory;
import app.model.api.CategoryResponse;
import app.model.data.LiveStream;
import app.model.data.Category;
import app.model.data.PanelInfo;
import app.model.data.SeriesItem;
import app.model.data.SeriesCategory;
import app.model.data.VodStream;
import app.network.api.StreamListFetcher;
import app.network.api.SeriesStreamsFetcher;
import app.iptv.request.ContentLoader;
import app.iptv.request.LoginViewHolder;
import app.iptv.request.XmlTvLoader;
import app.iptv.request.AccountCallback;
import app.xtream.api.XtreamApi;
import app.callback.view.SelectCallback;
import app.callback.view.CategoryViewCallback;
import app.callback.view.ItemLoadCallback;
import app.callback.list.CategoryListCallback;
import app.callback.list.ListLoadCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * Implements the five callback interfaces so the fetchers and loaders report straight back to this
 * activity. Fields such as retryCount, macAddress, sharedPreferences and the database helpers are
 * shared by every stage below, so a value set in one callback is what the next callback and the
 * next task see.
 */
public class StreamUpdateActivity extends BaseActivity implements SelectCallback, CategoryViewCallback, ItemLoadCallback, CategoryListCallback, ListLoadCallback {

    /**
     * Used as the log tag both by the activity and by the static tasks' onPostExecute logging.
     */
    public static final String TAG = StreamUpdateActivity.class.getSimpleName();

    /**
     * Runs after the series streams, or the non-V2 channels, are stored. With isLoggedInCheckDone it calls
     * seriesStreamsFetcher.fetchSeriesStreams; otherwise it loads the XMLTV programs, which end in onXmlTvProgramReceived or
     * onXmlTvProgramReceiveFailed.
     */
    public CompletionListener completionListener = () -> {
        // Runs on the main thread, because both of its callers, LiveStreamMapUpdateTask and
        // SeriesStreamUpdateTask, invoke it from onPostExecute.
        if (isLoggedInCheckDone) {
            // In the MAC-address mode this calls seriesStreamsFetcher, which onCreate creates only
            // when isPanelV2 and isLoggedInCheckDone are both true.
            seriesStreamsFetcher.fetchSeriesStreams(macAddress);
        } else {
            // xmlTvLoader was built in onCreate with this activity as its callback, so the result
            // comes back through onXmlTvProgramReceived or onXmlTvProgramReceiveFailed.
            xmlTvLoader.loadXmlTvPrograms(username, password);
        }
    };

    /**
     * Receives the program count from XmlTvProgramUpdateTask but does not use it; it only opens
     * the dashboard and closes this activity.
     */
    public OnFinishedListener onFinishedListener = count -> {
        startDashboardActivity();

        finish();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);

        super.onCreate(savedInstanceState);

        // context must be set before initialize runs, because initialize passes it to toasts and
        // dialogs. startDashboardActivity also does nothing while context is null.
        context = this;

        setContentView(R.layout.activity_stream_update);
        // Binding must follow setContentView so that the inflated layout already exists.
        ButterKnife.bind(this);

        Logger.log(Log.DEBUG, true, TAG, "changeStatusBarColor()");
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared, which is why the two flag changes come first.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // The XMLTV loader is created in every mode because completionListener and the EPG retry
        // path may call it whichever branch runs below.
        xmlTvLoader = new XmlTvLoader(this, this);

        iptvDatabase = IptvDatabase.getInstance(this);

        // The helpers created here decide which paths can run later. The V2 databases exist only
        // when isPanelV2 is true. Within V2, the MAC-address fetchers exist only when
        // isLoggedInCheckDone is true, and contentLoader only when it is false. The callbacks
        // below call the helper their branch expects, so both flags must keep the values seen here
        // for the rest of the run.
        if (isPanelV2) {
            liveStreamDbHelper = LiveStreamDbHelper.getInstance(this);
            vodStreamDatabase = VodStreamDatabase.getInstance(this);
            seriesStreamDatabase = SeriesStreamDatabase.getInstance(this);

            if (isLoggedInCheckDone) {
                streamListFetcher = new StreamListFetcher(this, this);
                seriesStreamsFetcher = new SeriesStreamsFetcher(this, this);
            } else {
                contentLoader = new ContentLoader(context, this);
            }
        } else {
            iptvDatabase = IptvDatabase.getInstance(this);
            // loginViewHolder supplies the context for the Retrofit instance. Its view receives
            // the failure calls that initialize makes when Retrofit cannot be built.
            loginViewHolder = new LoginViewHolder(this, this);
        }

        // initialize must run last, after the databases and helpers above exist, since it seeds
        // rows through them and starts the first request.
        initialize();
    }

    /**
     * Seeds the status rows, then starts exactly one first request: live categories by MAC
     * address, live categories by username and password, or panel info. Every later stage is
     * started from the callbacks, not from here.
     */
    private void initialize() {
        Logger.log(Log.DEBUG, true, TAG, "initialize()");

        // First, we update our version 1 channels completely.

        Logger.log(Log.DEBUG, true, TAG, "addDatabaseUpdateStatus()");

        // The timestamp is taken once and shared by every row seeded in this launch, so they all
        // carry the same date. Date.toString() has the form EEE MMM dd HH:mm:ss zzz yyyy before it
        // goes through reformatDate. A null result stops the seeding and shows a toast instead.
        Calendar c = Calendar.getInstance();
        String currentDateandTime = c.getTime().toString();
        currentDateandTime = CommonUtils.reformatDate(currentDateandTime);
        if (iptvDatabase != null) {
            Logger.log(Log.DEBUG, true, IptvDatabase.TAG, "getUpdateStatusCount()");
            int updateStatusCount = 0;
            // The count runs under the helper's lock, so it does not interleave with other code
            // holding the same lock. try-with-resources closes the handle when the block ends. An
            // SQLiteException leaves the count at 0, so seeding is still attempted.
            synchronized (iptvDatabase.lock) {
                try (SQLiteDatabase db = iptvDatabase.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM iptv_db_update_status", null);
                    if (cursor != null) {
                        updateStatusCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    updateStatusCount = 0;
                }
            }
            // Rows are seeded only when the table is empty, so repeated launches add no
            // duplicates. On a first launch the count is 0 and Channels/1 and EPG/2 are inserted;
            // on a later launch the count is 2 and this block is skipped.
            if (updateStatusCount == -1 || updateStatusCount == 0) {
                if (currentDateandTime != null) {
                    Logger.log(Log.DEBUG, true, TAG, "addV1StreamDbStatus() databaseHandler=" + iptvDatabase + ", currentDate=" + currentDateandTime);
                    SyncState updateStatus = new SyncState();
                    // Every seeded row starts at state -2. Later steps write 1 for Channels while
                    // it loads, 0 after a successful store, and -1 once retries run out.
                    updateStatus.state = -2;
                    updateStatus.updateDate = currentDateandTime;
                    //The first one is update status for Live Channels.
                    updateStatus.category = "Channels";
                    updateStatus.categoryId = "1";
                    iptvDatabase.addUpdateStatus(updateStatus);

                    //The second one is update status for EPG.
                    updateStatus.category = "EPG";
                    // The same SyncState is passed again with only category and id changed, so
                    // both rows get state -2 and the same date.
                    updateStatus.categoryId = "2";
                    iptvDatabase.addUpdateStatus(updateStatus);
                } else {
                    // With no date nothing is seeded, so the later state changes for Channels and
                    // EPG have no row to act on.
                    CommonUtils.showToast(context, "Invalid current date");
                }
            }
        }

        //Second, we update our version 2 channels completely
        if (isPanelV2) {
            // Each call seeds one V2 status table only if that table is empty, continuing the id
            // numbering: livestreamscat 3, livestreams 4, vodstreamscat 5, vodstreams 6,
            // seriesstreamscat 7, seriesstreams 8. The update and failure paths look rows up by
            // these same category and id pairs, so changing a pair here means changing it there
            // too.
            addLiveStreamCategoryUpdateStatus(currentDateandTime);
            addLiveStreamUpdateStatus(currentDateandTime);
            addVodStreamCategoryUpdateStatus(currentDateandTime);
            addVodStreamUpdateStatus(currentDateandTime);
            addSeriesStreamCategoryUpdateStatus(currentDateandTime);
            addSeriesStreamUpdateStatus(currentDateandTime);
        }

        // Mode 0 is MODE_PRIVATE. The preferences are kept in a field because every V2 task reads
        // the MAC address and credentials from them when it chooses its next request.
        sharedPreferences = getSharedPreferences("shared_preference", 0);
        if (isLoggedInCheckDone) {
            // A missing MAC address becomes an empty string and is sent as is.
            macAddress = sharedPreferences.getString("macaddress", "");
        }

        Logger.log(Log.DEBUG, true, TAG, "getChannelsCategories()");
        if (isLoggedInCheckDone) {
            // streamListFetcher is only created in onCreate's isPanelV2 branch, so this call relies on
            // isLoggedInCheckDone being true only when isPanelV2 is also true.
            streamListFetcher.fetchLiveStreamCategories(macAddress);
        } else {
            String username = sharedPreferences.getString("username", "");
            String password = sharedPreferences.getString("password", "");
            // Both credentials must be non-empty. Otherwise the not-logged-in dialog appears and
            // its button finishes the activity without any request being made.
            if (username != null && password != null && !username.isEmpty() && !password.isEmpty()) {
                if (isPanelV2) {
                    // Starts the V2 chain at live categories by username and password. On failure,
                    // onLiveStreamCategoryReceiveFailed repeats this same call while retries
                    // remain.
                    contentLoader.loadLiveCategories(username, password);
                } else {
                    // Mark channels update as in progress.
                    iptvDatabase.updateUpdateStatusState("Channels", "1", 1);

                    Logger.log(Log.DEBUG, true, "c", "panelAPI() username=" + username);
                    // The Retrofit instance is built with loginViewHolder's context. The
                    // response goes to AccountCallback, which reports through this activity's
                    // SelectCallback methods.
                    Retrofit retrofit = RetrofitFactory.createRetrofitGson(loginViewHolder.context, null);
                    // When the Retrofit instance cannot be built, the holder's view gets
                    // onPanelInfoReceiveFailed, onError and onFinish directly. The usual failure
                    // handling then runs without any request being sent.
                    if (retrofit != null) {
                        retrofit.create(XtreamApi.class).getPanelInfo("application/x-www-form-urlencoded", username, password)
                                .enqueue(new AccountCallback(loginViewHolder, username));
                    } else {
                        loginViewHolder.view.onPanelInfoReceiveFailed();
                        loginViewHolder.view.onError("Null retrofit object!");
                        loginViewHolder.view.onFinish();
                    }
                }
            } else {
                DialogHelper.showErrorDialog(context, getString(R.string.msg_not_logged_in), (dialog, which) -> finish());
            }
        }
    }

    /**
     * Counts the rows in live_streams_cat_status and inserts one seeded row only when the table is
     * empty. Unlike the VOD and series seeding, the insert is written inline with ContentValues.
     * Its column names must therefore match the table LiveStreamDbHelper creates and the columns
     * onLiveStreamCategoryReceiveFailed reads.
     */
    private void addLiveStreamCategoryUpdateStatus(String currentDateandTime) {
        Logger.log(Log.DEBUG, true, TAG, "addLiveStreamCategoryUpdateStatus() currentDate=" + currentDateandTime);

        int liveStreamCategoryUpdateStatusCount = 0;
        // Here we add status for channel categories
        if (liveStreamDbHelper != null) {
            Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG, "getAllLiveStreamCategoryStatusCount()");
            synchronized (liveStreamDbHelper.lock) {
                try (SQLiteDatabase db = liveStreamDbHelper.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM live_streams_cat_status", null);
                    if (cursor != null) {
                        liveStreamCategoryUpdateStatusCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    liveStreamCategoryUpdateStatusCount = 0;
                }
            }
            // A null date shows a toast and leaves the table empty. The inline failure update in
            // onLiveStreamCategoryReceiveFailed would then find no row and change nothing.
            if (liveStreamCategoryUpdateStatusCount == 0) {
                if (currentDateandTime != null) {
                    Logger.log(Log.DEBUG, true, TAG, "addLiveStreamCategoryDbStatus() liveStreamV2DatabaseHandler=" + liveStreamDbHelper + ", currentDate=" + currentDateandTime);
                    SyncState updateStatus = new SyncState();
                    updateStatus.state = -2;
                    updateStatus.updateDate = currentDateandTime;
                    updateStatus.category = "livestreamscat";
                    updateStatus.categoryId = "3";
                    Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG, "addLiveStreamCategoryUpdateStatus() entry=" + updateStatus);
                    synchronized (liveStreamDbHelper.lock) {
                        // The write takes the lock again as a separate hold from the count above,
                        // and its handle is also closed when the block ends.
                        try (SQLiteDatabase db = liveStreamDbHelper.getWritableDatabase()) {
                            ContentValues values = new ContentValues();
                            values.put("live_streams_cat_status_state", updateStatus.state);
                            values.put("live_streams_cat_last_updated_date", updateStatus.updateDate);
                            values.put("live_streams_cat_status_category", updateStatus.category);
                            values.put("live_streams_cat_status_category_id", updateStatus.categoryId);
                            db.insert("live_streams_cat_status", null, values);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtils.showToast(context, "Invalid current date");
                }
            }
        }
    }

    /**
     * Follows the same count-then-seed steps as the category version, for live_streams_status with
     * livestreams/4. Its column names must match the ones onLiveStreamReceiveFailed looks up and
     * updates.
     */
    public final void addLiveStreamUpdateStatus(String currentDateandTime) {
        Logger.log(Log.DEBUG, true, TAG, "addLiveStreamUpdateStatus() currentDate=" + currentDateandTime);

        int liveStreamUpdateStatusCount = 0;
        if (liveStreamDbHelper != null) {
            Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG, "getAllLiveStreamStatusCount()");
            synchronized (liveStreamDbHelper.lock) {
                try (SQLiteDatabase db = liveStreamDbHelper.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM live_streams_status", null);
                    if (cursor != null) {
                        liveStreamUpdateStatusCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    liveStreamUpdateStatusCount = 0;
                }
            }
            if (liveStreamUpdateStatusCount == 0) {
                if (currentDateandTime != null) {
                    Logger.log(Log.DEBUG, true, TAG, "addLiveStreamDbStatus() liveStreamV2DatabaseHandler=" + liveStreamDbHelper + ", currentDate=" + currentDateandTime);
                    SyncState updateStatus = new SyncState();
                    updateStatus.state = -2;
                    updateStatus.updateDate = currentDateandTime;
                    updateStatus.category = "livestreams";
                    updateStatus.categoryId = "4";
                    Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG, "addLiveStreamUpdateStatus() entry=" + updateStatus);
                    synchronized (liveStreamDbHelper.lock) {
                        try (SQLiteDatabase db = liveStreamDbHelper.getWritableDatabase()) {
                            ContentValues values = new ContentValues();
                            values.put("live_streams_status_state", updateStatus.state);
                            values.put("live_streams_last_updated_date", updateStatus.updateDate);
                            values.put("live_streams_status_category", updateStatus.category);
                            values.put("live_streams_status_category_id", updateStatus.categoryId);
                            db.insert("live_streams_status", null, values);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtils.showToast(context, "Invalid current date");
                }
            }
        }
    }

    /**
     * Seeds vodstreamscat/5 only when vod_streams_cat_status is empty. The count is read inline
     * under the lock, but the insert goes through VodStreamDatabase.
     */
    private void addVodStreamCategoryUpdateStatus(String currentDateandTime) {
        Logger.log(Log.DEBUG, true, TAG, "addVodStreamCategoryUpdateStatus() currentDate=" + currentDateandTime);

        int vodStreamCategoryUpdateStatusCount = 0;
        if (vodStreamDatabase != null) {
            Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG, "getAllVodStreamCategoryUpdateStatusCount()");
            synchronized (vodStreamDatabase.lock) {
                try (SQLiteDatabase db = vodStreamDatabase.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM vod_streams_cat_status", null);
                    if (cursor != null) {
                        vodStreamCategoryUpdateStatusCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    vodStreamCategoryUpdateStatusCount = 0;
                }
            }
            if (vodStreamCategoryUpdateStatusCount == 0) {
                if (currentDateandTime != null) {
                    Logger.log(Log.DEBUG, true, TAG, "addVodStreamCategoryDbStatus() vodStreamDatabaseHandler=" + vodStreamDatabase + ", currentDate=" + currentDateandTime);
                    SyncState updateStatus = new SyncState();
                    updateStatus.state = -2;
                    updateStatus.updateDate = currentDateandTime;
                    updateStatus.category = "vodstreamscat";
                    updateStatus.categoryId = "5";
                    vodStreamDatabase.addVodStreamCategoryUpdateStatus(updateStatus);
                } else {
                    CommonUtils.showToast(context, "Invalid current date");
                }
            }
        }
    }

    /**
     * Seeds vodstreams/6 only when vod_streams_status is empty, showing the same toast as the
     * others when the date is null.
     */
    public final void addVodStreamUpdateStatus(String currentDateandTime) {
        Logger.log(Log.DEBUG, true, TAG, "addVodStreamUpdateStatus() currentDate=" + currentDateandTime);

        int vodStreamUpdateStatusCount = 0;
        if (vodStreamDatabase != null) {
            Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG, "getAllVodStreamUpdateStatusCount()");
            synchronized (vodStreamDatabase.lock) {
                try (SQLiteDatabase db = vodStreamDatabase.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM vod_streams_status", null);
                    if (cursor != null) {
                        vodStreamUpdateStatusCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    vodStreamUpdateStatusCount = 0;
                }
            }
            if (vodStreamUpdateStatusCount == 0) {
                if (currentDateandTime != null) {
                    Logger.log(Log.DEBUG, true, TAG, "addVodStreamDbStatus() vodStreamDatabaseHandler=" + vodStreamDatabase + ", currentDate=" + currentDateandTime);
                    SyncState updateStatus = new SyncState();
                    updateStatus.state = -2;
                    updateStatus.updateDate = currentDateandTime;
                    updateStatus.category = "vodstreams";
                    updateStatus.categoryId = "6";
                    vodStreamDatabase.addVodStreamUpdateStatus(updateStatus);
                } else {
                    CommonUtils.showToast(context, "Invalid current date");
                }
            }
        }
    }

    /**
     * Seeds the series category status row ("seriesstreamscat"/"7") through
     * addSeriesStreamCategoryUpdateStatus.
     */
    public final void addSeriesStreamCategoryUpdateStatus(String currentDateandTime) {
        Logger.log(Log.DEBUG, true, TAG, "addSeriesStreamCategoryUpdateStatus() currentDate=" + currentDateandTime);

        int seriesStreamCategoryUpdateStatusCount = 0;

        if (seriesStreamDatabase != null) {
            Logger.log(Log.DEBUG, true, SeriesStreamDatabase.TAG, "getSeriesStreamCategoryUpdateStatusCount()");
            synchronized (seriesStreamDatabase.lock) {
                try (SQLiteDatabase db = seriesStreamDatabase.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM series_streams_cat_status", null);
                    if (cursor != null) {
                        seriesStreamCategoryUpdateStatusCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    seriesStreamCategoryUpdateStatusCount = 0;
                }
            }
            // As in the other seeding methods, only an empty table gets a row, so the series
            // category status keeps its last state across launches once it exists.
            if (seriesStreamCategoryUpdateStatusCount == 0) {
                if (currentDateandTime != null) {
                    Logger.log(Log.DEBUG, true, TAG, "addSeriesStreamCategoryDbStatus() seriesStreamDatabaseHandler=" + seriesStreamDatabase + ", currentDate=" + currentDateandTime);
                    SyncState updateStatus = new SyncState();
                    updateStatus.state = -2;
                    updateStatus.updateDate = currentDateandTime;
                    updateStatus.category = "seriesstreamscat";
                    updateStatus.categoryId = "7";
                    seriesStreamDatabase.addSeriesStreamCategoryUpdateStatus(updateStatus);
                } else {
                    CommonUtils.showToast(context, "Invalid current date");
                }
            }
        }
    }

    /**
     * Seeds the series stream status row ("seriesstreams"/"8") when series_streams_status is empty.
     */
    public final void addSeriesStreamUpdateStatus(String currentDateandTime) {
        Logger.log(Log.DEBUG, true, TAG, "addSeriesStreamUpdateStatus() currentDate=" + currentDateandTime);

        int seriesStreamUpdateStatusCount = 0;

        if (seriesStreamDatabase != null) {
            Logger.log(Log.DEBUG, true, SeriesStreamDatabase.TAG, "getSeriesStreamUpdateStatusCount()");
            synchronized (seriesStreamDatabase.lock) {
                try (SQLiteDatabase db = seriesStreamDatabase.getReadableDatabase()) {
                    Cursor cursor = db.rawQuery("SELECT  * FROM series_streams_status", null);
                    if (cursor != null) {
                        seriesStreamUpdateStatusCount = cursor.getCount();
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    seriesStreamUpdateStatusCount = 0;
                }
            }
            // The seeded seriesstreams/8 row is the one that SeriesStreamUpdateTask later stamps
            // with 0 and onSeriesStreamReceiveFailed marks with -1.
            if (seriesStreamUpdateStatusCount == 0) {
                if (currentDateandTime != null) {
                    Logger.log(Log.DEBUG, true, TAG, "addSeriesStreamDbStatus() seriesStreamDatabaseHandler=" + seriesStreamDatabase + ", currentDate=" + currentDateandTime);
                    SyncState updateStatus = new SyncState();
                    updateStatus.state = -2;
                    updateStatus.updateDate = currentDateandTime;
                    updateStatus.category = "seriesstreams";
                    updateStatus.categoryId = "8";
                    seriesStreamDatabase.addSeriesStreamUpdateStatus(updateStatus);
                } else {
                    CommonUtils.showToast(context, "Invalid current date");
                }
            }
        }
    }

    /**
     * Stores the panel info from the non-V2 path. When categories is null both lists stay empty,
     * so the live stream map is still replaced and Channels is still marked done. A null panelInfo
     * or context stops here with no further request, dialog or navigation.
     */
    @Override
    public void onPanelInfoReceived(PanelInfo panelInfo, String closeMessage) {
        Logger.log(Log.DEBUG, true, TAG, "onPanelInfoReceived() info=" + panelInfo + ", username=" + closeMessage);

        // Resets the shared retry budget before the storing tasks start.
        retryCount = 5;
        if (panelInfo != null) {
            if (context != null) {

                List<MovieCategory> movieCategories = new ArrayList<>();
                List<LiveCategory> liveCategories = new ArrayList<>();
                CategoryResponse categories = panelInfo.categories;
                if (categories != null) {
                    movieCategories = categories.movieCategories;
                    liveCategories = categories.liveCategories;
                }
                // The available-channels map is carried unchanged through every task in the chain
                // until LiveStreamMapUpdateTask stores it.
                Map<String, LiveStreamItem> streams = panelInfo.availableChannels;

                int categoryCount = 0;
                if (movieCategories != null) {
                    categoryCount = movieCategories.size();
                }

                // A panel with movie categories stores them first and lets MovieCategoryUpdateTask
                // start the live step, so both branches pass through LiveCategoryUpdateTask and
                // LiveStreamMapUpdateTask before completionListener runs. For example, 3 movie
                // categories give movie, then live, then map; an empty or null list gives live,
                // then map.
                if (categoryCount == 0) {
                    LiveCategoryUpdateTask liveTask = new LiveCategoryUpdateTask(iptvDatabase, liveCategories, streams);
                    // The listener must be set before executeOnExecutor, because it is read in
                    // onPostExecute and copied to the next task there.
                    liveTask.listener = completionListener;
                    // THREAD_POOL_EXECUTOR keeps the task from waiting behind other AsyncTasks on
                    // the serial executor. The order between stages still holds, because each next
                    // task is started only from the previous task's onPostExecute.
                    liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    MovieCategoryUpdateTask movieTask = new MovieCategoryUpdateTask(iptvDatabase, movieCategories, streams, liveCategories);
                    movieTask.listener = completionListener;
                    movieTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Starts PosterUpdaterService, opens DashboardActivity and finishes this activity. With a null
     * context it does nothing, and the user stays on this screen.
     */
    public final void startDashboardActivity() {
        Logger.log(Log.DEBUG, true, TAG, "startDashboardActvity()");

        if (context != null) {
            // The streams are stored: fetch the icons the lists show from the stored rows
            startService(new Intent(context, com.lanmetro.wireiptv2.service.PosterUpdaterService.class));
            Intent i = new Intent(context, DashboardActivity.class);
            startActivity(i);

            finish();
        }
    }

    /**
     * Replaces the live categories in IptvDatabase, then starts LiveStreamMapUpdateTask with the
     * same streams and listener. Being static, the task holds no implicit reference to the
     * activity and reaches it only through the listener.
     */
    public static class LiveCategoryUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase database;
        public final List<LiveCategory> categories;
        public final Map<String, LiveStreamItem> streams;
        public CompletionListener listener;

        public LiveCategoryUpdateTask(IptvDatabase database, List<LiveCategory> categories, Map<String, LiveStreamItem> streams) {
            this.database = database;
            this.categories = categories;
            this.streams = streams;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);

            try {
                if (database != null) {
                    // Clearing before adding makes the table hold exactly the received list rather
                    // than a merge with older rows.
                    database.clearAllLiveCategoryEntries();
                    // categories must be an ArrayList at runtime. Otherwise the cast throws
                    // ClassCastException, which the catch below does not handle.
                    database.addLiveCategories((ArrayList<LiveCategory>) categories);

                    for (LiveCategory liveCategory : categories) {
                        app.categories.ContentLoader.isPasswordValid(liveCategory.categoryName);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Only IllegalStateException is caught, and the result is always true. onPostExecute
            // ignores the result, so the next task starts even when storing failed.
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Starting the map task here, on the main thread after this task's background work
            // ends, keeps the categories stored before the streams.
            LiveStreamMapUpdateTask mapTask = new LiveStreamMapUpdateTask(database, streams);
            mapTask.listener = listener;
            mapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Replaces the live stream map in IptvDatabase, stamps Channels/1 with state 0 and the date,
     * then calls the listener. From onPanelInfoReceived that listener is completionListener.
     */
    public static class LiveStreamMapUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase database;
        public final Map<String, LiveStreamItem> streams;
        public CompletionListener listener;

        public LiveStreamMapUpdateTask(IptvDatabase database, Map<String, LiveStreamItem> streams) {
            this.database = database;
            this.streams = streams;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);

            try {
                if (database != null) {
                    // Clear then add, so the stored channels are exactly the keys and values of
                    // the received map.
                    database.clearAllLiveStreamEntries();
                    database.addStreams(streams);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Mark channels update as done.
            String updateDate = CommonUtils.reformatDate(Calendar.getInstance().getTime().toString());
            // A null date skips the stamp, but the listener still runs. The chain then goes on to
            // the XMLTV step with Channels left at 1 from initialize.
            if (updateDate != null) {
                if (database != null) {
                    database.updateUpdateStatusAndDate("Channels", "1", 0, updateDate);
                }
            }

            // The listener is null only if no caller set it; the chain then stops here with no
            // navigation.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onLiveStreamCategoryReceived(List<Category> data) {
        Logger.log(Log.DEBUG, true, TAG, "onLiveStreamCategoryReceived() liveCategories=" + data);

        // Every success callback resets the shared counter to 5, so each stage gets five retries
        // of its own. With 5 left, failures retry at 5, 4, 3, 2 and 1, and the sixth failure in a
        // row reaches the error branch.
        retryCount = 5;
        // The task's isPanelV2 parameter receives isLoggedInCheckDone. When it is true the next
        // stage is fetched by MAC address through streamListFetcher, otherwise by username and password
        // through contentLoader.
        new LiveStreamCategoryUpdateTask(iptvDatabase, liveStreamDbHelper, data, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the V2 live categories in LiveStreamDbHelper, stamps livestreamscat/3 with state 0
     * and the date, and requests live streams next.
     */
    public static class LiveStreamCategoryUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase database;
        public final LiveStreamDbHelper liveDb;
        public final List<Category> categories;
        public final SharedPreferences preferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamFetcher;
        public final boolean isPanelV2;

        /**
         * presenter and activity are stored as contentLoader and streamFetcher. Only the one
         * picked by isPanelV2 is used, which matches the one onCreate created for the same flag.
         */
        public LiveStreamCategoryUpdateTask(IptvDatabase database, LiveStreamDbHelper liveDb, List<Category> categories, SharedPreferences preferences, ContentLoader presenter, StreamListFetcher activity, boolean isPanelV2) {
            this.database = database;
            this.liveDb = liveDb;
            this.categories = categories;
            this.preferences = preferences;
            this.contentLoader = presenter;
            this.streamFetcher = activity;
            this.isPanelV2 = isPanelV2;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);

            try {
                if (liveDb != null) {
                    // liveDb is null when isPanelV2 was false in onCreate. Nothing is stored then,
                    // but onPostExecute still moves on to the next request.
                    liveDb.clearAllLiveCategoryEntries();
                    liveDb.addLiveCategories((ArrayList<Category>) categories);

                    for (Category liveCategory : categories) {
                        app.categories.ContentLoader.isPasswordValid(liveCategory.categoryName);
                    }

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            Logger.log(Log.DEBUG, true, TAG, "LiveV2CategoryUpdateWorker.onPostExecute()");

            // Update our database information
            String updateDate = "";
            Calendar c = Calendar.getInstance();
            String currentDateandTime = c.getTime().toString();
            currentDateandTime = CommonUtils.reformatDate(currentDateandTime);
            // With a null date the row keeps its earlier state and date, yet the next request is
            // still made.
            if (currentDateandTime != null) {
                if (liveDb != null) {
                    updateDate = currentDateandTime;
                    liveDb.updateLiveStreamCategoryStatus("livestreamscat", "3", 0, updateDate);
                }
            }

            // All three keys are read from the preferences kept by initialize, although only one
            // of them is used, depending on the mode.
            String macAddress = preferences.getString("macaddress", "");
            String username = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            if (isPanelV2) {
                streamFetcher.fetchLiveStreams(macAddress);
            } else {
                contentLoader.loadLiveStreams(username, password);
            }
        }
    }

    @Override
    public void onLiveStreamReceived(List<LiveStream> liveStreams) {
        Logger.log(Log.DEBUG, true, TAG, "onLiveStreamReceived() liveStreams=" + liveStreams);

        retryCount = 5;
        // The same mode flag and helpers are passed on so that the live stream task can choose
        // between fetchVodStreamCategories and loadVodCategories.
        new LiveStreamUpdateTask(liveStreamDbHelper, liveStreams, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the V2 live streams in LiveStreamDbHelper, stamps livestreams/4 with state 0 and
     * the date, and requests VOD categories next.
     */
    public static class LiveStreamUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final LiveStreamDbHelper liveDb;
        public final List<LiveStream> streams;
        public final SharedPreferences preferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamFetcher;
        public final boolean isPanelV2;

        public LiveStreamUpdateTask(LiveStreamDbHelper liveDb, List<LiveStream> streams, SharedPreferences preferences, ContentLoader presenter, StreamListFetcher activity, boolean isPanelV2) {
            this.liveDb = liveDb;
            this.streams = streams;
            this.preferences = preferences;
            this.contentLoader = presenter;
            this.streamFetcher = activity;
            this.isPanelV2 = isPanelV2;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);
            try {
                if (liveDb != null) {
                    liveDb.clearAllLiveStreamEntries();
                    // streams must be an ArrayList at runtime for this cast, as with the category
                    // tasks.
                    liveDb.addLiveStreams((ArrayList<LiveStream>) streams);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            Logger.log(Log.DEBUG, true, TAG, "LiveV2UpdateWorker.onPostExecute()");
            //Update database info here.

            String updateDate = "";
            Calendar c = Calendar.getInstance();
            String currentDateandTime = c.getTime().toString();
            currentDateandTime = CommonUtils.reformatDate(currentDateandTime);
            if (currentDateandTime != null) {
                if (liveDb != null) {
                    updateDate = currentDateandTime;
                    // The livestreams/4 pair stamped here is the same pair that
                    // addLiveStreamUpdateStatus seeded and that onLiveStreamReceiveFailed marks
                    // with -1.
                    liveDb.updateLiveStreamStatus("livestreams", "4", 0, updateDate);
                }
            }

            String macAddress = preferences.getString("macaddress", "");
            String username = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            if (isPanelV2) {
                streamFetcher.fetchVodStreamCategories(macAddress);
            } else {
                contentLoader.loadVodCategories(username, password);
            }
        }
    }

    @Override
    public void onVodStreamCategoryReceived(List<VodCategory> data) {
        Logger.log(Log.DEBUG, true, TAG, "onVodStreamCategoryReceived() vodCategories=" + data);

        retryCount = 5;
        // Passes vodStreamDatabase, which exists only in V2 mode. Without it the task stores
        // nothing but still requests VOD streams.
        new VodCategoryUpdateTask(iptvDatabase, vodStreamDatabase, data, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the VOD categories in VodStreamDatabase, stamps vodstreamscat/5 with state 0 and
     * the date, and requests VOD streams next.
     */
    public static class VodCategoryUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase database;
        public final VodStreamDatabase vodDb;
        public final List<VodCategory> categories;
        public final SharedPreferences preferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamFetcher;
        public final boolean isPanelV2;

        public VodCategoryUpdateTask(IptvDatabase database, VodStreamDatabase vodDb, List<VodCategory> categories, SharedPreferences preferences, ContentLoader presenter, StreamListFetcher activity, boolean isPanelV2) {
            this.database = database;
            this.vodDb = vodDb;
            this.categories = categories;
            this.preferences = preferences;
            this.contentLoader = presenter;
            this.streamFetcher = activity;
            this.isPanelV2 = isPanelV2;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);

            try {
                if (vodDb != null) {
                    vodDb.clearVodCategories();
                    // Clear then add keeps only the received categories; the list must be an
                    // ArrayList for the cast.
                    vodDb.addVodCategories((ArrayList<VodCategory>) categories);

                    for (VodCategory vodCategory : categories) {
                        app.categories.ContentLoader.isPasswordValid(vodCategory.categoryName);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            Logger.log(Log.DEBUG, true, TAG, "VodV2CategoryUpdateWorker.onPostExecute()");
            String updateDate = "";
            Calendar c = Calendar.getInstance();
            String currentDateandTime = c.getTime().toString();
            currentDateandTime = CommonUtils.reformatDate(currentDateandTime);
            if (currentDateandTime != null) {
                if (vodDb != null) {
                    updateDate = currentDateandTime;
                    vodDb.updateVodStreamCategoryUpdateStatusAndDate("vodstreamscat", "5", 0, updateDate);
                }
            }

            String macAddress = preferences.getString("macaddress", "");
            String username = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            if (isPanelV2) {
                // The MAC-address path goes through streamListFetcher and the credential path
                // through contentLoader; onCreate created only the one this flag selects.
                streamFetcher.fetchVodStreams(macAddress);
            } else {
                contentLoader.loadVodStreams(username, password);
            }
        }
    }

    @Override
    public void onVodStreamReceived(List<VodStream> data) {
        Logger.log(Log.DEBUG, true, TAG, "onVodStreamReceived() vodStreams=" + data);

        retryCount = 5;
        // The VOD stream task carries the same helpers forward so that it can start the series
        // category request.
        new VodStreamUpdateTask(vodStreamDatabase, data, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the VOD streams, stamps vodstreams/6 with state 0 and the date, and requests series
     * categories next.
     */
    public static class VodStreamUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final VodStreamDatabase vodDb;
        public final List<VodStream> streams;
        public final SharedPreferences preferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamFetcher;
        public final boolean isPanelV2;

        public VodStreamUpdateTask(VodStreamDatabase vodDb, List<VodStream> streams, SharedPreferences preferences, ContentLoader presenter, StreamListFetcher activity, boolean isPanelV2) {
            this.vodDb = vodDb;
            this.streams = streams;
            this.preferences = preferences;
            this.contentLoader = presenter;
            this.streamFetcher = activity;
            this.isPanelV2 = isPanelV2;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);
            try {
                if (vodDb != null) {
                    vodDb.clearVodStreams();
                    vodDb.addVodStreams((ArrayList<VodStream>) streams);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            String updateDate = "";
            Calendar c = Calendar.getInstance();
            String currentDateandTime = c.getTime().toString();
            currentDateandTime = CommonUtils.reformatDate(currentDateandTime);
            if (currentDateandTime != null) {
                if (vodDb != null) {
                    updateDate = currentDateandTime;
                    // The vodstreams/6 pair must match the row seeded by addVodStreamUpdateStatus
                    // for this stamp to reach it.
                    vodDb.updateVodStreamUpdateStatusAndDate("vodstreams", "6", 0, updateDate);
                }
            }

            String macAddress = preferences.getString("macaddress", "");
            String username = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            if (isPanelV2) {
                streamFetcher.fetchSeriesStreamCategories(macAddress);
            } else {
                contentLoader.loadSeriesCategories(username, password);
            }
        }
    }

    @Override
    public void onSeriesStreamCategoryReceived(List<SeriesCategory> data) {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesStreamCategoryReceived() seriesCategories=" + data);

        retryCount = 5;
        // Resets the retry budget and hands the series categories to their storing task.
        new SeriesCategoryUpdateTask(iptvDatabase, seriesStreamDatabase, data, sharedPreferences, contentLoader, streamListFetcher, isLoggedInCheckDone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the series categories in SeriesStreamDatabase, stamps seriesstreamscat/7 through
     * updateSeriesStreamUpdateStatus, and requests series streams next.
     */
    public static class SeriesCategoryUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public IptvDatabase database;
        public SeriesStreamDatabase seriesDb;
        public final List<SeriesCategory> categories;
        public final SharedPreferences preferences;
        public final ContentLoader contentLoader;
        public final StreamListFetcher streamFetcher;
        public final boolean isPanelV2;

        public SeriesCategoryUpdateTask(IptvDatabase database, SeriesStreamDatabase seriesDb, List<SeriesCategory> categories, SharedPreferences preferences, ContentLoader presenter, StreamListFetcher activity, boolean isPanelV2) {
            this.database = database;
            this.seriesDb = seriesDb;
            this.categories = categories;
            this.preferences = preferences;
            this.contentLoader = presenter;
            this.streamFetcher = activity;
            this.isPanelV2 = isPanelV2;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);

            try {
                if (seriesDb != null) {
                    seriesDb.clearAllSeriesCategoryEntries();
                    seriesDb.addSeriesCategories((ArrayList<SeriesCategory>) categories);

                    for (SeriesCategory seriesCategory : categories) {
                        app.categories.ContentLoader.isPasswordValid(seriesCategory.categoryName);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            String updateDate = "";
            Calendar c = Calendar.getInstance();
            String currentDateandTime = c.getTime().toString();
            currentDateandTime = CommonUtils.reformatDate(currentDateandTime);
            if (currentDateandTime != null) {
                if (seriesDb != null) {
                    updateDate = currentDateandTime;
                    // The pair is seriesstreamscat/7, the category row, even though the method
                    // name mentions streams.
                    seriesDb.updateSeriesStreamUpdateStatus("seriesstreamscat", "7", 0, updateDate);
                }
            }

            String macAddress = preferences.getString("macaddress", "");
            String username = preferences.getString("username", "");
            String password = preferences.getString("password", "");
            if (isPanelV2) {
                // Here the MAC-address path asks streamListFetcher for series streams.
                // completionListener later uses seriesStreamsFetcher instead.
                streamFetcher.fetchSeriesStreams(macAddress);
            } else {
                contentLoader.loadSeriesStreams(username, password);
            }
        }
    }

    @Override
    public void onSeriesStreamReceived(List<SeriesItem> data) {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesStreamReceived() seriesStreams=" + data);

        retryCount = 5;
        // completionListener is passed through the constructor here, unlike in the panel-info
        // tasks, so it is already in place before the task runs.
        new SeriesStreamUpdateTask(seriesStreamDatabase, data, completionListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the series streams, stamps seriesstreams/8 with state 0 and the date, then calls
     * completionListener, which ends the V2 stream chain.
     */
    public static class SeriesStreamUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final SeriesStreamDatabase seriesDb;
        public final List<SeriesItem> streams;
        public final CompletionListener listener;

        public SeriesStreamUpdateTask(SeriesStreamDatabase seriesDb, List<SeriesItem> streams, CompletionListener activity) {
            this.seriesDb = seriesDb;
            this.streams = streams;
            this.listener = activity;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);
            try {
                if (seriesDb != null) {
                    seriesDb.clearAllSeriesStreamEntries();
                    // Clear then add leaves exactly the received series; the list must be an
                    // ArrayList for the cast.
                    seriesDb.addSeriesStreams((ArrayList<SeriesItem>) streams);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            String updateDate = "";
            Calendar c = Calendar.getInstance();
            String currentDateandTime = c.getTime().toString();
            currentDateandTime = CommonUtils.reformatDate(currentDateandTime);
            if (currentDateandTime != null) {
                if (seriesDb != null) {
                    updateDate = currentDateandTime;
                    seriesDb.updateSeriesStatus("seriesstreams", "8", 0, updateDate);
                }
            }

            // The listener runs whether or not the date was valid, so the next step always follows
            // once the series are stored.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * Stores the movie categories from the panel info, then hands off to LiveCategoryUpdateTask
     * with the remaining lists and the same listener. onPanelInfoReceived uses it only when the
     * panel has at least one movie category.
     */
    public static class MovieCategoryUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase database;
        public final List<MovieCategory> movieCategories;
        public final Map<String, LiveStreamItem> streams;
        public final List<LiveCategory> liveCategories;
        public CompletionListener listener;

        public MovieCategoryUpdateTask(IptvDatabase database, List<MovieCategory> movieCategories, Map<String, LiveStreamItem> streams, List<LiveCategory> liveCategories) {
            this.database = database;
            this.movieCategories = movieCategories;
            this.streams = streams;
            this.liveCategories = liveCategories;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);

            try {
                if (database != null) {
                    database.clearAllMovieCategoryEntries();
                    database.addMovieCategories((ArrayList<MovieCategory>) movieCategories);

                    for (MovieCategory movieCategory : movieCategories) {
                        app.categories.ContentLoader.isPasswordValid(movieCategory.categoryName);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // The listener set by onPanelInfoReceived is copied forward here, so it reaches
            // LiveStreamMapUpdateTask two steps later.
            LiveCategoryUpdateTask liveTask = new LiveCategoryUpdateTask(database, liveCategories, streams);
            liveTask.listener = listener;
            liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Retries the live category request while retryCount is above 0, using the same MAC or
     * credential branch as initialize. Once the budget is gone it marks livestreamscat/3 as -1 and
     * shows an error dialog.
     */
    @Override
    public void onLiveStreamCategoryReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onLiveStreamCategoryReceiveFailed()");

        if (retryCount > 0) {
            retryCount--;

            if (isLoggedInCheckDone) {
                streamListFetcher.fetchLiveStreamCategories(macAddress);
            } else {
                contentLoader.loadLiveCategories(username, password);
            }
        } else {
            if (liveStreamDbHelper != null) {
                Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG,
                        "updateLiveStreamCategoryUpdateStatus() category=livestreamscat, categoryId=3, status=-1");
                synchronized (liveStreamDbHelper.lock) {
                    try (SQLiteDatabase db = liveStreamDbHelper.getWritableDatabase()) {
                        // Finds the status row by the livestreamscat/3 pair written when the table
                        // was seeded.
                        Cursor cursor = db.rawQuery("SELECT rowid FROM live_streams_cat_status WHERE live_streams_cat_status_category = '"
                                + "livestreamscat" + "' AND " + "live_streams_cat_status_category_id" + " = '" + "3" + "'", null);
                        if (cursor != null) {
                            String rowId = "";
                            // The loop leaves rowId at the last matching row. With no match it
                            // stays empty and the update is skipped, for example when seeding was
                            // skipped because of a null date.
                            if (cursor.moveToFirst()) {
                                do {
                                    rowId = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("live_streams_cat_status_id"))));
                                } while (cursor.moveToNext());
                            }
                            if (!rowId.equals("")) {
                                ContentValues values = new ContentValues();
                                values.put("live_streams_cat_status_state", -1);
                                db.update("live_streams_cat_status", values, "live_streams_cat_status_id= ?", new String[]{rowId});
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The dialog appears whether or not the row was updated. Its button finishes the
            // activity without opening the dashboard.
            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_stream_information), (dialog, which) -> finish());
        }
    }

    /**
     * Uses the same retry-then-mark steps for the live streams request, marking livestreams/4 as
     * -1 once retries are used up.
     */
    @Override
    public void onLiveStreamReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onLiveStreamReceiveFailed()");

        if (retryCount > 0) {
            retryCount--;

            if (isLoggedInCheckDone) {
                streamListFetcher.fetchLiveStreams(macAddress);
            } else {
                contentLoader.loadLiveStreams(username, password);
            }
        } else {
            if (liveStreamDbHelper != null) {
                Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG,
                        "updateLiveStreamUpdateStatus() category=livestreams, categoryId=4, status=-1");
                synchronized (liveStreamDbHelper.lock) {
                    try (SQLiteDatabase db = liveStreamDbHelper.getWritableDatabase()) {
                        // Finds the row by the livestreams/4 pair seeded in
                        // addLiveStreamUpdateStatus; the loop and the empty-id check work as in
                        // the category version.
                        Cursor cursor = db.rawQuery("SELECT rowid FROM live_streams_status WHERE live_streams_status_category = '"
                                + "livestreams" + "' AND " + "live_streams_status_category_id" + " = '" + "4" + "'", null);
                        if (cursor != null) {
                            String rowId = "";
                            if (cursor.moveToFirst()) {
                                do {
                                    rowId = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("live_streams_status_id"))));
                                } while (cursor.moveToNext());
                            }
                            if (!rowId.equals("")) {
                                ContentValues values = new ContentValues();
                                values.put("live_streams_status_state", -1);
                                db.update("live_streams_status", values, "live_streams_status_id= ?", new String[]{rowId});
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }

            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_stream_information), (dialog, which) -> finish());
        }
    }

    /**
     * Uses the same retry-then-mark steps for VOD categories, marking vodstreamscat/5 as -1 once
     * retries are used up.
     */
    @Override
    public void onVodStreamCategoryReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onVodStreamCategoryReceiveFailed()");

        if (retryCount > 0) {
            retryCount--;

            if (isLoggedInCheckDone) {
                streamListFetcher.fetchVodStreamCategories(macAddress);
            } else {
                contentLoader.loadVodCategories(username, password);
            }
        } else {
            if (vodStreamDatabase != null) {
                Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG,
                        "updateVodStreamCategoryUpdateStatus() category=vodstreamscat, categoryid=5status=-1");
                synchronized (vodStreamDatabase.lock) {
                    try (SQLiteDatabase db = vodStreamDatabase.getWritableDatabase()) {
                        Cursor cursor = db.rawQuery("SELECT rowid FROM vod_streams_cat_status WHERE vod_streams_cat_status_category = '"
                                + "vodstreamscat" + "' AND " + "vod_streams_cat_status_category_id" + " = '" + "5" + "'", null);
                        if (cursor != null) {
                            String rowId = "";
                            if (cursor.moveToFirst()) {
                                do {
                                    rowId = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("vod_streams_cat_status_id"))));
                                } while (cursor.moveToNext());
                            }
                            if (!rowId.equals("")) {
                                ContentValues values = new ContentValues();
                                values.put("vod_streams_cat_status_state", -1);
                                db.update("vod_streams_cat_status", values, "vod_streams_cat_status_id= ?", new String[]{rowId});
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }

            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_stream_information), (dialog, which) -> finish());
        }
    }

    /**
     * Uses the same retry-then-mark steps for VOD streams, marking vodstreams/6 as -1 once retries
     * are used up.
     */
    @Override
    public void onVodStreamReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onVodStreamReceiveFailed()");

        if (retryCount > 0) {
            retryCount--;

            if (isLoggedInCheckDone) {
                streamListFetcher.fetchVodStreams(macAddress);
            } else {
                contentLoader.loadVodStreams(username, password);
            }
        } else {
            if (vodStreamDatabase != null) {
                Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG,
                        "updateVodStreamUpdateStatus() category=vodstreams, categoryid=6status=-1");
                synchronized (vodStreamDatabase.lock) {
                    try (SQLiteDatabase db = vodStreamDatabase.getWritableDatabase()) {
                        Cursor cursor = db.rawQuery("SELECT rowid FROM vod_streams_status WHERE vod_streams_status_category = '"
                                + "vodstreams" + "' AND " + "vod_streams_status_category_id" + " = '" + "6" + "'", null);
                        if (cursor != null) {
                            String rowId = "";
                            if (cursor.moveToFirst()) {
                                do {
                                    rowId = String.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("vod_streams_status_id"))));
                                } while (cursor.moveToNext());
                            }
                            if (!rowId.equals("")) {
                                ContentValues values = new ContentValues();
                                values.put("vod_streams_status_state", -1);
                                db.update("vod_streams_status", values, "vod_streams_status_id= ?", new String[]{rowId});
                            }
                            cursor.close();
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }

            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_stream_information), (dialog, which) -> finish());
        }
    }

    /**
     * Uses the same retry pattern for series streams. The final mark of seriesstreams/8 as -1 goes
     * through SeriesStreamDatabase rather than inline SQL.
     */
    @Override
    public void onSeriesStreamReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesStreamReceiveFailed()");

        if (retryCount > 0) {
            retryCount--;

            if (isLoggedInCheckDone) {
                streamListFetcher.fetchSeriesStreams(macAddress);
            } else {
                contentLoader.loadSeriesStreams(username, password);
            }
        } else {
            if (seriesStreamDatabase != null) {
                seriesStreamDatabase.updateSeriesStreamStatus("seriesstreams", "8", -1);
            }

            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_stream_information), (dialog, which) -> finish());
        }
    }

    /**
     * Uses the same retry pattern for series categories, marking seriesstreamscat/7 as -1 through
     * SeriesStreamDatabase once retries are used up.
     */
    @Override
    public void onSeriesStreamCategoryReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesStreamCategoryRecevieFailed()");

        if (retryCount > 0) {
            retryCount--;

            if (isLoggedInCheckDone) {
                streamListFetcher.fetchSeriesStreamCategories(macAddress);
            } else {
                contentLoader.loadSeriesCategories(username, password);
            }
        } else {
            if (seriesStreamDatabase != null) {
                seriesStreamDatabase.updateSeriesStreamCategoryUpdateStatus("seriesstreamscat", "7", -1);
            }

            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_stream_information), (dialog, which) -> finish());
        }
    }

    /**
     * Handles a failed panel info request. When retryCount has reached 0 it marks Channels/1 as -1
     * and shows an error dialog whose button finishes the activity.
     */
    @Override
    public void onPanelInfoReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onPanelInfoReceiveFailed()");

        if (retryCount > 0) {
            retryCount--;
        } else {
            if (iptvDatabase != null) {
                iptvDatabase.updateUpdateStatusState("Channels", "1", -1);
            }

            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_stream_information), (dialog, which) -> finish());
        }
    }

    /**
     * Once retries are used up, marks EPG/2 as -1 and shows the EPG error dialog. Its button opens
     * the dashboard instead of finishing, so a guide failure still lets the user reach the
     * channels stored earlier.
     */
    @Override
    public void onXmlTvProgramReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onXmlTvProgramReceiveFailed()");

        if (retryCount > 0) {
            retryCount--;

            if (isLoggedInCheckDone) {
                seriesStreamsFetcher.fetchSeriesStreams(macAddress);
            } else {
                xmlTvLoader.loadXmlTvPrograms(username, password);
            }
        } else {
            if (iptvDatabase != null) {
                iptvDatabase.updateUpdateStatusState("EPG", "2", -1);
            }

            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_epg_information),
                    (dialog, which) -> startDashboardActivity());
        }
    }

    /**
     * A missing guide or program list is treated as done: EPG/2 gets state 0 with the date, and
     * the dashboard opens without the stored programs being touched. Otherwise the programs are
     * replaced in a background task that ends in onFinishedListener.
     */
    @Override
    public void onXmlTvProgramReceived(TvGuide data) {
        Logger.log(Log.DEBUG, true, TAG, "onXmlTvProgramReceived() xmltvPrograms=" + data);

        if (data != null && data.programs != null) {
            new XmlTvProgramUpdateTask(iptvDatabase, data, onFinishedListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (iptvDatabase != null) {
                String currrentDate = CommonUtils.reformatDate(Calendar.getInstance().getTime().toString());
                iptvDatabase.updateUpdateStatusAndDate("EPG", "2", 0, currrentDate);
            }

            startDashboardActivity();

            finish();
        }
    }

    /**
     * Replaces the EPG entries with the guide's programs, stamps EPG/2 with state 0 and the date,
     * then reports the program count to the listener.
     */
    public static class XmlTvProgramUpdateTask extends AsyncTask<String, Integer, Boolean> {

        public final IptvDatabase database;
        public final TvGuide guide;
        public final OnFinishedListener listener;

        public XmlTvProgramUpdateTask(IptvDatabase database, TvGuide guide, OnFinishedListener listener) {
            this.database = database;
            this.guide = guide;
            this.listener = listener;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            publishProgress(0);

            // No exception is caught here. onXmlTvProgramReceived guarantees that guide.programs is not null.
            if (database != null) {
                database.clearAllEpgEntries();
                // clearAllEpgEntries runs before addEpg, so the stored guide is exactly the
                // received programs.
                database.addEpg(guide.programs);
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            if (database != null) {
                String currrentDate = CommonUtils.reformatDate(Calendar.getInstance().getTime().toString());
                // reformatDate's result is passed on even when it is null; there is no null check
                // here, unlike in the stream tasks.
                database.updateUpdateStatusAndDate("EPG", "2", 0, currrentDate);
            }

            // guide.programs is read even when database is null, so this relies on the non-null
            // check in onXmlTvProgramReceived.
            int programCount = guide.programs.size();

            if (listener != null) {
                // For a guide with 120 programs the listener receives 120. The activity's
                // onFinishedListener ignores the value.
                listener.onFinished(programCount);
            }
        }
    }

    /**
     * Only logs; it takes no part in the update chain.
     */
    @Override
    public void onReady() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onFinish() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished()");
    }

    /**
     * Only logs the message; retries and dialogs are driven by the specific failure callbacks
     * instead.
     */
    @Override
    public void onError(String message) {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCallFailed() errorMessage=" + message);
    }

    /**
     * Called by XmlTvProgramUpdateTask on the main thread with the number of programs it stored.
     */
    public interface OnFinishedListener {
        void onFinished(int programCount);
    }

    /**
     * Called on the main thread by LiveStreamMapUpdateTask or SeriesStreamUpdateTask once their
     * streams are stored.
     */
    public interface CompletionListener {
        void onComplete();
    }
}
