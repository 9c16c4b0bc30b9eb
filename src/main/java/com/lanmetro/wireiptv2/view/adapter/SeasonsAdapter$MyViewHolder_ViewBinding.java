/*
 * Binds the nine view fields of a season grid cell holder by finding each id in the source view
 * with a type check, and clears them on unbind. The lookups all run in the constructor. unbind
 * nulls the target first, so a second call throws IllegalStateException.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class SeasonsAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. Null after unbind marks the bindings as cleared.
     */
    public SeasonsAdapter.MyViewHolder target;

    /**
     * Each lookup throws with the quoted field name if the id is missing from source or the view
     * is of another type, so the cell layout must contain all nine ids.
     */
    public SeasonsAdapter$MyViewHolder_ViewBinding(SeasonsAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", LinearLayout.class);
        target.mPosterImageView = Utils.findRequiredViewAsType(source, R.id.imageview_poster, "field 'mPosterImageView'", ImageView.class);
        target.mMovieNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_movie_name, "field 'mMovieNameTextView'", TextView.class);
        target.mSeasonTextView = Utils.findRequiredViewAsType(source, R.id.textview_season, "field 'mSeasonTextView'", TextView.class);
        target.mEpisodesCount = Utils.findRequiredViewAsType(source, R.id.textview_episodes_count, "field 'mEpisodesCount'", TextView.class);
        target.mUpdatedDateTextView = Utils.findRequiredViewAsType(source, R.id.textview_updated_date, "field 'mUpdatedDateTextView'", TextView.class);
        target.mGenreTextView = Utils.findRequiredViewAsType(source, R.id.textview_genre, "field 'mGenreTextView'", TextView.class);
        target.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
        target.mFavouriteImageView = Utils.findRequiredViewAsType(source, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Taking a local copy lets the target field be cleared before the holder's views are
        // nulled.
        SeasonsAdapter.MyViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            holder.mContentLayout = null;
            holder.mPosterImageView = null;
            holder.mMovieNameTextView = null;
            holder.mSeasonTextView = null;
            holder.mEpisodesCount = null;
            holder.mUpdatedDateTextView = null;
            holder.mGenreTextView = null;
            holder.mImageLoaderSpinKitView = null;
            holder.mFavouriteImageView = null;
        }
    }
}
