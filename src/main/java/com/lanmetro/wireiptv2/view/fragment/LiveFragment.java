/*
 * Lists the live streams of one category, or the user's live favourites when the category id is
 * "-1", in a vertical list with a search box. onCreate takes the category id from the fragment
 * arguments. onCreateView sets up the list, then shows either a locked placeholder or the stream
 * list. It also registers a receiver that repeats that choice when a refresh broadcast arrives.
 * Streams come from LiveStreamDbHelper or from IptvDatabase, depending on the configured panel
 * version. ContentLoader then filters out password-locked categories before the streams are handed
 * to LiveAdapter. onDestroyView unregisters the receiver, so each created view registers it once.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.lanmetro.wireiptv2.view.adapter.LiveAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;

import app.model.Favourite;
import app.model.LiveStream;
import app.model.UserStatus;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.iptv.core.ui.search.SearchTextWatcher;
import app.categories.AppConfig;
import app.categories.ContentLoader;
import app.categories.Logger;

import java.util.ArrayList;

public class LiveFragment extends Fragment {
    public static final String TAG = LiveFragment.class.getSimpleName();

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

    public Context context;

    public Unbinder unbinder;

    /**
     * Set only by the unlock broadcast. While it is true, the lock placeholder is skipped and
     * showLiveStreams does not filter out locked categories. It is also passed to each new
     * LiveAdapter.
     */
    public boolean unlocked = false;

    /**
     * Read from the "category_id" argument in onCreate; the value "-1" selects the favourites
     * list.
     */
    public String categoryId;

    public IptvDatabase database;

    public SharedPreferences preferences;

    public SharedPreferences.Editor editor;

    public RecyclerView.LayoutManager layoutManager;

    public LiveAdapter adapter;

    public LiveStreamDbHelper streamRepository;

    /**
     * Kept so the previous watcher can be removed before a new one is attached whenever a list is
     * rebuilt.
     */
    private SearchTextWatcher searchTextWatcher;

    /**
     * True when the configured panel version is exactly "Panel v2.8 & v2.9"; in that case
     * LiveStreamDbHelper is the stream source instead of IptvDatabase.
     */
    public boolean isPanelV28;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log(3, true, TAG,
                "onCreateView() inflater=" + inflater + ", container=" + container + ", savedInstanceState=" + savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_live, container, false);
        unbinder = ButterKnife.bind(this, view);

        this.context = getContext();
        // The receiver and every helper below need a context, so without one the fragment returns
        // no view and registers nothing.
        if (this.context == null) {
            Logger.log(0, true, TAG, "Null activity!");
            return null;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
        filter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        // The receiver is registered as not exported, so broadcasts from other apps do not reach
        // it. It must be unregistered in onDestroyView, or it would outlive the view.
        ContextCompat.registerReceiver(this.context, refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        isPanelV28 = AppConfig.getXtreamVersion(this.context).equals("Panel v2.8 & v2.9");

        database = IptvDatabase.getInstance(this.context);
        streamRepository = LiveStreamDbHelper.getInstance(this.context);

        preferences = this.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        editor = preferences.edit();

        String sortBy = preferences.getString("sort", "");
        // An unset sort order is stored as "0", so later readers of the "sort" preference find a
        // value.
        if ("".equals(sortBy)) {
            editor.putString("sort", "0");
            editor.commit();
        }

        Logger.log(3, true, TAG, "initialize()");

        mRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        onStart();

        Logger.log(3, true, TAG, "mCategoryId=" + categoryId);
        AppConfig.getApiSubdomain();
        UserStatus userStatus = database.getPasswordStatus("wireiptv2", categoryId);
        UserStatus userStatusAdult = database.getPasswordStatus("adult", categoryId);

        // The category counts as locked if either the "wireiptv2" or the "adult" password status
        // for it is 1, unless unlocked is set. Example: "adult" status 1 with unlocked false shows
        // the lock image and hides the list without loading any streams.
        if (((userStatus != null && userStatus.status == 1) || (userStatusAdult != null && userStatusAdult.status == 1)) && !unlocked) {
            mLockedImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mLockedImageView.setVisibility(View.INVISIBLE);
            if (categoryId.equals("-1")) {
                showFavourites();
            } else {
                showLiveStreams();
            }
        }


        // The loader is hidden on both branches, once the locked or loaded state is on screen.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);

        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // onCreate runs before onCreateView, so categoryId is already set when the view is
            // built.
            categoryId = data.getString("category_id");
        }
    }

    @Override
    public void onDestroyView() {
        Logger.log(3, true, TAG, "onDestroyView()");
        // Undoes the registration made in onCreateView.
        context.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Builds the favourites list by looking up each "live" favourite by category and stream id in
     * the current source, dropping favourites whose stream is not found. Locked categories are
     * filtered whenever any password status exists, whether or not unlocked is set.
     */
    public final void showFavourites() {
        Logger.log(3, true, TAG, "showFavourites()");
        FavouritesDatabase favouritesDatabase = FavouritesDatabase.getInstance(context);

        ArrayList<LiveStream> liveStreams = new ArrayList<>();
        ArrayList<Favourite> favourites = favouritesDatabase.getFavouritesByType("live");
        LiveStream liveStream = null;

        if (favourites != null) {
            for (Favourite favourite : favourites) {

                if(isPanelV28) {
                    liveStream = streamRepository.getLiveStream(favourite.categoryId, String.valueOf(favourite.streamId));
                } else {
                    liveStream = database.getStream(favourite.categoryId, String.valueOf(favourite.streamId));
                }
                if (liveStream != null) {
                    liveStreams.add(liveStream);
                }
            }
        }

        ArrayList<LiveStream> dbStreams = liveStreams;

        int passwordStatusCount = 0;

        // Filtering is skipped for an empty list and when the password status count is zero.
        if (dbStreams.size() > 0) {
            Logger.log(3, true, TAG, "getUnlockedStreams() liveStream=" + dbStreams);

            passwordStatusCount = database.getPasswordStatusCount();

            if (passwordStatusCount > 0) {
                dbStreams = ContentLoader.getUnlockedLiveStreams(dbStreams, ContentLoader.getPasswordLockedCategoryIds(database));
            }
        } else {
            dbStreams = new ArrayList<LiveStream>();
        }

        // A non-empty result gets a new adapter and the search bar. An empty one, including one
        // that filtering emptied, shows the no-record image instead.
        if (dbStreams.size() > 0) {
            adapter = new LiveAdapter(getContext(), dbStreams, unlocked);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            mNoRecordImageView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSearchEditText.setVisibility(View.VISIBLE);

            Logger.log(3, true, TAG, "setupSearchBar()");
            // Removing the old watcher first keeps repeated refreshes from stacking watchers on
            // the same field.
            mSearchEditText.removeTextChangedListener(searchTextWatcher);
            searchTextWatcher = new SearchTextWatcher(this);
            mSearchEditText.addTextChangedListener(searchTextWatcher);
        } else {
            mSearchEditText.setVisibility(View.GONE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the category's streams from the source chosen by isPanelV28. Unlike showFavourites, it
     * filters locked categories only when unlocked is false. A null result from the source is
     * shown as an empty list.
     */
    public final void showLiveStreams() {
        Logger.log(3, true, TAG, "showLiveStreams()");

        ArrayList<LiveStream> dbStreams = null;

        if(isPanelV28) {
            dbStreams = streamRepository.getLiveStreamsByCategory(categoryId);
        } else {
            dbStreams = database.getStreams(categoryId, "live");
        }

        if (database.getPasswordStatusCount() > 0 && dbStreams != null && !unlocked) {
            dbStreams = ContentLoader.getUnlockedLiveStreams(dbStreams, ContentLoader.getPasswordLockedCategoryIds(database));
        }

        if (dbStreams != null && dbStreams.size() > 0) {
            adapter = new LiveAdapter(getContext(), dbStreams, unlocked);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            mNoRecordImageView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSearchEditText.setVisibility(View.VISIBLE);

            Logger.log(3, true, TAG, "setupSearchBar()");
            mSearchEditText.removeTextChangedListener(searchTextWatcher);
            searchTextWatcher = new SearchTextWatcher(this);
            mSearchEditText.addTextChangedListener(searchTextWatcher);
        } else {
            mSearchEditText.setVisibility(View.GONE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        Logger.log(3, true, TAG, "onDestroyView()");
        // Emptying the search box on each pause also notifies the attached search watcher of the
        // change.
        mSearchEditText.setText("");
        super.onPause();
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log(3, true, TAG, "onReceive() action=" + action);

            // The unlock action carries the new unlocked value, and a missing extra resets it to
            // false. The plain refresh action leaves unlocked unchanged.
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action)) {
                unlocked = intent.getBooleanExtra("intent_unlocked", false);
            }
            // Both actions then rerun the same lock check and list load as onCreateView, using the
            // unlocked flag as it now stands.
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW".equals(action) || "com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK".equals(action)) {
                AppConfig.getApiSubdomain();
                UserStatus userStatus = database.getPasswordStatus("wireiptv2", categoryId);
                UserStatus userStatusAdult = database.getPasswordStatus("adult", categoryId);

                if (((userStatus != null && userStatus.status == 1) || (userStatusAdult != null && userStatusAdult.status == 1)) && !unlocked) {
                    mLockedImageView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    mLockedImageView.setVisibility(View.INVISIBLE);
                    if (categoryId.equals("-1")) {
                        showFavourites();
                    } else {
                        showLiveStreams();
                    }
                }
            }
        }
    };
}
