/*
 * Shows the seasons of one series as a grid. onCreate reads the series id and cover from the
 * intent and asks a SeriesInfoLoader for the series info. The loader answers through
 * onSeriesInfoReceived, which turns the JSON into a list of seasons and a flat list of episodes,
 * each tagged with a season number, and hands both to one SeasonsAdapter. A missing id or
 * credentials, or a failed load, goes to onSeriesInfoReceiveFailed, which shows the empty-state
 * image and an error dialog instead.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.SeasonsAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callback.view.RefreshCallback;
import app.categories.CommonUtils;
import app.categories.DialogHelper;
import app.categories.Logger;
import app.iptv.request.SeriesInfoLoader;
import app.model.data.SeriesInfo;
import app.model.data.VodItem;
import app.ui.listener.BottomBarActivity;

/**
 * Seasons of one series (started by SeriesInfoActivity's Seasons button with series_series_id,
 * series_name and series_cover). The series info comes from the panel through SeriesInfoLoader; its
 * "seasons" fill the SeasonsAdapter grid and its "episodes" (keyed by season, or an array of seasons)
 * go with each season, so a pick opens EpisodeInfoActivity on that season's episodes.
 */
public class SeasonsInfoActivitiy extends BottomBarActivity implements RefreshCallback {

    public static final String TAG = SeasonsInfoActivitiy.class.getSimpleName();

    public ScrollableRecyclerView mRecyclerView;
    public ImageView mNoRecordImageView;
    public SpinKitView mFrameLoaderSpinKitView;

    public int spanCount;
    public String seriesId = "";
    public String seriesName = "";
    public String seriesCover = "";
    public SeasonsAdapter seasonsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_seasons_info);
        ButterKnife.bind(this);

        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }

        // The adapter casts its items' layout params to GridLayoutManager.LayoutParams.
        mRecyclerView.setHasFixedSize(true);
        // The grid gets one column more than CommonUtils.getGridColumns reports, and the same
        // spanCount is passed to SeasonsAdapter once the data arrives, so both work from the same
        // count.
        spanCount = CommonUtils.getGridColumns(context) + 1;
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The loader is built before the load request below, and its results come back to this
        // activity's RefreshCallback methods.
        seriesInfoLoader = new SeriesInfoLoader(context, this);

        if (getIntent() != null) {
            // Any of these extras can be null when absent; a null seriesId is caught by the check
            // below, while a null seriesCover reaches the adapter unchanged.
            seriesId = getIntent().getStringExtra("series_series_id");
            seriesName = getIntent().getStringExtra("series_name");
            seriesCover = getIntent().getStringExtra("series_cover");
        }

        // Loading starts only when the series id and both credential fields are non-empty;
        // otherwise the failure path runs at once inside onCreate and shows the error dialog.
        if (seriesId != null && !seriesId.isEmpty() && !username.isEmpty() && !password.isEmpty()) {
            seriesInfoLoader.loadSeriesInfo(username, password, seriesId);
        } else {
            onSeriesInfoReceiveFailed();
        }

        adView = findViewById(R.id.adView);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Series info received: lists its seasons. Every episode is tagged with its season, which
     * EpisodeInfoActivity filters on.
     */
    @Override
    public void onSeriesInfoReceived(JsonElement data) {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesInfoReceived() data=" + data);
        Gson gson = new Gson();
        List<SeriesInfo> seasons = new ArrayList<>();
        ArrayList<VodItem> episodes = new ArrayList<>();

        // Data that is null or not a JSON object leaves both lists empty, so the empty-state image
        // is shown.
        if (data != null && data.isJsonObject()) {
            JsonObject root = data.getAsJsonObject();

            JsonElement seasonsElement = root.get("seasons");
            if (seasonsElement != null && seasonsElement.isJsonArray()) {
                for (JsonElement element : seasonsElement.getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        // Array entries that are not objects are skipped rather than parsed.
                        SeriesInfo season = gson.fromJson(element, SeriesInfo.class);
                        // SeasonsAdapter unboxes both.
                        if (season.episodeCount == null) season.episodeCount = 0;
                        // -1 stands for an unknown season number, the same value addEpisodes gives
                        // untagged episodes.
                        if (season.seasonNumber == null) season.seasonNumber = -1;
                        seasons.add(season);
                    }
                }
            }

            JsonElement episodesElement = root.get("episodes");
            if (episodesElement != null && episodesElement.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : episodesElement.getAsJsonObject().entrySet()) {
                    // An object key such as "2" or " 2 " becomes season 2 through seasonNumberOf;
                    // a non-numeric key gives null, so that key's untagged episodes get -1.
                    addEpisodes(gson, entry.getValue(), seasonNumberOf(entry.getKey()), episodes);
                }
            } else if (episodesElement != null && episodesElement.isJsonArray()) {
                JsonArray seasonArrays = episodesElement.getAsJsonArray();
                for (int i = 0; i < seasonArrays.size(); i++) {
                    // In the array form, position i is matched to seasons.get(i) only when both
                    // lists have the same length. With 3 seasons and 3 arrays, array 1 takes
                    // seasons.get(1).seasonNumber; with 3 seasons and 2 arrays, every array gets
                    // null and its untagged episodes get -1.
                    addEpisodes(gson, seasonArrays.get(i), seasons.size() == seasonArrays.size() ? seasons.get(i).seasonNumber : null, episodes);
                }
            }
        }

        // The adapter is created only when at least one season was parsed; the episode list it
        // receives may still be empty.
        if (seasons.size() > 0) {
            seasonsAdapter = new SeasonsAdapter(context, spanCount, episodes, seasons, seriesCover);
            mRecyclerView.setAdapter(seasonsAdapter);
            mNoRecordImageView.setVisibility(View.GONE);
        } else {
            mNoRecordImageView.setVisibility(View.VISIBLE);
        }
        // The spinner is hidden on both branches, and nowhere else in this activity.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }

    /**
     * Adds one season's episodes; an episode without its own "season" gets the season it is listed under.
     */
    private static void addEpisodes(Gson gson, JsonElement seasonEpisodes, Integer season, List<VodItem> episodes) {
        if (seasonEpisodes == null || !seasonEpisodes.isJsonArray()) {
            return;
        }
        for (JsonElement element : seasonEpisodes.getAsJsonArray()) {
            if (element.isJsonObject()) {
                VodItem episode = gson.fromJson(element, VodItem.class);
                // A season already set on the episode wins: an episode listed under key "2" but
                // carrying season 3 keeps 3.
                if (episode.season == null) episode.season = (season != null) ? season : -1;
                episodes.add(episode);
            }
        }
    }

    private static Integer seasonNumberOf(String key) {
        try {
            // The trim lets keys padded with spaces still parse; any other non-numeric text
            // returns null.
            return Integer.valueOf(key.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The series info could not be had: no seasons to show.
     */
    @Override
    public void onSeriesInfoReceiveFailed() {
        Logger.log(Log.DEBUG, true, TAG, "onSeriesInfoReceiveFailed()");
        // This method is reached both from the loader and directly from onCreate when the request
        // cannot be made.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);
        mNoRecordImageView.setVisibility(View.VISIBLE);
        DialogHelper.showErrorDialog(context, getString(R.string.msg_error_failed_to_get_episodes_information), null);
    }

    /**
     * The lifecycle callbacks below only log, so loading progress is shown only by the spinner
     * that the two receive callbacks hide.
     */
    @Override
    public void onReady() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onFinish() {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterFinished()");
    }

    @Override
    public void onError(String errorMessage) {
        Logger.log(Log.DEBUG, true, TAG, "onPresenterCallFailed() errorMessage=" + errorMessage);
    }
}
