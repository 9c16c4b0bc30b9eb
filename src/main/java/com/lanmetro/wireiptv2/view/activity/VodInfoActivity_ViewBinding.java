/*
 * Connects the VOD detail activity to its layout; the activity binds itself right after
 * setContentView. The constructor fills fourteen view fields on the activity. It also attaches
 * debounced click listeners to the favourite image and the play button. Both forward to the
 * activity's onViewClicked, which by view id either toggles the favourite or starts playback.
 * References to those two clickable views are kept on the binding itself so unbind can detach
 * their listeners. unbind may run once; it nulls every field it set and the target.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds VOD info activity views to their click callbacks.
 *
 * This class extends Object and implements butterknife.Unbinder.
 */
public class VodInfoActivity_ViewBinding implements Unbinder {

    // Fields
    public VodInfoActivity target;

    /**
     * Held only for unbind, which must remove each listener from the exact view it was set on.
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
        // A non-null target marks the binding as live; unbind checks it to reject a second call.
        this.target = target;

        // Throws IllegalStateException when the id is missing or the view has another type; the
        // string names the field for that message.
        target.mPosterImageView = Utils.findRequiredViewAsType(source, R.id.imageview_poster, "field 'mPosterImageView'", ImageView.class);
        target.mFrameLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_frame_loader, "field 'mFrameLoaderSpinKitView'", SpinKitView.class);
        target.mImageLoaderSpinKitView = Utils.findRequiredViewAsType(source, R.id.spinkitview_image_loader, "field 'mImageLoaderSpinKitView'", SpinKitView.class);

        // The favourite view is both a field and a click target, so it is looked up once as a
        // plain View and then cast. The description names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.imageview_favourite, "field 'mFavouriteImageView' and method 'onViewClicked'");
        target.mFavouriteImageView = Utils.castView(view, R.id.imageview_favourite, "field 'mFavouriteImageView'", ImageView.class);
        this.favouriteView = view;
        // The anonymous listener captures the activity. A click reads the streamId, categoryId and
        // streamType that onCreate loads from the intent, to look up and toggle the favourite row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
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

        // Uses the same lookup-then-cast pattern as the favourite view. The activity requests
        // focus on this button in onCreate, so binding must finish before that call.
        view = Utils.findRequiredView(source, R.id.button_play, "field 'mPlayButton' and method 'onViewClicked'");
        target.mPlayButton = Utils.castView(view, R.id.button_play, "field 'mPlayButton'", Button.class);
        this.playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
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
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared before the rest, so a repeated unbind fails at the guard rather than on the
            // already-nulled click views.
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
            // Listeners are removed before the references are dropped, because each anonymous
            // listener still points at the activity through its captured target.
            this.favouriteView.setOnClickListener(null);
            this.favouriteView = null;
            this.playButtonView.setOnClickListener(null);
            this.playButtonView = null;
        }
    }
}
