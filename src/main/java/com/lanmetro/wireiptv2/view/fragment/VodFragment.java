/*
 * Shows the movie streams of one category in a grid, or the saved movie favourites when the
 * category id is "-1", and shows only a lock image while that category is password-protected and
 * not unlocked. onCreate reads the category id from the arguments. onCreateView then binds the
 * views, registers refreshReceiver, chooses the stream source from the panel version, builds the
 * grid and runs the lock check. refreshReceiver reruns the same check on each refresh broadcast
 * until onDestroyView unregisters it. showVodStreams and showFavourites each put a new adapter and
 * search watcher in place when rows exist, and otherwise show the no-record image.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.VodAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import app.model.Favourite;
import app.model.LiveStream;
import app.model.UserStatus;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.VodStreamDatabase;
import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.ContentLoader;
import app.categories.Logger;
import app.iptv.core.ui.search.VodSearchWatcher;

import java.util.ArrayList;

public class VodFragment extends Fragment
{
    public static final String TAG = VodFragment.class.getSimpleName();

    /**
     * Set from getContext() in onCreateView and used for every database lookup, the adapter and
     * receiver registration, so nothing here works before onCreateView.
     */
    public Context context;

    // Playlist data.
    public String categoryId;
    /**
     * Set from the "intent_unlocked" extra of the unlock refresh broadcast; while false, a locked
     * category shows only the lock image and showVodStreams drops streams of locked categories.
     */
    public boolean unlocked = false;

    public VodAdapter adapter;
    /**
     * One more than CommonUtils.getGridColumns, so 4 becomes 5; the same count goes to both
     * GridLayoutManager and VodAdapter.
     */
    public int columnCount;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * IptvDatabase singleton: supplies the password status rows, and also the stream rows when
     * useDatabase is false.
     */
    public IptvDatabase streamRepository;

    // Set when the panel version is "Panel v2.8 & v2.9"; streams are then read from the v2 stream tables.
    public boolean useDatabase;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public Unbinder unbinder;

    /**
     * Redraws the fragment for either refresh action; the unlock action first copies its extra
     * into unlocked, so a later plain refresh keeps that state.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.log(Log.DEBUG, true, TAG, "onReceive() action=" + action);
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action)) {
                unlocked = intent.getBooleanExtra("intent_unlocked", false);
            }
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW".equals(action) || "com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action)) {
                UserStatus wireProtected;
                UserStatus adultProtected;

                AppConfig.getApiSubdomain();
                wireProtected = streamRepository.getPasswordStatus("wireiptv2", categoryId);
                adultProtected = streamRepository.getPasswordStatus("adult", categoryId);

                // A category counts as locked when either the "wireiptv2" or the "adult" status
                // row has status 1, and a missing row counts as not locked; with wireProtected
                // null and adultProtected.status 1, locked is true.
                boolean locked = (wireProtected != null && wireProtected.status == 1) || (adultProtected != null && adultProtected.status == 1);
                if (locked && !unlocked) {
                    mLockedImageView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    mLockedImageView.setVisibility(View.INVISIBLE);
                    // "-1" is the favourites category, so it lists favourites instead of querying
                    // a category.
                    if (categoryId.equals("-1")) {
                        showFavourites();
                    } else {
                        showVodStreams();
                    }
                }
            }
        }
    };

    /**
     * Filled by ButterKnife in onCreateView and set back to null by the unbinder in onDestroyView.
     */
    @BindView(R.id.edittext_search)
    public EditText mSearchEditText;
    @BindView(R.id.recyclerview)
    public ScrollableRecyclerView mRecyclerView;
    @BindView(R.id.spinkitview_frame_loader)
    public SpinKitView mFrameLoaderSpinKitView;
    @BindView(R.id.imageview_no_record)
    public ImageView mNoRecordImageView;
    @BindView(R.id.imageview_locked)
    public ImageView mLockedImageView;

    /**
     * Source of the v2 VOD stream table, read only when useDatabase is true.
     */
    public VodStreamDatabase vodStreamDatabase;

    /**
     * Kept so each show call can remove the previous watcher before adding a new one, leaving one
     * watcher from this fragment on the search box.
     */
    private VodSearchWatcher searchTextWatcher;

    /**
     * Looks up each movie favourite by its category and stream id in the source chosen by
     * useDatabase, drops favourites whose stream has no row, then removes streams of
     * password-locked categories whenever any password status row exists, whatever unlocked holds.
     */
    public final void showFavourites()
    {
        Logger.log(Log.DEBUG, true, TAG, "showFavourites()");

        FavouritesDatabase favouritesDatabase;
        ArrayList<Favourite> result;

        favouritesDatabase = FavouritesDatabase.getInstance(context);
        ArrayList<LiveStream> vodStream = new ArrayList<>();
        result = favouritesDatabase.getFavouritesByType("movie");

        if (result != null) {

            LiveStream vodStreamLoop;

            for (Favourite favouritesRow : result) {

                if (useDatabase) {
                    vodStreamLoop = getVodStream(
                            favouritesRow.categoryId,
                            String.valueOf(favouritesRow.streamId)
                    );
                } else {
                    vodStreamLoop = streamRepository.getStream(
                            favouritesRow.categoryId,
                            String.valueOf(favouritesRow.streamId)
                    );
                }

                // A favourite whose stream row is gone is skipped rather than shown.
                if (vodStreamLoop != null) {
                    vodStream.add(vodStreamLoop);
                }
            }
        }

        if (vodStream.size() > 0) {

            Logger.log(Log.DEBUG, true, TAG, "getUnlockedStreams() vodStream=" + vodStream);

            // Hands the list and the locked category ids to ContentLoader.getUnlockedLiveStreams
            // and keeps only its result.
            if (streamRepository.getPasswordStatusCount() > 0) {
                vodStream = ContentLoader.getUnlockedLiveStreams(
                        vodStream,
                        ContentLoader.getPasswordLockedCategoryIds(streamRepository)
                );
            }
        } else {
            vodStream = new ArrayList<>();
        }

        if (vodStream.size() > 0) {
            adapter = new VodAdapter(context, columnCount, vodStream, unlocked);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoRecordImageView.setVisibility(View.GONE);
            mSearchEditText.setVisibility(View.VISIBLE);
            Logger.log(Log.DEBUG, true, TAG, "setupSearchBar()");
            // Removing first keeps repeated refreshes from stacking watchers on the same box.
            mSearchEditText.removeTextChangedListener(searchTextWatcher);
            searchTextWatcher = new VodSearchWatcher(this);
            mSearchEditText.addTextChangedListener(searchTextWatcher);
        } else {
            mSearchEditText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
        }
    }

    // Reads a single stream row of the given category from the v2 VOD stream table; null when missing or on a database error.
    private LiveStream getVodStream(String categoryId, String streamId)
    {
        Logger.log(Log.DEBUG, true, VodStreamDatabase.TAG, "getVodStream() categoryId=" + categoryId + ", streamId=" + streamId);
        // Holds the database's shared lock for the whole query and read, so other users of the
        // same lock wait.
        synchronized (vodStreamDatabase.lock) {
            // The try-with-resources closes the database when the block exits, also on the early
            // return for a null cursor.
            try (SQLiteDatabase database = vodStreamDatabase.getReadableDatabase()) {
                Cursor cursor = database.rawQuery(
                        "SELECT  * FROM vod_streams_v2 WHERE categoryID_vod_stream_v2=? AND stream_id_vod_stream_v2=?",
                        new String[]{String.valueOf(categoryId), streamId});
                if (cursor == null) {
                    return null;
                }
                LiveStream vodStream = null;
                if (cursor.moveToFirst()) {
                    vodStream = new LiveStream();
                    // If several rows match, each pass overwrites the same object, so the last
                    // row's values are returned.
                    do {
                        // Columns are read by position 0 to 18, so this depends on the table's
                        // column order; only SQLiteException is caught, logged and turned into a
                        // null result.
                        vodStream.autoId = Integer.parseInt(cursor.getString(0));
                        vodStream.num = cursor.getString(1);
                        vodStream.name = cursor.getString(2);
                        vodStream.streamType = cursor.getString(3);
                        vodStream.streamId = cursor.getString(4);
                        vodStream.streamIcon = cursor.getString(5);
                        vodStream.added = cursor.getString(6);
                        vodStream.categoryId = cursor.getString(7);
                        vodStream.customSid = cursor.getString(8);
                        vodStream.directSource = cursor.getString(9);
                        vodStream.containerExtension = cursor.getString(10);
                        vodStream.rating = cursor.getString(11);
                        vodStream.rating5Based = cursor.getString(12);
                        vodStream.seriesNo = cursor.getString(13);
                        vodStream.typeName = cursor.getString(14);
                        vodStream.categoryName = cursor.getString(15);
                        vodStream.url = cursor.getString(16);
                        vodStream.epgChannelId = cursor.getString(17);
                        vodStream.coverIcon = cursor.getBlob(18);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return vodStream;
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Everything set up here (binding, receiver, source choice, grid) must be in place before the
     * first showVodStreams or showFavourites call at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.log(
                Log.DEBUG,
                true,
                TAG,
                "onCreateView() inflater=" + inflater +
                        ", container=" + container +
                        ", savedInstanceState=" + savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_vod, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        context = getContext();

        // Without a context it returns before the receiver is registered or any list is loaded.
        if (context == null) {
            Logger.log(0, true, TAG, "Null activity!");
            return null;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
        intentFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        // RECEIVER_NOT_EXPORTED limits the refresh actions to broadcasts from this app.
        ContextCompat.registerReceiver(context, this.refreshReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        String xtreamVersion = AppConfig.getXtreamVersion(context);
        this.useDatabase = xtreamVersion.equals("Panel v2.8 & v2.9");

        this.preferences = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
        // Seeds "sort" with "0" when it is absent or empty; commit writes it before continuing.
        if ("".equals(this.preferences.getString("sort", ""))) {
            this.preferencesEditor.putString("sort", "0");
            this.preferencesEditor.commit();
        }

        streamRepository = IptvDatabase.getInstance(context);
        this.vodStreamDatabase = VodStreamDatabase.getInstance(context);

        Logger.log(Log.DEBUG, true, TAG, "initialize()");

        mRecyclerView.setHasFixedSize(true);
        columnCount = CommonUtils.getGridColumns(context);
        // Adds one column to the computed count; 3 becomes 4.
        columnCount ++;
        layoutManager = new GridLayoutManager(context, columnCount);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        onStart();

        AppConfig.getApiSubdomain();
        UserStatus wireProtected = streamRepository.getPasswordStatus("wireiptv2", categoryId);
        UserStatus adultProtected = streamRepository.getPasswordStatus("adult", this.categoryId);
        boolean locked = (wireProtected != null && wireProtected.status == 1) || (adultProtected != null && adultProtected.status == 1);

        // Same lock check as refreshReceiver, run once for the first display.
        if (locked && !unlocked) {
            mLockedImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mLockedImageView.setVisibility(View.INVISIBLE);
            if (categoryId.equals("-1")) {
                showFavourites();
            } else {
                showVodStreams();
            }
        }
        // The loader is hidden on every path, including when the lock image is shown.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);

        return view;

    }

    /**
     * Loads the category's movie streams from the source chosen by useDatabase; the
     * locked-category filter runs only when password status rows exist, the list is not null and
     * the fragment is not unlocked.
     */
    public final void showVodStreams()
    {
        Logger.log(Log.DEBUG, true, TAG, "showVodStreams()");

        ArrayList<LiveStream> vodStream;

        if (useDatabase) {
            vodStream = vodStreamDatabase.getVodStreamsByCategory(categoryId);
        } else {
            vodStream = streamRepository.getStreams(categoryId, "movie");
        }

        if (streamRepository.getPasswordStatusCount() > 0 && vodStream != null && !unlocked) {
            vodStream = ContentLoader.getUnlockedLiveStreams(
                    vodStream,
                    ContentLoader.getPasswordLockedCategoryIds(streamRepository)
            );
        }

        // A null list and an empty list both lead to the no-record image.
        if (vodStream != null && vodStream.size() > 0) {
            adapter = new VodAdapter(context, columnCount, vodStream, unlocked);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoRecordImageView.setVisibility(View.GONE);
            mSearchEditText.setVisibility(View.VISIBLE);
            Logger.log(Log.DEBUG, true, TAG, "setupSearchBar()");
            mSearchEditText.removeTextChangedListener(searchTextWatcher);
            searchTextWatcher = new VodSearchWatcher(this);
            mSearchEditText.addTextChangedListener(searchTextWatcher);
        } else {
            mSearchEditText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes categoryId from the "category_id" argument; without arguments it stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getString("category_id");
        }
    }

    /**
     * Unregisters the receiver before the views are unbound, so a late broadcast cannot reach the
     * nulled view fields.
     */
    @Override
    public void onDestroyView()
    {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");
        context.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Clears the search text each time the fragment pauses, so a typed query does not carry over.
     */
    @Override
    public void onPause()
    {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");
        mSearchEditText.setText("");
        super.onPause();
    }
}
