/*
 * Shows the episodes of one series in a grid, from two sources. onCreate reads the series id, the
 * covers, a season number and an episode list from the launching intent. When a season and a
 * non-empty list are given, showSeasonEpisodes filters that list to the season at once. When a
 * series id and both credentials are present, seriesInfoLoader is asked for the series info, and
 * onSeriesInfoReceived parses the returned JSON and replaces the adapter. A refresh broadcast
 * repeats one of these two paths, and initialize must run after view binding and before any
 * request, since it creates the loader and the grid layout.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.EpisodeInfoAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.callback.view.RefreshCallback;
import app.iptv.request.SeriesInfoLoader;
import app.model.data.VodItem;
import app.categories.CommonUtils;
import app.categories.DialogHelper;
import app.categories.Logger;
import app.ui.listener.BottomBarActivity;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the episodes of one series. A season passed in the intent is shown at once from the
 * intent's episode list. Series info loaded through seriesInfoLoader arrives in onSeriesInfoReceived and fills the
 * same recycler view.
 */
public class EpisodeInfoActivity extends BottomBarActivity implements RefreshCallback {

    /**
     * Log tag; getSimpleName gives the bare class name without the package.
     */
    public static final String TAG = EpisodeInfoActivity.class.getSimpleName();

    @BindView(R.id.recyclerview)
    public ScrollableRecyclerView mRecyclerView;
    @BindView(R.id.imageview_no_record)
    public ImageView mNoRecordImageView;
    @BindView(R.id.spinkitview_frame_loader)
    public SpinKitView mFrameLoaderSpinKitView;

    /**
     * Column count, set once in initialize and handed to each EpisodeInfoAdapter created here, so
     * the adapter and the GridLayoutManager get the same value.
     */
    public int spanCount;
    public String seriesCover = "";
    public String seriesId = "";
    public String seasonCoverBig = "";
    /**
     * -1 means no season was given; onCreate and the receiver take the intent-list path only when
     * this is not -1 and episodeList is non-empty.
     */
    public int seasonNumber = -1;
    /**
     * Full intent list, kept so that a refresh broadcast can filter it again for the same season.
     */
    public List<VodItem> episodeList;

    public EpisodeInfoAdapter episodeAdapter;

    /**
     * Broadcast receiver of data change.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        // Registered in onCreate for two actions, but only the plain refresh action does anything
        // here; the unlock action is only logged. It re-shows the intent season when one was
        // given, and otherwise re-requests series info under the same checks as onCreate.
        // seriesInfoLoader is null-checked because the receiver is registered before initialize
        // creates the loader.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Logger.log(Log.DEBUG, true, TAG, "onReceive() action=" + action);

            // Refreshes the episode view.
            if ("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW".equals(action)) {
                List<VodItem> episodeDetails = (List<VodItem>) intent.getSerializableExtra("episodes_list");
                if (seasonNumber != -1 && episodeList != null && episodeList.size() > 0) {
                    showSeasonEpisodes(episodeList, seasonNumber, seasonCoverBig);
                } else {
                    if (seriesId != null && !seriesId.isEmpty() && seriesInfoLoader != null) {
                        if (username != null && !username.isEmpty()) {
                            if (password != null && !password.isEmpty()) {
                                seriesInfoLoader.loadSeriesInfo(username, password, seriesId);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Keeps only the items whose season equals seasonNumber and shows them with seasonCoverBig.
     * For example, items with seasons 1, 1 and 2 and seasonNumber 1 give two rows. When nothing
     * matches, the current adapter stays and the no-record image is not shown. The spinner is
     * hidden in every case.
     */
    public final void showSeasonEpisodes(List<VodItem> episodeDetails, int seasonNumber, String seasonCoverBig) {
        Logger.log(Log.DEBUG, true, TAG, "setEpisode() episodeDetails=" + episodeDetails
                + ", seasonNumber=" + seasonNumber + ", seasonCoverBig=" + seasonCoverBig);

        List<VodItem> episodes = new ArrayList<>();
        for (VodItem vodDetail : episodeDetails) {
            if (vodDetail.season == seasonNumber) {
                episodes.add(vodDetail);
            }
        }

        if (episodes.size() > 0) {
            // Setup data for recycler view.
            episodeAdapter = new EpisodeInfoAdapter(
                    context,
                    this.spanCount,
                    episodes,
                    seasonCoverBig
            );
            mRecyclerView.setAdapter(episodeAdapter);
            episodeAdapter.notifyDataSetChanged();
        }

        mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }

    /**
     * Creates this activity and set up its view.
     *
     * @param savedInstanceState Instance of previous state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Keep current context.
        context = this;

        // Set up view.
        setContentView(R.layout.activity_episode_info);

        // Set up view binder.
        ButterKnife.bind(this);

        // Set up bottom bar.
        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        // setupBottomAppBar runs only when the inflated layout contains a bottom bar.
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }

        // Set up filters for broadcast receiver.
        IntentFilter refreshViewFilter = new IntentFilter();
        refreshViewFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
        refreshViewFilter.addAction("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW_WITH_UNLOCK");
        // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only, so senders such as
        // LiveActivity set their own package on the intent. onDestroy undoes this registration.
        ContextCompat.registerReceiver(this, refreshReceiver, refreshViewFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Initialize series info view elements.
        initialize();


        // Receives series data from the intent.
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing extra, so seriesId and the cover fields
            // may be null; the request check below tests for null before isEmpty.
            seriesId = intent.getStringExtra("series_series_id");
            seriesCover = intent.getStringExtra("series_cover");
            seasonCoverBig = intent.getStringExtra("season_cover_big");
            // A missing season_number gives -1, which skips the immediate season display and
            // leaves only the loader request.
            seasonNumber = intent.getIntExtra("season_number", -1);
            episodeList = (List<VodItem>) intent.getSerializableExtra("episodes_list");
            if (seasonNumber != -1 && episodeList != null && episodeList.size() > 0) {
                showSeasonEpisodes(episodeList, seasonNumber, seasonCoverBig);
            }
        }

        // Requests series info.
        if (seriesId != null && !seriesId.isEmpty() && seriesInfoLoader != null) {
            // When both this request and the season list above run, the adapter set in onSeriesInfoReceived
            // replaces the season-filtered one. It shows every parsed season with the series
            // cover.
            if (username != null && !username.isEmpty()) {
                // Both username and password must be non-empty. Otherwise no request is made, and
                // the spinner stays visible unless showSeasonEpisodes already hid it.
                if (password != null && !password.isEmpty()) {
                    seriesInfoLoader.loadSeriesInfo(username, password, seriesId);
                }
            }
        }

        // Initialize ad view.
        adView = findViewById(R.id.adView);
        // The ad loads only when the layout has an adView.
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Initializes all of view elements.
     */
    private void initialize() {
        // Must run after ButterKnife.bind, since it uses mRecyclerView. It must also run before
        // any request, since it creates seriesInfoLoader.
        Logger.log(Log.DEBUG, true, TAG, "initialize()");

        // Set up loader callback.
        seriesInfoLoader = new SeriesInfoLoader(context, this);

        // Initialize recycler view to show episode list.
        mRecyclerView.setHasFixedSize(true);
        // One more than the column count from CommonUtils.getGridColumns; for example, 3 columns
        // give a span count of 4.
        this.spanCount = CommonUtils.getGridColumns(context) + 1;
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, this.spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onSeriesInfoReceived(JsonElement result) {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesEpisodeInfoReceived() jsonElement=" + result);
        List<VodItem> episodeDetails = new ArrayList<>();

        // A null result leaves episodeDetails empty, so the no-record image is shown and the
        // spinner is hidden.
        if (result != null) {

            // Convert json string to array list.
            try {
                // The first pass reads "episodes" as an object keyed by season, where each value
                // is an array of episode objects. If "episodes" is missing or is not an object,
                // getJSONObject throws JSONException, the catch prints it, and the list stays
                // empty.
                JSONObject root = new JSONObject(result.toString());
                JSONObject jsonEpisodeObject = null;
                if (root.getJSONObject("episodes") != null) {
                    jsonEpisodeObject = root.getJSONObject("episodes");
                }

                // Episodes keyed by season.
                if (jsonEpisodeObject != null) {

                    // Keys are visited in the object's iteration order, and values that are not
                    // arrays are skipped. The season key is not written to the VodItem.
                    Iterator<String> seasons = jsonEpisodeObject.keys();
                    while(seasons.hasNext()){
                        String key = seasons.next();
                        if (jsonEpisodeObject.get(key) instanceof JSONArray) {

                            JSONArray jsonArray = new JSONArray(jsonEpisodeObject.get(key).toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                VodItem data = new VodItem();

                                // Gets episode ID information
                                if (jsonObject.getString("id") != null
                                        && !jsonObject.getString("id").isEmpty()) {
                                    data.id = jsonObject.getString("id");
                                } else {
                                    data.id = "";
                                }

                                // Gets episode title information
                                if (jsonObject.getString("title") != null
                                        && !jsonObject.getString("title").isEmpty()) {
                                    data.title = jsonObject.getString("title");
                                } else {
                                    data.title = "";
                                }

                                // Gets episode directSource information
                                if (jsonObject.getString("direct_source") != null
                                        && !jsonObject.getString("direct_source").isEmpty()) {
                                    data.directSource = jsonObject.getString("direct_source");
                                } else {
                                    data.directSource = "";
                                }

                                // Gets episode added information
                                if (jsonObject.getString("added") != null
                                        && !jsonObject.getString("added").isEmpty()) {
                                    data.added = jsonObject.getString("added");
                                } else {
                                    data.added = "";
                                }

                                // Gets episode customSid information
                                if (jsonObject.getString("custom_sid") != null
                                        && !jsonObject.getString("custom_sid").isEmpty()) {
                                    data.customSid = jsonObject.getString("custom_sid");
                                } else {
                                    data.customSid = "";
                                }

                                // Gets episode containerExtension information
                                if (jsonObject.getString("container_extension") != null
                                        && !jsonObject.getString("container_extension").isEmpty()) {
                                    data.containerExtension = jsonObject.getString("container_extension");
                                } else {
                                    data.containerExtension = "";
                                }

                                episodeDetails.add(data);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Convert json string to array list.
            if (!isPanelV2) {

                try {
                    JSONObject root = new JSONObject(result.toString());
                    JSONArray jsonEpisodeArray = null;
                    if (root.getJSONArray("episodes") != null) {
                        jsonEpisodeArray = root.getJSONArray("episodes");
                    }

                    // Reached only after "episodes" proved to be an array, so the object-format
                    // items from the first pass are dropped only in that case.
                    episodeDetails.clear();
                    // Episodes as an array of seasons.
                    if (jsonEpisodeArray != null) {

                        for (int i = 0; i < jsonEpisodeArray.length(); i++) {
                            // Each season is re-parsed from its string form. An element that is
                            // not an array throws and ends this pass, keeping the episodes parsed
                            // before it.
                            JSONArray season = new JSONArray(jsonEpisodeArray.get(i).toString());

                            for (int k = 0; k < season.length(); k++) {
                                JSONObject jsonObject = season.getJSONObject(k);
                                VodItem data = new VodItem();

                                // Gets episode ID information
                                if (jsonObject.getString("id") != null
                                        && !jsonObject.getString("id").isEmpty()) {
                                    data.id = jsonObject.getString("id");
                                } else {
                                    data.id = "";
                                }

                                // Gets episode title information
                                if (jsonObject.getString("title") != null
                                        && !jsonObject.getString("title").isEmpty()) {
                                    data.title = jsonObject.getString("title");
                                } else {
                                    data.title = "";
                                }

                                // Gets episode directSource information
                                if (jsonObject.getString("direct_source") != null
                                        && !jsonObject.getString("direct_source").isEmpty()) {
                                    data.directSource = jsonObject.getString("direct_source");
                                } else {
                                    data.directSource = "";
                                }

                                // Gets episode added information
                                if (jsonObject.getString("added") != null
                                        && !jsonObject.getString("added").isEmpty()) {
                                    data.added = jsonObject.getString("added");
                                } else {
                                    data.added = "";
                                }

                                // Gets episode customSid information
                                if (jsonObject.getString("custom_sid") != null
                                        && !jsonObject.getString("custom_sid").isEmpty()) {
                                    data.customSid = jsonObject.getString("custom_sid");
                                } else {
                                    data.customSid = "";
                                }

                                // Gets episode containerExtension information
                                if (jsonObject.getString("container_extension") != null
                                        && !jsonObject.getString("container_extension").isEmpty()) {
                                    data.containerExtension = jsonObject.getString("container_extension");
                                } else {
                                    data.containerExtension = "";
                                }

                                episodeDetails.add(data);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // This adapter holds every parsed season and uses seriesCover rather than a season cover.
        // When the list is empty, the no-record image is shown and any earlier adapter stays in
        // place.
        if (episodeDetails.size() > 0) {

            // Setup data for recycler view.
            episodeAdapter = new EpisodeInfoAdapter(
                    context,
                    this.spanCount,
                    episodeDetails,
                    seriesCover
            );
            mRecyclerView.setAdapter(episodeAdapter);

        } else {

            // Show no record image.
            mNoRecordImageView.setVisibility(View.VISIBLE);
        }

        mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }

    /**
     * Called when this activity is destroyed.
     */
    @Override
    public void onDestroy() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroy()");
        // Undoes the registration that onCreate always performs, so there is a registered receiver
        // to remove.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onReady() {
        // onReady, onFinish and onError only log; only the two series-info callbacks change the
        // view.
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onSeriesInfoReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesEpisodeInfoReceiveFailed()");
        // On failure the spinner is hidden, the no-record image is shown, and an error dialog
        // opens with no callback.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);

        // Show no record image.
        mNoRecordImageView.setVisibility(View.VISIBLE);

        // Shows error dialog.
        DialogHelper.showErrorDialog(
                context,
                getResources().getString(R.string.msg_error_failed_to_get_episodes_information),
                null
        );
    }

    @Override
    public void onFinish() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished()");
    }

    @Override
    public void onError(String errorMsg) {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished() errorMessage=" + errorMsg);
    }
}
