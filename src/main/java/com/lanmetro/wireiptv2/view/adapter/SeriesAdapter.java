/*
 * Shows series entries in a RecyclerView grid, each with title, genre, formatted update date,
 * poster and favourite star, and opens SeriesInfoActivity with the entry's details when its poster
 * or content area is tapped. allSeries holds the full list and series the list currently shown.
 * filter replaces series with a name-matched subset on the UI thread and records the query, so a
 * later query that contains it can search that subset instead of the full list. Row height comes
 * from the parent's width and columnCount when a row is created. Each bind reads favourites from
 * FavouritesDatabase and shows the poster from stored bytes or loads it through Picasso.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.SeriesInfoActivity;
import com.github.ybq.android.spinkit.SpinKitView;

import app.model.Favourite;
import app.model.VodInfo;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.categories.BitmapDecoder;
import app.categories.CommonUtils;
import app.categories.Logger;
import app.iptv.core.ui.adapter.ContentClickListener;
import app.iptv.core.ui.adapter.PosterClickListener;
import app.ui.adapter.SeriesImageListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter {

    public Context context;
    public IptvDatabase prefs;
    public FavouritesDatabase favouriteStore;
    /**
     * Full, unfiltered list; filter restarts from it on an empty or unrelated query.
     */
    public List<VodInfo> allSeries;
    /**
     * List the grid currently shows; getItemCount and onBindViewHolder read it. It starts as the
     * same list as allSeries, and filter replaces it with a new list or with allSeries again.
     */
    public List<VodInfo> series;
    /**
     * Divides the row height in onCreateViewHolder, so it must not be zero.
     */
    public int columnCount;
    /**
     * Length of the last applied query, set together with lastQuery on the UI thread at the end of
     * filter.
     */
    public int lastQueryLength;
    /** Text of the last applied search; a new query narrows the shown list only if it contains it. */
    private String lastQuery = "";

    public SeriesAdapter(Context c, int colCount, List<VodInfo> vodSeries) {
        context = c;
        columnCount = colCount;
        allSeries = vodSeries;
        series = vodSeries;
        favouriteStore = FavouritesDatabase.getInstance(c);
        prefs = IptvDatabase.getInstance(c);
    }

    @Override
    public int getItemCount() {
        return series.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_series, parent, false);
        // The cast relies on parent producing GridLayoutManager.LayoutParams for the inflated
        // view.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) convertView.getLayoutParams();
        // Item height follows the width of one grid column
        int widthPx = parent.getMeasuredWidth();
        // E.g. a parent measured at 1080 px gives 1080 * 1875 / 1000 = 2025, and with columnCount
        // 3 a 675 px row; integer division drops fractions at each step.
        int picHeightPx = widthPx * 1875 / 1000;
        picHeightPx = picHeightPx / columnCount;
        lp.height = picHeightPx;
        Logger.log(Log.DEBUG, true, "SeriesAdapter", "onCreateViewHolder() lp.height=" + lp.height);
        convertView.setLayoutParams(lp);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyViewHolder vh = (MyViewHolder) holder;
        if (context != null) {
            String updatedDate = "";
            String genre = "";
            String seriesName = "";
            String num = "";
            String streamType = "";
            int seriesId = -1;
            String cover = "";
            byte[] coverIcon = null;
            String plot = "";
            String cast = "";
            String director = "";
            String rating = "";
            String releaseDate = "";
            String lastModified = "";
            String categoryId = "";
            // Each text field gets an empty-string fallback, so the views and click listeners
            // below receive no null text; seriesId stays -1 when nothing is read.
            if (series != null) {
                VodInfo vodInfo = series.get(position);
                num = vodInfo.num != null ? vodInfo.num : "";
                seriesName = vodInfo.name != null ? vodInfo.name : "";
                streamType = vodInfo.streamType != null ? vodInfo.streamType : "";
                seriesId = vodInfo.seriesId != -1 ? vodInfo.seriesId : -1;
                cover = vodInfo.cover != null ? vodInfo.cover : "";
                coverIcon = vodInfo.coverIcon;
                plot = vodInfo.plot != null ? vodInfo.plot : "";
                cast = vodInfo.cast != null ? vodInfo.cast : "";
                director = vodInfo.director != null ? vodInfo.director : "";
                rating = vodInfo.rating != null ? vodInfo.rating : "";
                releaseDate = vodInfo.releaseDate != null ? vodInfo.releaseDate : "";
                // lastModified is parsed as an integer below and multiplied by 1000L, so "90"
                // reaches CommonUtils.formatDate as 90000; the long multiply keeps large values
                // from overflowing int.
                lastModified = vodInfo.lastModified != null ? vodInfo.lastModified : "";
                categoryId = vodInfo.categoryId != null ? vodInfo.categoryId : "";
                genre = vodInfo.genre != null ? vodInfo.genre : "";
            }

            // An empty lastModified leaves the date blank; otherwise it must hold an integer string
            // for Integer.valueOf to parse.
            updatedDate = lastModified.isEmpty() ? "" : CommonUtils.formatDate(Integer.valueOf(lastModified) * 1000L);
            vh.mUpdatedDateTextView.setText(updatedDate);
            vh.mGenreTextView.setText(genre);
            vh.mMovieNameTextView.setText(series.get(position).name);

            // The view is cleared and any pending Picasso load into it is cancelled first, so a
            // poster still loading for an earlier bind cannot appear on this entry.
            vh.mPosterImageView.setImageDrawable(null);
            // Show series posters
            Picasso.with(context).cancelRequest(vh.mPosterImageView);
            // Stored cover bytes take priority over the cover URL; the URL is fetched only when
            // there are no bytes and it is not blank, otherwise the no-poster drawable is shown
            // directly.
            if (coverIcon != null && coverIcon.length > 0) {
                vh.mPosterImageView.setImageBitmap(BitmapDecoder.decode(coverIcon));
                vh.mImageLoaderSpinKitView.setVisibility(View.GONE);
            }
            else {
                if (!cover.trim().isEmpty()) {
                    RequestCreator rc = Picasso.with(context).load(cover);
                    rc.placeholder(R.drawable.theme_ic_no_poster_available);
                    // Unlike the other two branches, the spinner is not hidden here; the listener
                    // receives the adapter and holder.
                    rc.into(vh.mPosterImageView, new SeriesImageListener(this, vh));
                }
                else {
                    vh.mPosterImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_no_poster_available, null));
                    vh.mImageLoaderSpinKitView.setVisibility(View.GONE);
                }
            }

            // The star is filled when at least one favourite matches this seriesId and categoryId
            // under the "series" type, and empty when the lookup returns null or no rows.
            ArrayList<Favourite> favourites = favouriteStore.getFavouritesByStream(seriesId, categoryId, "series");
            if (favourites != null && favourites.size() > 0) {
                vh.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_filled));
            }
            else {
                vh.mFavouriteImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.theme_ic_star_empty));
            }

            // Creating title click listeners
            vh.mPosterImageView.setOnClickListener(new PosterClickListener(this, num, seriesName,
                    streamType, seriesId, cover, plot, cast, director, genre, releaseDate,
                    lastModified, rating, categoryId));
            // Both listeners are built from the same values; onPosterClicked and onContentClicked
            // both pass them unchanged to startSeriesInfo.
            vh.mContentLayout.setOnClickListener(new ContentClickListener(this, num, seriesName,
                    streamType, seriesId, cover, plot, cast, director, genre, releaseDate,
                    lastModified, rating, categoryId));
        }
    }

    /**
     * Builds the filtered list on the calling thread, then on the UI thread replaces series, sets
     * imageView's visibility and records the query. Matching is a case-insensitive substring test
     * on getName, and entries with a null name are skipped; an empty searchString restores
     * allSeries. Example: after "bre" is applied, "brea" contains it and is searched within the
     * current series, while "bad" does not and is searched in allSeries. context must be an
     * Activity because of the cast below.
     */
    public void filter(String searchString, ImageView imageView) {
        List<VodInfo> filteredModelList = new ArrayList<>();
        final List<VodInfo> finalFilteredModelList = filteredModelList;
        final int queryLength = searchString.length();
        if (TextUtils.isEmpty(searchString)) {
            filteredModelList.addAll(allSeries);
        }
        else {
            // A query that contains the last one narrows the list already shown. Any other query,
            // or a list that is already empty, restarts the search from allSeries.
            List<VodInfo> source = series;
            if (series != null && series.size() == 0) {
                source = allSeries;
            }
            else
            if (lastQueryLength > queryLength || !searchString.toLowerCase().contains(lastQuery.toLowerCase())) {
                source = allSeries;
            }
            if (source != null) {
                for (VodInfo model : source) {
                    if (model.getName() != null) {
                        if (model.getName().toLowerCase().contains(searchString.toLowerCase())) {
                            filteredModelList.add(model);
                        }
                    }
                }
            }
        }

        Activity activity = (Activity) context;
        // series, lastQuery and lastQueryLength change only inside this runnable, so a filter call
        // made before it runs still compares against the previous query.
        activity.runOnUiThread(() -> {
            if (TextUtils.isEmpty(searchString)) {
                series = allSeries;
            }
            else {
                series = finalFilteredModelList;
            }
            // imageView is shown only when the resulting list is empty and hidden otherwise.
            if (series != null && series.size() == 0) {
                imageView.setVisibility(View.VISIBLE);
            }
            else {
                imageView.setVisibility(View.GONE);
            }
            lastQueryLength = queryLength;
            lastQuery = searchString;
            // The whole grid rebinds, because series may now be a different list.
            notifyDataSetChanged();
        });
    }

    public void onPosterClicked(String num, String name, String streamType, int seriesId, String cover, String plot, String cast, String director, String genre, String releaseDate, String lastModified, String rating, String categoryId, View v) {
        startSeriesInfo(num, name, streamType, seriesId, cover, plot, cast, director, genre, releaseDate, lastModified, rating, categoryId);
    }

    public void onContentClicked(String num, String name, String streamType, int seriesId, String cover, String plot, String cast, String director, String genre, String releaseDate, String lastModified, String rating, String categoryId, View v) {
        startSeriesInfo(num, name, streamType, seriesId, cover, plot, cast, director, genre, releaseDate, lastModified, rating, categoryId);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_content)
        public LinearLayout mContentLayout;
        @BindView(R.id.imageview_poster)
        public ImageView mPosterImageView;
        @BindView(R.id.textview_movie_name)
        public TextView mMovieNameTextView;
        @BindView(R.id.layout_movie_info)
        public LinearLayout mMoviewInfoLayout;
        @BindView(R.id.textview_updated_date)
        public TextView mUpdatedDateTextView;
        @BindView(R.id.textview_genre)
        public TextView mGenreTextView;
        @BindView(R.id.spinkitview_image_loader)
        public SpinKitView mImageLoaderSpinKitView;
        @BindView(R.id.imageview_favourite)
        public ImageView mFavouriteImageView;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Marked not recyclable, so RecyclerView does not put this holder in its pool for
            // reuse at other positions.
            setIsRecyclable(false);
        }
    }

    /**
     * Copies the row's values into extras of an Intent for SeriesInfoActivity and starts it from
     * context; does nothing if context is null.
     */
    public final void startSeriesInfo(String num, String name, String streamType, int seriesId, String cover, String plot, String cast, String director, String genre, String releaseDate, String lastModified, String rating, String categoryId) {
        if (context != null) {
            Intent i = new Intent(context, SeriesInfoActivity.class);

            i.putExtra("series_num", num);
            i.putExtra("series_name", name);
            i.putExtra("series_stream_type", streamType);
            // seriesId is sent as a String, so a missing id arrives as "-1"; the other extras are
            // the Strings passed in.
            i.putExtra("series_series_id", String.valueOf(seriesId));
            i.putExtra("series_cover", cover);
            i.putExtra("series_plot", plot);
            i.putExtra("series_cast", cast);
            i.putExtra("series_director", director);
            i.putExtra("series_genre", genre);
            i.putExtra("series_release_date", releaseDate);
            i.putExtra("series_last_modified", lastModified);
            i.putExtra("series_rating", rating);
            i.putExtra("series_category_id", categoryId);

            context.startActivity(i);
        }
    }
}
