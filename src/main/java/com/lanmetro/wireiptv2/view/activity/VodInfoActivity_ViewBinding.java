package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import e.c.b;
import e.c.c_2;

/**
 * Binds VOD info activity views to their click callbacks.
 *
 * This class extends Object and implements butterknife.Unbinder.
 */
public class VodInfoActivity_ViewBinding implements Unbinder {

    // Fields
    public VodInfoActivity target;

    /**
     * Held only so unbind() can detach the click listeners from these two views.
     */
    public View favouriteView;
    public View playButtonView;

    /**
     * Creates binders for the detailed VOD information screen.
     *
     * @param target The view instance to bind fields and callbacks onto.
     * @param source The root view for the inflated layout.
     */
    public VodInfoActivity_ViewBinding(final VodInfoActivity target, View source) {
        this.target = target;

        target.mPosterImageView = c_2.c(source, R.id.imageview_poster, "field 'mPosterImageView'", ImageView.class);
        target.mFrameLoaderSpinKitView = c_2.c(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
        target.mImageLoaderSpinKitView = c_2.c(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);

        // The favourite view is looked up once and used both for the typed activity field and for
        // the click listener, so both refer to the same view.
        View view = c_2.b(source, R.id.imageview_favourite, "field 'mFavouriteImageView' and method 'onViewClicked'");
        target.mFavouriteImageView = c_2.a(view, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
        this.favouriteView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View clicked) {
                // Forwards to onViewClicked, which picks the action by view id.
                target.onViewClicked(clicked);
            }
        });

        target.mMovieNameTextView = c_2.c(source, R.id.textview_movie_name, "field 'mMovieNameTextView'", TextView.class);
        target.mMovieGenereTextView = c_2.c(source, R.id.textview_genre, "field 'mMovieGenereTextView'", TextView.class);
        target.mDirectorTextView = c_2.c(source, R.id.textview_director, "field 'mDirectorTextView'", TextView.class);
        target.mCastingTextView = c_2.c(source, R.id.textview_casting, "field 'mCastingTextView'", TextView.class);
        target.mReleaseDateTextView = c_2.c(source, R.id.textview_release_date, "field 'mReleaseDateTextView'", TextView.class);
        target.mRatingTextView = c_2.c(source, R.id.textview_rating, "field 'mRatingTextView'", TextView.class);
        target.mImdbTextView = c_2.c(source, R.id.textview_imdb, "field 'mImdbTextView'", TextView.class);
        target.mRatingBar = c_2.c(source, R.id.ratingbar, "field 'mRatingBar'", RatingBar.class);
        target.mPlotTextView = c_2.c(source, R.id.textview_plot, "field 'mPlotTextView'", TextView.class);

        // Same pattern as the favourite view: one lookup serves the mPlayButton field and the
        // listener.
        view = c_2.b(source, R.id.button_play, "field 'mPlayButton' and method 'onViewClicked'");
        target.mPlayButton = c_2.a(view, R.id.button_play, "field 'mPlayButton'", Button.class);
        this.playButtonView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Releases views and click listeners.
     */
    @Override
    public void unbind() {
        VodInfoActivity target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target before the views means a failure below still leaves the binding
            // marked as cleared.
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
            target.mPlayButton = null;
            // Listeners capture the activity, so they are removed before the references are
            // dropped; otherwise the views would keep it reachable.
            this.favouriteView.setOnClickListener(null);
            this.favouriteView = null;
            this.playButtonView.setOnClickListener(null);
            this.playButtonView = null;
        }
    }
}
