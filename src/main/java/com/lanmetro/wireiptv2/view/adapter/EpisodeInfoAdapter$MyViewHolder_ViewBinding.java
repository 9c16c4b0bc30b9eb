/*
 * Binds each view field of an episode grid cell holder, including the ring that shows saved
 * playback progress, to the view with the matching resource id inside the inflated cell. The
 * constructor resolves every field with findRequiredViewAsType, which throws when an id is absent.
 * unbind nulls the same fields and may run once per binding, because it drops its own target
 * reference first and throws on a repeated call.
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

public class EpisodeInfoAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; a null value marks the binding as already cleared.
   */
  public EpisodeInfoAdapter.MyViewHolder target;

  public EpisodeInfoAdapter$MyViewHolder_ViewBinding(
      EpisodeInfoAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each quoted field name only appears in the error raised when its id is missing under source,
    // so it must match the holder field.
    target.mContentLayout =
        Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", LinearLayout.class);
    target.mPosterImageView =
        Utils.findRequiredViewAsType(source, R.id.imageview_poster, "field 'mPosterImageView'", ImageView.class);
    target.mMovieNameTextView =
        Utils.findRequiredViewAsType(source, R.id.textview_movie_name, "field 'mMovieNameTextView'", TextView.class);
    // The view found under this id must be a ColorfulRingProgressView, since the holder's field
    // has that type.
    target.mPlayPercentageProgressBar =
        Utils.findRequiredViewAsType(
            source,
            R.id.progressbar_play_percentage,
            "field 'mPlayPercentageProgressBar'",
            ColorfulRingProgressView.class);
    target.mMoviewInfoLayout =
        Utils.findRequiredViewAsType(source, R.id.layout_movie_info, "field 'mMoviewInfoLayout'", LinearLayout.class);
    target.mUpdatedDateTextView =
        Utils.findRequiredViewAsType(source, R.id.textview_updated_date, "field 'mUpdatedDateTextView'", TextView.class);
    target.mImageLoaderSpinKitView =
        Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
    target.mFavouriteImageView =
        Utils.findRequiredViewAsType(source, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EpisodeInfoAdapter.MyViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so a second unbind throws at the check above.
    this.target = null;

    target.mContentLayout = null;
    target.mPosterImageView = null;
    target.mMovieNameTextView = null;
    target.mPlayPercentageProgressBar = null;
    target.mMoviewInfoLayout = null;
    target.mUpdatedDateTextView = null;
    target.mImageLoaderSpinKitView = null;
    target.mFavouriteImageView = null;
  }
}
