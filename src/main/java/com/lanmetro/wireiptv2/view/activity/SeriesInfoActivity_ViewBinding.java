/*
 * Connects a SeriesInfoActivity to the views of its inflated layout. The constructor looks up each
 * view by id and stores it in the activity's field. It gives the favourite image, the episodes
 * button and the seasons button a click listener that forwards each click to the activity's
 * onViewClicked. Those three views are also kept in this object's own fields so unbind can detach
 * their listeners later. The constructor needs the layout to be set already, and unbind works
 * once: a second call throws because target is already null.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class SeriesInfoActivity_ViewBinding implements Unbinder {
  public SeriesInfoActivity target;

  /**
   * Kept only so unbind can remove the favourite click listener; the activity's own field for the
   * same view is cleared separately.
   */
  public View favouriteView;

  public View episodesView;

  public View seasonsView;

  public SeriesInfoActivity_ViewBinding(final SeriesInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the layout has no view with the id, so the layout must
    // contain every id used here, including both spinners and the rating bar.
    target.mPosterImageView = Utils.findRequiredViewAsType(source, R.id.imageview_poster, "field 'mPosterImageView'", ImageView.class);
    target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
    target.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);
    // The view is first looked up as a plain View because it is both stored in a typed field and
    // given a click listener; the description names both uses, so a missing id reports them
    // together.
    view = Utils.findRequiredView(source, R.id.imageview_favourite, "field 'mFavouriteImageView' and method 'onViewClicked'");
    target.mFavouriteImageView = Utils.castView(view, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
    favouriteView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps give
    // one onViewClicked call. All three listeners pass the clicked view, so the activity tells
    // them apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMovieNameTextView = Utils.findRequiredViewAsType(source, R.id.textview_movie_name, "field 'mMovieNameTextView'", TextView.class);
    target.mMovieGenereTextView = Utils.findRequiredViewAsType(source, R.id.textview_genre, "field 'mMovieGenereTextView'", TextView.class);
    target.mDirectorTextView = Utils.findRequiredViewAsType(source, R.id.textview_director, "field 'mDirectorTextView'", TextView.class);
    target.mCastingTextView = Utils.findRequiredViewAsType(source, R.id.textview_casting, "field 'mCastingTextView'", TextView.class);
    target.mReleaseDateTextView = Utils.findRequiredViewAsType(source, R.id.textview_release_date, "field 'mReleaseDateTextView'", TextView.class);
    target.mRatingTextView = Utils.findRequiredViewAsType(source, R.id.textview_rating, "field 'mRatingTextView'", TextView.class);
    target.mImdbTextView = Utils.findRequiredViewAsType(source, R.id.textview_imdb, "field 'mImdbTextView'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'mRatingBar'", RatingBar.class);
    target.mPlotTextView = Utils.findRequiredViewAsType(source, R.id.textview_plot, "field 'mPlotTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_episodes, "field 'mEpisodesButton' and method 'onViewClicked'");
    target.mEpisodesButton = Utils.castView(view, R.id.button_episodes, "field 'mEpisodesButton'", Button.class);
    episodesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_seasons, "field 'mSeasonsButton' and method 'onViewClicked'");
    target.mSeasonsButton = Utils.castView(view, R.id.button_seasons, "field 'mSeasonsButton'", Button.class);
    seasonsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SeriesInfoActivity target = this.target;
    // Clearing target right after the check makes a second unbind fail fast instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPosterImageView = null;
    target.mFrameLoaderSpinKitView = null;
    target.mImageLoaderSpinKitView = null;
    target.mFavouriteImageView = null;
    target.mMovieNameTextView = null;
    target.mMovieGenereTextView = null;
    target.mDirectorTextView = null;
    target.mCastingTextView = null;
    target.mReleaseDateTextView = null;
    target.mRatingTextView = null;
    target.mImdbTextView = null;
    target.mRatingBar = null;
    target.mPlotTextView = null;
    target.mEpisodesButton = null;
    target.mSeasonsButton = null;

    // Removing the listeners stops these views from holding the anonymous classes that refer to
    // the activity.
    favouriteView.setOnClickListener(null);
    favouriteView = null;
    episodesView.setOnClickListener(null);
    episodesView = null;
    seasonsView.setOnClickListener(null);
    seasonsView = null;
  }
}
