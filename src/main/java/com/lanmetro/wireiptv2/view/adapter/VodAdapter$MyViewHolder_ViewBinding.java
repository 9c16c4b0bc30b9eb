/*
 * Attaches the eight views of one VOD grid cell to the matching fields of a
 * VodAdapter.MyViewHolder, and later detaches them. The constructor looks up each view by resource
 * id inside the inflated item view. unbind() clears those fields and the stored target, so the
 * views are no longer referenced. It must run at most once per binding instance.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import butterknife.internal.Utils;

public class VodAdapter$MyViewHolder_ViewBinding implements Unbinder {
    public VodAdapter.MyViewHolder target;

    public VodAdapter$MyViewHolder_ViewBinding(VodAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing, or the view has a different type,
        // construction fails, and the quoted field name appears in the error message.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", LinearLayout.class);
        target.mPosterImageView = Utils.findRequiredViewAsType(source, R.id.imageview_poster, "field 'mPosterImageView'", ImageView.class);
        target.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
        target.mMovieNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_movie_name, "field 'mMovieNameTextView'", TextView.class);
        target.mPlayPercentageProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_play_percentage, "field 'mPlayPercentageProgressBar'", ColorfulRingProgressView.class);
        target.mMoviewInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_movie_info, "field 'mMoviewInfoLayout'", LinearLayout.class);
        target.mUpdatedDateTextView = Utils.findRequiredViewAsType(source, R.id.textview_updated_date, "field 'mUpdatedDateTextView'", TextView.class);
        target.mFavouriteImageView = Utils.findRequiredViewAsType(source, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        VodAdapter.MyViewHolder target = this.target;
        // A second unbind() on the same instance reaches this guard, because the first call left
        // target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target before nulling the fields is what makes any repeat call hit
        // the guard above.
        this.target = null;

        target.mContentLayout = null;
        target.mPosterImageView = null;
        target.mImageLoaderSpinKitView = null;
        target.mMovieNameTextView = null;
        target.mPlayPercentageProgressBar = null;
        target.mMoviewInfoLayout = null;
        target.mUpdatedDateTextView = null;
        target.mFavouriteImageView = null;
    }
}
