/*
 * Shows a grid of series for one category, or the user's favourite series when the category id is
 * "-1". The grid is hidden behind a lock image when either password status for the category is 1
 * and the fragment has not been unlocked. onCreateView binds the views, registers refreshReceiver
 * for two refresh actions, sets a default series sort preference, opens IptvDatabase and calls
 * initialize, which builds the grid and runs the lock check. The receiver runs the same check on
 * each broadcast, and the unlock action first updates the unlocked flag. Both display paths build
 * a new SeriesAdapter and reattach the search watcher, or show the no-record image when nothing is
 * left to show.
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
import com.lanmetro.wireiptv2.view.adapter.SeriesAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import app.model.Favourite;
import app.model.UserStatus;
import app.model.VodInfo;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.SeriesStreamDatabase;
import app.categories.AppConfig;
import app.categories.CommonUtils;
import app.categories.ContentLoader;
import app.categories.Logger;
import app.iptv.core.ui.search.SeriesSearchWatcher;

import java.util.ArrayList;

public class SeriesFragment extends Fragment {

    public static final String TAG = SeriesFragment.class.getSimpleName();

    /**
     * ButterKnife injects these views in onCreateView and clears them in onDestroyView, so they
     * are null outside that span.
     */
    @BindView(R.id.edittext_search) public EditText mSearchEditText;
    @BindView(R.id.recyclerview) public ScrollableRecyclerView mRecyclerView;
    @BindView(R.id.spinkitview_frame_loader) public SpinKitView mFrameLoaderSpinKitView;
    @BindView(R.id.imageview_no_record) public ImageView mNoRecordImageView;
    @BindView(R.id.imageview_locked) public ImageView mLockedImageView;

    /**
     * Grid layout manager created in initialize with columnCount spans.
     */
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Captured in onCreateView and reused for database lookups, adapters and unregistering the
     * receiver.
     */
    public Context context;
    public Unbinder unbinder;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Read from the arguments in onCreate. It must be non-null before initialize runs, because
     * equals is called on it there. "-1" selects favourites, and the value is also the key for
     * both password status lookups.
     */
    public String categoryId;

    public IptvDatabase repository;

    /**
     * Grid column count plus one, set in initialize and passed to every SeriesAdapter built here.
     */
    public int columnCount;

    /**
     * Set only by the unlock broadcast. When true, it bypasses both the lock image and the
     * locked-category filter in showSeriesStreams.
     */
    public boolean unlocked = false;

    public SeriesAdapter adapter;

    /**
     * Kept so that setupSearchBar can detach the previous watcher before adding a new one.
     */
    private SeriesSearchWatcher searchWatcher;

    /**
     * Registered in onCreateView and unregistered in onDestroyView. It touches the bound views, so
     * it relies on only running while the view exists.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.log(3, true, TAG, "onReceive() action="+ action);
            // The flag comes from the "intent_unlocked" extra with a default of false, so an
            // unlock broadcast without the extra locks the view again.
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action)) {
                unlocked = intent.getBooleanExtra("intent_unlocked", false);
            }
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW".equals(action)
                    || "com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action)) {
                AppConfig.getApiSubdomain();
                UserStatus isSeriesLocked = repository.getPasswordStatus("wireiptv2", categoryId);
                UserStatus isAdultContentsLocked = repository.getPasswordStatus("adult", categoryId);
                // A null status counts as not locked. Example: series status 0, adult status 1 and
                // unlocked false give the lock image with the grid hidden, and unlocked true shows
                // the content instead.
                if (  (((isSeriesLocked != null) && (isSeriesLocked.status == 1)) ||
                        ((isAdultContentsLocked != null) && (isAdultContentsLocked.status == 1))) &&
                        !unlocked ) {
                    // Only visibility changes here; the grid keeps whatever adapter it already
                    // had.
                    mLockedImageView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    mLockedImageView.setVisibility(View.INVISIBLE);
                    // Same routing as initialize: "-1" shows favourites, and any other id shows
                    // that category's series.
                    if (SeriesFragment.this.categoryId.equals("-1")) {
                        showFavourites();
                    } else {
                        showSeriesStreams();
                    }
                }
            }
        }
    };

    /**
     * Collects every favourite of type "series", looks each one up in the series stream table by
     * its stream id, and shows the rows that were found. Favourites with no matching row are
     * skipped, and no locked-category filtering is applied on this path.
     */
    public final void showFavourites() {
        Logger.log(3, true, TAG, "showFavourites()");
        FavouritesDatabase favouritesDatabase = FavouritesDatabase.getInstance(context);
        ArrayList<VodInfo> seriesInfos = new ArrayList<>();
        final ArrayList<Favourite> favourites = favouritesDatabase.getFavouritesByType("series");
        if (favourites != null) {
            for (Favourite favourite:favourites) {
                SeriesStreamDatabase seriesDatabase = SeriesStreamDatabase.getInstance(context);
                String seriesId = String.valueOf(favourite.streamId);
                VodInfo seriesInfo = null;
                Logger.log(3, true, SeriesStreamDatabase.TAG, "getSeriesStream() streamId=" + seriesId);
                // Reads the series stream stored under the favourite's id.
                synchronized (seriesDatabase.lock) {
                    // Try-with-resources closes the database after each lookup. Holding
                    // seriesDatabase.lock serialises this read with other code that synchronises
                    // on the same lock.
                    try (SQLiteDatabase db = seriesDatabase.getReadableDatabase()) {
                        Cursor cursor = db.rawQuery(
                                "SELECT  * FROM series_streams_v2 WHERE series_id_series_stream_v2 =?",
                                new String[]{seriesId});
                        if (cursor != null) {
                            VodInfo info = null;
                            // Columns are read by position 0 to 14, so this depends on the table's
                            // column order. If several rows match, the same object is overwritten
                            // and the last row's values win. Integer.parseInt on columns 0 and 4
                            // throws NumberFormatException for non-numeric text, and that
                            // exception is not caught here.
                            if (cursor.moveToFirst()) {
                                info = new VodInfo();
                                do {
                                    info.autoId = Integer.parseInt(cursor.getString(0));
                                    info.num = cursor.getString(1);
                                    info.name = cursor.getString(2);
                                    info.streamType = cursor.getString(3);
                                    info.seriesId = Integer.parseInt(cursor.getString(4));
                                    info.cover = cursor.getString(5);
                                    info.plot = cursor.getString(6);
                                    info.cast = cursor.getString(7);
                                    info.director = cursor.getString(8);
                                    info.genre = cursor.getString(9);
                                    info.releaseDate = cursor.getString(10);
                                    info.lastModified = cursor.getString(11);
                                    info.rating = cursor.getString(12);
                                    info.categoryId = cursor.getString(13);
                                    info.coverIcon = cursor.getBlob(14);
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                            seriesInfo = info;
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
                if (seriesInfo != null) {
                    seriesInfos.add(seriesInfo);
                }
            }
        }
        // A non-empty list replaces the adapter and enables search; otherwise the search box is
        // hidden and the no-record image is shown.
        if (seriesInfos.size() > 0) {
            adapter = new SeriesAdapter(context, columnCount, seriesInfos);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoRecordImageView.setVisibility(View.GONE);
            setupSearchBar();
        }
        else {
            mSearchEditText.setVisibility(View.GONE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the series of categoryId. If any password status exists and the fragment is not
     * unlocked, it removes series whose category is in the locked list, then shows the rest.
     * Example: lockedIds ["7"] and series in categories "3", "7", "3" leave two series.
     */
    public final void showSeriesStreams() {
        Logger.log(3, true, TAG, "showSeriesStreams()");

        ArrayList<VodInfo> seriesInfos = SeriesStreamDatabase.getInstance(context).getSeriesStreams(categoryId);


        // A null result from getSeriesStreams skips the filter and ends up in the empty branch
        // below.
        if (repository.getPasswordStatusCount() > 0 && seriesInfos != null && !unlocked) {
            ArrayList<String> lockedIds = ContentLoader.getPasswordLockedCategoryIds(repository);
            Logger.log(3, true, "x", "getUnlockedSeries() streams=" + seriesInfos + ", lockedIds=" + lockedIds);
            // Drop series whose category is locked.
            ArrayList<VodInfo> unlockedInfos = new ArrayList<>();
            for (VodInfo seriesInfo : seriesInfos) {
                boolean locked = false;
                for (String lockedId : lockedIds) {
                    if (seriesInfo.categoryId.equals(lockedId)) {
                        locked = true;
                        break;
                    }
                }
                if (!locked) {
                    unlockedInfos.add(seriesInfo);
                }
            }
            // The filtered copy replaces the loaded list; the loaded list itself is not modified.
            seriesInfos = unlockedInfos;
        }

        // The null check covers the case where the loader returned nothing, since the filter only
        // runs for a non-null list.
        if (seriesInfos != null && seriesInfos.size() > 0) {
            adapter = new SeriesAdapter(context, columnCount, seriesInfos);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoRecordImageView.setVisibility(View.GONE);
            setupSearchBar();
        } else {
            mSearchEditText.setVisibility(View.GONE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called after each successful display. It makes the search box visible and gives it a fresh
     * SeriesSearchWatcher bound to this fragment.
     */
    void setupSearchBar(){
        Logger.log(3, true, TAG, "setupSearchBar()");
        mSearchEditText.setVisibility(View.VISIBLE);
        // Each call replaces the previously attached watcher, so only one stays attached.
        if (searchWatcher != null) {
            mSearchEditText.removeTextChangedListener(searchWatcher);
        }
        // The watcher gets the fragment itself, presumably to reach its current adapter when the
        // text changes.
        searchWatcher = new SeriesSearchWatcher(this);
        mSearchEditText.addTextChangedListener(searchWatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.log(Log.DEBUG, true, TAG, "onCreateView() inflater="+ inflater +
                ", container="+ container +", savedInstanceState="+ savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_series, container, false);

        // Bind various views
        unbinder = ButterKnife.bind(this, rootView);

        // Without a context, the method returns null before the receiver is registered or the
        // database is opened.
        context = getContext();
        if (context == null) {
            Logger.log(0, true, TAG, "Null activity!");
            return null;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
        intentFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(context, refreshReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        String xtreamVersion = AppConfig.getXtreamVersion(context);
        if (xtreamVersion.equals("Panel v2.8 & v2.9")) {
        }

        // If "sort_series" is missing, it is set to "0". commit writes the value synchronously.
        prefs = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        String sortOrder = prefs.getString("sort_series", "");
        if (sortOrder.equals("")) {
            prefsEditor.putString("sort_series", "0");
            prefsEditor.commit();
        }

        // Open database
        repository = IptvDatabase.getInstance(context);

        // repository must be assigned before this call, because initialize queries it for password
        // status.
        initialize();

        // The loader is hidden once initialize has filled the grid synchronously.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);

        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, categoryId stays null.
            categoryId = arguments.getString("");
        }
    }

    /**
     * Configures the grid, then makes the same lock-or-show decision that the receiver makes on a
     * refresh.
     */
    private void initialize() {
        Logger.log(Log.DEBUG, true, TAG, "initialize()");

        mRecyclerView.setHasFixedSize(true);

        // Example: if getGridColumns returns 4, the grid and the adapter use 5 columns.
        columnCount = CommonUtils.getGridColumns(context) + 1;
        layoutManager = new GridLayoutManager(getContext(), columnCount);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        onStart();

        // Determine if the tab UI element is 'locked' and secondly if adult content
        // is locked for browsing.
        AppConfig.getApiSubdomain();
        UserStatus isSeriesLocked = repository.getPasswordStatus("wireiptv2", categoryId);
        UserStatus isAdultContentsLocked = repository.getPasswordStatus("adult", categoryId);

        // Determine the locked state of the current category.
        if (  (((isSeriesLocked != null) && (isSeriesLocked.status == 1)) ||
                ((isAdultContentsLocked != null) && (isAdultContentsLocked.status == 1))) &&
                !unlocked ) {
            // Let the user know the tab is locked.
            mLockedImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mLockedImageView.setVisibility(View.INVISIBLE);

            // categoryId must be non-null here; "-1" routes to favourites.
            if (categoryId.equals("-1")) {
                showFavourites();
            } else {
                showSeriesStreams();
            }
        }
    }

    @Override
    public void onDestroyView() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");

        // The receiver is unregistered before the views are unbound, so no broadcast can reach it
        // once the view fields are null.
        context.unregisterReceiver(refreshReceiver);

        super.onDestroyView();
        unbinder.unbind();
    }
    @Override
    public void onPause() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroyView()");

        // Clearing the query means the view comes back unfiltered. With a watcher attached,
        // setText also fires its text-change callbacks.
        mSearchEditText.setText("");

        super.onPause();
    }



}
