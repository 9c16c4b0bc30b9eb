/*
 * Shows a list of live streams that have a TV archive for one category, or the user's live
 * favourites when the category id is "-1". onCreateView registers a refresh receiver, opens the
 * database singletons, seeds the sort preference and sets up the RecyclerView. It then checks the
 * password status: a locked category shows the lock image, otherwise the list loads. The receiver
 * repeats that check on each refresh broadcast. Rows come from one of two tables, chosen by panel
 * version, are sorted by the saved preference and filtered by password-locked categories. A
 * non-empty result gets a new adapter and the search bar; an empty one shows the no-record image.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.TVArchiveAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.model.Favourite;
import app.model.LiveStream;
import app.model.UserStatus;
import app.categories.AppConfig;
import app.categories.ContentLoader;
import app.categories.Logger;
import app.ui.listener.SearchTextWatcher;

import java.util.ArrayList;

public class TVArchiveFragment extends Fragment {

    public static final String TAG = TVArchiveFragment.class.getSimpleName();

    public Context activityContext;

    /**
     * Used for password status checks, for the locked-category filter and, when isPanelV28 is
     * false, for the iptv_live_streams queries.
     */
    public IptvDatabase database;
    /**
     * Queried by showFavourites when isPanelV28 is true; showArchiveStreams fetches its own
     * instance of the same helper instead.
     */
    public LiveStreamDbHelper liveDatabase;

    /**
     * Set once in onCreateView by comparing the configured version string to "Panel v2.8 & v2.9".
     * It picks the live_streams table with name-descending key "3", or iptv_live_streams with key
     * "2".
     */
    public boolean isPanelV28;

    public RecyclerView.LayoutManager layoutManager;
    public TVArchiveAdapter adapter;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Read from the "category_id" argument in onCreate. "-1" selects favourites, "0" selects every
     * category, and any other value filters by that category.
     */
    public String categoryId;
    /**
     * Changed only by the unlock broadcast. While it is false, a password-locked category shows
     * the lock image instead of the list, and archive results are filtered.
     */
    public boolean isUnlocked = false;

    public Unbinder unbinder;

    /**
     * Kept so that setupSearchBar can detach the previous watcher before attaching a new one;
     * otherwise each reload would stack another listener on the same field.
     */
    private SearchTextWatcher searchTextWatcher;

    @BindView(R.id.rv)
    public ScrollableRecyclerView mRecyclerView;

    @BindView(R.id.search_et)
    public EditText mSearchEditText;

    @BindView(R.id.fl_spin_kit_loader)
    public SpinKitView mFrameLoaderSpinKitView;

    @BindView(R.id.tv_no_favourites_image)
    public ImageView mNoRecordImageView;

    @BindView(R.id.tv_locked_image)
    public ImageView mLockedImageView;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only acts while the
     * fragment has a view.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log(Log.DEBUG, true, TAG, "onReceive() action=" + action);

            // Only the unlock action carries the "intent_unlocked" extra, defaulting to false. A
            // plain refresh keeps whatever unlock state was set earlier.
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action)) {
                isUnlocked = intent.getBooleanExtra("intent_unlocked", false);
            }

            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW".equals(action)
                    || "com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action))
            {
                // The category counts as locked if either the record under the API subdomain or
                // the record under "adult" has status 1; a missing record counts as unlocked.
                UserStatus userStatus = database.getPasswordStatus(AppConfig.getApiSubdomain(), categoryId);
                UserStatus adultStatus = database.getPasswordStatus("adult", categoryId);

                if ((userStatus != null && userStatus.status == 1)
                        || (adultStatus != null && adultStatus.status == 1))
                {
                    // Returns before reloading, so the list behind the lock image keeps its old
                    // adapter and is only hidden.
                    if (!isUnlocked) {
                        mLockedImageView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        return;
                    }
                }

                // The RecyclerView visibility is not restored here; showFavourites and
                // showArchiveStreams set it from whether their result is empty.
                mLockedImageView.setVisibility(View.INVISIBLE);

                if (categoryId.equals("-1")) {
                    showFavourites();
                } else {
                    showArchiveStreams();
                }
            }
        }
    };

    public TVArchiveFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreateView() inflater=" + inflater + ", container=" + container + ", savedInstanceState=" + savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_tv_archive, container, false);
        // Views must be bound before any bound field is touched below. The unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        activityContext = this.getContext();

        // Without a context the fragment returns no view, and the receiver and databases are never
        // set up.
        if (activityContext == null) {
            Logger.log(0, true, TAG, "Null activity!");
            return null;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
        intentFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        ContextCompat.registerReceiver(activityContext, refreshReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        isPanelV28 = AppConfig.getXtreamVersion(activityContext).equals("Panel v2.8 & v2.9");

        database = IptvDatabase.getInstance(activityContext);
        liveDatabase = LiveStreamDbHelper.getInstance(activityContext);

        preferences = activityContext.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Seeds "0" on first use. orderByClause maps "0" to no ORDER BY clause, so rows come back
        // in table order.
        if (preferences.getString("sort_tv_archive", "").equals("")){
            preferencesEditor.putString("sort_tv_archive", "0");
            preferencesEditor.commit();
        }

        Logger.log(Log.DEBUG, true, TAG, "initialize()");

        mRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        onStart();

        // Same lock test as the refresh receiver, but here the locked branch falls through so the
        // loader below is still hidden.
        UserStatus userStatus = this.database.getPasswordStatus(AppConfig.getApiSubdomain(), categoryId);
        UserStatus adultStatus = database.getPasswordStatus("adult", categoryId);

        if ((userStatus != null && userStatus.status == 1)
                || (adultStatus != null && adultStatus.status == 1))
        {
            if (!isUnlocked) {
                mLockedImageView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            } else  {
                mLockedImageView.setVisibility(View.INVISIBLE);

                if (categoryId.equals("-1")) {
                    showFavourites();
                } else {
                    showArchiveStreams();
                }
            }
        } else {
            mLockedImageView.setVisibility(View.INVISIBLE);

            if (categoryId.equals("-1")) {
                showFavourites();
            } else {
                showArchiveStreams();
            }
        }

        // The list has already been loaded synchronously above, so the loader is hidden once the
        // view is ready.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");
        // Pairs with the registration in onCreateView and happens before the views are unbound.
        activityContext.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");
        // Clears the search text so the field is empty when the fragment comes back into view.
        mSearchEditText.setText("");
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("category_id");
        }
    }

    public final void showArchiveStreams() {
        // Loads archive-capable live streams for categoryId, keeping only rows with a non-empty
        // EPG channel id, and fills the list or shows the empty state.
        Logger.log(Log.DEBUG, true, TAG, "showArchiveStreams()");

        ArrayList<LiveStream> returnStreams = null;

        if (isPanelV28) {
            LiveStreamDbHelper dbHelper = LiveStreamDbHelper.getInstance(activityContext);
            Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG, "getLiveArchives() categoryId=" + categoryId);
            String sort = dbHelper.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
                    .getString("sort_tv_archive", "");
            // The key "3" means sort "3" gives name DESC here, while sort "2" falls through to
            // name ASC for this table.
            String orderBy = orderByClause(sort, "3");

            // Category "0" means all categories, so the query has no category condition and no
            // selection arguments.
            if (categoryId.equals("0")) {
                returnStreams = queryLiveStreams(dbHelper, dbHelper.lock,
                        "SELECT  * FROM live_streams WHERE stream_type='live' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id !='' " + orderBy,
                        null);
            } else {
                // This table names the column category_id; the other table uses categoryID.
                returnStreams = queryLiveStreams(dbHelper, dbHelper.lock,
                        "SELECT  * FROM live_streams WHERE stream_type='live' AND tv_archive='1' AND category_id =? AND epg_channel_id IS NOT NULL AND epg_channel_id !='' " + orderBy,
                        new String[]{categoryId});
            }
        } else {
            Logger.log(Log.DEBUG, true, IptvDatabase.TAG, "getLiveArchives() categoryId=" + categoryId);
            String sort = database.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
                    .getString("sort_tv_archive", "");
            // With key "2", sort "2" gives name DESC for this table and sort "3" gives name ASC.
            String orderBy = orderByClause(sort, "2");

            if (categoryId.equals("0")) {
                returnStreams = queryLiveStreams(database, database.lock,
                        "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id !='' " + orderBy,
                        null);
            } else {
                returnStreams = queryLiveStreams(database, database.lock,
                        "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND categoryID =? AND epg_channel_id IS NOT NULL AND epg_channel_id !='' " + orderBy,
                        new String[]{categoryId});
            }
        }

        // The locked-category filter runs only when some password status exists, a result was
        // found and the fragment is still locked. Its result replaces the list.
        if (database.getPasswordStatusCount() > 0 && returnStreams != null && !isUnlocked) {
            returnStreams = ContentLoader.getUnlockedLiveStreams(returnStreams, ContentLoader.getPasswordLockedCategoryIds(database));
        }

        // A new adapter is built on every load rather than updating the existing one.
        if (returnStreams != null && returnStreams.size() > 0) {
            adapter = new TVArchiveAdapter(returnStreams, getContext());
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            mNoRecordImageView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            setupSearchBar();
        } else {
            // The search field is hidden whenever there is nothing to search.
            mSearchEditText.setVisibility(View.GONE);

            mNoRecordImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private void setupSearchBar() {
        // Shows the search field and attaches a fresh SearchTextWatcher bound to this fragment,
        // after removing any earlier one.
        Logger.log(Log.DEBUG, true, TAG, "setupSearchBar()");
        mSearchEditText.setVisibility(View.VISIBLE);
        if (searchTextWatcher != null) {
            mSearchEditText.removeTextChangedListener(searchTextWatcher);
        }
        searchTextWatcher = new SearchTextWatcher(this);
        mSearchEditText.addTextChangedListener(searchTextWatcher);
    }

    /*
     * Favorite
     */

    public final void showFavourites() {
        // Builds the favourites list one favourite at a time. It queries the archive table for
        // each saved category and stream pair, so each favourite adds at most one stream.
        Logger.log(Log.DEBUG, true, TAG, "showFavourites()");

        FavouritesDatabase favouritesDatabase = FavouritesDatabase.getInstance(activityContext);

        ArrayList<LiveStream> liveStreams = new ArrayList<LiveStream>();

        // Only favourites of type "live" are considered.
        ArrayList<Favourite> favourites = favouritesDatabase.getFavouritesByType("live");
        if (favourites != null) {
            for (Favourite f : favourites) {
                LiveStream stream = null;
                ArrayList<LiveStream> found;
                String streamId = String.valueOf(f.streamId);

                if (isPanelV28) {
                    Logger.log(Log.DEBUG, true, LiveStreamDbHelper.TAG,
                            "getLiveArchive() categoryId=" + f.categoryId + ", streamId=" + streamId);
                    String sort = liveDatabase.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
                            .getString("sort_tv_archive", "");
                    // Both category and stream id must match. A favourite whose stream is absent,
                    // has no archive or has an empty EPG channel id returns null and is skipped.
                    found = queryLiveStreams(liveDatabase, liveDatabase.lock,
                            "SELECT  * FROM live_streams WHERE stream_type='live' AND tv_archive='1' AND category_id =? AND stream_id = ? AND epg_channel_id IS NOT NULL AND epg_channel_id !='' " + orderByClause(sort, "3"),
                            new String[]{String.valueOf(f.categoryId), streamId});
                } else {
                    Logger.log(Log.DEBUG, true, IptvDatabase.TAG,
                            "getLiveArchive() categoryId=" + f.categoryId + ", streamId=" + streamId);
                    String sort = database.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
                            .getString("sort_tv_archive", "");
                    found = queryLiveStreams(database, database.lock,
                            "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND categoryID =? AND stream_id = ? AND epg_channel_id IS NOT NULL AND epg_channel_id !='' " + orderByClause(sort, "2"),
                            new String[]{String.valueOf(f.categoryId), streamId});
                }

                // the last matching row wins
                if (found != null) {
                    // queryLiveStreams never returns an empty list, only null or one with at least
                    // one row, so indexing size() - 1 is always in range.
                    stream = found.get(found.size() - 1);
                }

                if (stream != null) {
                    liveStreams.add(stream);
                }
            }
        }
        if (liveStreams.size() > 0) {
            Logger.log(Log.DEBUG, true, TAG, "getUnlockedStreams() liveStream=" + liveStreams);
            // Unlike showArchiveStreams, this filter does not check isUnlocked. It runs whenever
            // any password status exists.
            if (database.getPasswordStatusCount() > 0) {
                liveStreams = ContentLoader.getUnlockedLiveStreams(liveStreams, ContentLoader.getPasswordLockedCategoryIds(database));
        }
        } else {
            // Replaces the empty list with a new empty one; the branch below then shows the
            // no-record state.
            liveStreams = new ArrayList<>();
        }

        // The display step mirrors showArchiveStreams: a new adapter and search bar, or the hidden
        // list with the no-record image.
        if (liveStreams.size() > 0) {
            adapter = new TVArchiveAdapter(liveStreams, getContext());
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            mNoRecordImageView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            setupSearchBar();
        } else {
            mSearchEditText.setVisibility(View.GONE);

            mNoRecordImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ordering for the "sort_tv_archive" setting; the two databases use
     * different keys for sorting by name descending.
     */
    private static String orderByClause(String sort, String nameDescendingKey) {
        // Maps the saved setting to an ORDER BY clause. For example, with nameDescendingKey "2":
        // "0" gives none, "1" gives newest added first, "2" gives name DESC, and "3" or any other
        // value gives name ASC.
        if ("0".equals(sort)) {
            return "";
        } else if ("1".equals(sort)) {
            return "ORDER BY added DESC";
        } else if (nameDescendingKey.equals(sort)) {
            return "ORDER BY name DESC";
        } else {
            return "ORDER BY name ASC";
        }
    }

    /**
     * Runs a live stream query under the database lock. Returns null when the
     * cursor is missing, no row matches or the database fails.
     */
    private static ArrayList<LiveStream> queryLiveStreams(SQLiteOpenHelper helper, Object lock,
                                                          String query, String[] selectionArgs) {
        // Stays null when no row matches or a SQLiteException is thrown, so callers must check for
        // null rather than for an empty list.
        ArrayList<LiveStream> streams = null;
        // Holds the helper's shared lock for the whole read, so this query does not interleave
        // with other work guarded by that lock.
        synchronized (lock) {
            // try-with-resources closes the database handle once the rows have been read.
            try (SQLiteDatabase readableDatabase = helper.getReadableDatabase()) {
                Cursor cursor = readableDatabase.rawQuery(query, selectionArgs);
                if (cursor != null) {
                    ArrayList<LiveStream> rows = null;
                    // When moveToFirst fails, rows stays null, so no match returns null.
                    if (cursor.moveToFirst()) {
                        rows = new ArrayList<>();
                        do {
                            LiveStream stream = new LiveStream();
                            // Columns are read by position, so both tables must use this column
                            // order. Column 0 must parse as an integer; a NumberFormatException is
                            // not caught by the SQLiteException handler below.
                            stream.autoId = Integer.parseInt(cursor.getString(0));
                            stream.num = cursor.getString(1);
                            stream.name = cursor.getString(2);
                            stream.streamType = cursor.getString(3);
                            stream.streamId = cursor.getString(4);
                            stream.streamIcon = cursor.getString(5);
                            stream.epgChannelId = cursor.getString(6);
                            stream.added = cursor.getString(7);
                            stream.categoryId = cursor.getString(8);
                            stream.customSid = cursor.getString(9);
                            stream.tvArchive = cursor.getString(10);
                            stream.directSource = cursor.getString(11);
                            stream.tvArchiveDuration = cursor.getString(12);
                            stream.typeName = cursor.getString(13);
                            stream.categoryName = cursor.getString(14);
                            stream.seriesNo = cursor.getString(15);
                            stream.live = cursor.getString(16);
                            stream.containerExtension = cursor.getString(17);
                            // The cover icon is stored as a blob and copied as raw bytes.
                            stream.coverIcon = cursor.getBlob(18);
                            rows.add(stream);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    streams = rows;
                }
            } catch (SQLiteException e) {
                // Only the stack trace is printed; the method then returns null, as it does when
                // nothing is found.
                e.printStackTrace();
            }
        }
        return streams;
    }
}
