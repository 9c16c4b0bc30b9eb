/*
 * Looks up each view of a SeriesAdapter.MyViewHolder by its id in the item view, casts it to the
 * field's type and stores it in the holder's public fields, then sets those fields back to null on
 * request. The constructor binds every field at once. unbind undoes this and may be called only
 * once for each binding.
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

public class SeriesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind call is detected and
   * rejected.
   */
  public SeriesAdapter.MyViewHolder target;

  public SeriesAdapter$MyViewHolder_ViewBinding(SeriesAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup needs the id to be present under source and the view to be of the given class;
    // the quoted text names the field in the error raised when it is not.
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", LinearLayout.class);
    target.mPosterImageView = Utils.findRequiredViewAsType(source, R.id.imageview_poster, "field 'mPosterImageView'", ImageView.class);
    target.mMovieNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_movie_name, "field 'mMovieNameTextView'", TextView.class);
    target.mMoviewInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_movie_info, "field 'mMoviewInfoLayout'", LinearLayout.class);
    target.mUpdatedDateTextView = Utils.findRequiredViewAsType(source, R.id.textview_updated_date, "field 'mUpdatedDateTextView'", TextView.class);
    target.mGenreTextView = Utils.findRequiredViewAsType(source, R.id.textview_genre, "field 'mGenreTextView'", TextView.class);
    target.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
    target.mFavouriteImageView = Utils.findRequiredViewAsType(source, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SeriesAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mPosterImageView = null;
    target.mMovieNameTextView = null;
    target.mMoviewInfoLayout = null;
    target.mUpdatedDateTextView = null;
    target.mGenreTextView = null;
    target.mImageLoaderSpinKitView = null;
    target.mFavouriteImageView = null;
  }
}
