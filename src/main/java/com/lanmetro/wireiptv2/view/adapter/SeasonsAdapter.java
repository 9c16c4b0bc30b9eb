/*
 * Renders a grid of a series' seasons. Each cell shows the season's name, season number, episode
 * count and air date, plus a poster loaded by Picasso from the season cover, or defaultPoster if
 * it has none, or else a placeholder drawable. Tapping the poster or the content area opens
 * EpisodeInfoActivity with the season number, the full episodes list and the cover that was used.
 * Cell height is computed from the parent width and columnCount when each holder is created.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.lanmetro.wireiptv2.view.activity.EpisodeInfoActivity;
import com.github.ybq.android.spinkit.SpinKitView;

import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.SeriesStreamDatabase;
import app.model.data.SeriesInfo;
import app.model.data.VodItem;
import app.ui.adapter.SeasonsImageListener;
import app.categories.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.Serializable;
import java.util.List;

public class SeasonsAdapter extends RecyclerView.Adapter {
    /**
     * Number of grid columns. It divides the parent width when the cell height is computed.
     */
    public int columnCount;
    public Context context;
    public FavouritesDatabase favouritesDatabase;
    public IptvDatabase iptvDatabase;
    /**
     * Passed whole to EpisodeInfoActivity for every season; it is not split by season here.
     */
    public List<VodItem> episodes;
    public List<SeriesInfo> seasons;
    public SeriesStreamDatabase seriesStreamDatabase;
    /**
     * Poster URL used for any season whose coverBig is null or empty.
     */
    public String defaultPoster = "";

    public SeasonsAdapter(Context context, int columnCount, List<VodItem> episodes, List<SeriesInfo> seasons, String defaultPoster) {
        this.seasons = seasons;
        this.context = context;
        this.columnCount = columnCount;
        this.iptvDatabase = IptvDatabase.getInstance(context);
        this.favouritesDatabase = FavouritesDatabase.getInstance(context);
        this.seriesStreamDatabase = SeriesStreamDatabase.getInstance(context);
        this.episodes = episodes;
        this.defaultPoster = defaultPoster;
    }

    @Override
    public int getItemCount() {
        return this.seasons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        SeriesInfo seriesInfo = this.seasons.get(position);
        final String name = seriesInfo.name;
        String cover_big = seriesInfo.coverBig;
        final String lastModified = seriesInfo.airDate;
        final int episodeCount = seriesInfo.episodeCount;
        final int seasonNumber = seriesInfo.seasonNumber;
        // A missing season cover falls back to the series-level default poster.
        if (cover_big == null || cover_big.isEmpty()) {
            cover_big = this.defaultPoster;
        }

        // A null or empty name leaves the text view as the layout had it.
        if (name != null && !name.equals("") && !name.isEmpty()) {
            myViewHolder.mMovieNameTextView.setText(name);
        }

        // A season number of -1 leaves the season label unset.
        if (seasonNumber != -1) {
            myViewHolder.mSeasonTextView.setText(String.format(this.context.getString(R.string.value_season_number), new Object[]{seasonNumber}));
        }

        myViewHolder.mEpisodesCount.setText(String.format(this.context.getString(R.string.value_episodes_count), new Object[]{episodeCount}));
        myViewHolder.mUpdatedDateTextView.setText(lastModified);
        // The genre text is always cleared for season cells.
        myViewHolder.mGenreTextView.setText("");
        // Cancels any pending load into this poster so an older request cannot overwrite the new
        // one.
        Picasso.with(this.context).cancelRequest(myViewHolder.mPosterImageView);
        if (cover_big != null && !cover_big.trim().isEmpty()) {
            RequestCreator request = Picasso.with(this.context).load(cover_big);
            request.error(R.drawable.theme_ic_no_poster_available);
            request.into(myViewHolder.mPosterImageView, new SeasonsImageListener(this, myViewHolder));
        } else {
            myViewHolder.mPosterImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.theme_ic_no_poster_available, null));
            myViewHolder.mImageLoaderSpinKitView.setVisibility(View.GONE);
        }

        // cover_big is reassigned above, so the lambdas need this effectively final copy.
        String finalCover_big = cover_big;
        myViewHolder.mPosterImageView.setOnClickListener((v) -> {
            Intent intent = new Intent(this.context, EpisodeInfoActivity.class);
            intent.putExtra("season_number", seasonNumber);
            // The cast requires the episodes list to be a Serializable implementation such as
            // ArrayList; any other List type throws ClassCastException when the cell is tapped.
            intent.putExtra("episodes_list", (Serializable)this.episodes);
            intent.putExtra("season_cover_big", finalCover_big);
            this.context.startActivity(intent);
        });
        myViewHolder.mContentLayout.setOnClickListener((v) -> {
            Intent intent = new Intent(this.context, EpisodeInfoActivity.class);
            intent.putExtra("season_number", seasonNumber);
            intent.putExtra("episodes_list", (Serializable)this.episodes);
            intent.putExtra("season_cover_big", finalCover_big);
            this.context.startActivity(intent);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_season, parent, false);
        ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams)view.getLayoutParams();
        // Height is width times 1.875 divided by the column count, in integer math that truncates.
        // For example, width 1080 and 3 columns give 1080*1875=2025000, then /1000=2025, then
        // /3=675. The cast above assumes the RecyclerView uses a GridLayoutManager.
        lp.height = parent.getMeasuredWidth() * 1875 / 1000 / this.columnCount;
        Logger.log(3, true, "SeasonsAdapter", "onCreateViewHolder() lp.height=" + lp.height);
        view.setLayoutParams(lp);
        return new MyViewHolder(view);
    }

    /**
     * Cell holder, declared as an inner class so it holds a reference to its adapter. ButterKnife
     * fills its nine fields through the generated binding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_content)
        public LinearLayout mContentLayout;
        @BindView(R.id.textview_episodes_count)
        public TextView mEpisodesCount;
        @BindView(R.id.imageview_favourite)
        public ImageView mFavouriteImageView;
        @BindView(R.id.textview_genre)
        public TextView mGenreTextView;
        @BindView(R.id.spinkitview_image_loader)
        public SpinKitView mImageLoaderSpinKitView;
        @BindView(R.id.textview_movie_name)
        public TextView mMovieNameTextView;
        @BindView(R.id.imageview_poster)
        public ImageView mPosterImageView;
        @BindView(R.id.textview_season)
        public TextView mSeasonTextView;
        @BindView(R.id.textview_updated_date)
        public TextView mUpdatedDateTextView;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Marks each holder as not recyclable, so RecyclerView does not reuse it through its
            // pool.
            super.setIsRecyclable(false);
        }
    }
}
