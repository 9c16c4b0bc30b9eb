/*
 * Shows one series' details, taken from the extras of the intent that started the activity, and
 * lets the user mark it as a favourite or open its episodes or seasons screens. onCreate binds the
 * views, opens FavouritesDatabase and then calls startViewingDetails. That method copies the
 * extras into the seriesId, seriesName, seriesCover and categoryId fields, fills the text views,
 * starts the poster load and sets the star from the favourites table. onViewClicked later reads
 * those same fields to build the intents it starts and to add or delete the favourite row, so it
 * depends on startViewingDetails having run first.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.categories.Logger;
import app.model.Favourite;
import app.channel.db.FavouritesDatabase;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.SeriesInfoLoadListener;

import java.util.ArrayList;

public class SeriesInfoActivity extends BottomBarActivity {

    public static final String LOG_TAG = SeriesInfoActivity.class.getSimpleName();

    /**
     * These start empty, but startViewingDetails replaces them with intent extras, which may be
     * null.
     */
    public String categoryId = "";
    /**
     * Must hold an integer in text form by the time the favourites lookup runs, because both that
     * lookup and the favourite toggle pass it through Integer.parseInt, which throws on null or
     * non-numeric text.
     */
    public String seriesId = "";
    public String seriesName = "";
    public String seriesCover = "";

    @BindView(R.id.spinkit_image_loader) public SpinKitView mImageLoaderSpinKitView;
    /**
     * Hidden as the last step of startViewingDetails, once the text and star are set, without
     * waiting for the poster.
     */
    @BindView(R.id.spinkit_data_loader) public SpinKitView mFrameLoaderSpinKitView;
    @BindView(R.id.imageview_logo_poster) public ImageView mPosterImageView;
    @BindView(R.id.button_episodes) public Button mEpisodesButton;
    @BindView(R.id.button_seasons) public Button mSeasonsButton;
    @BindView(R.id.imageview_favourite) public ImageView mFavouriteImageView;
    @BindView(R.id.textview_movie_name) public TextView mMovieNameTextView;
    @BindView(R.id.ratingbar) public RatingBar mRatingBar;
    @BindView(R.id.textview_rating) public TextView mRatingTextView;
    @BindView(R.id.textview_genere) public TextView mMovieGenereTextView;
    @BindView(R.id.textview_director) public TextView mDirectorTextView;
    @BindView(R.id.textview_casting) public TextView mCastingTextView;
    @BindView(R.id.textview_release_date) public TextView mReleaseDateTextView;
    /**
     * startViewingDetails has no extra for this view and only ever sets it to the not-available
     * label.
     */
    @BindView(R.id.textview_imdb_rating) public TextView mImdbTextView;
    @BindView(R.id.textview_plot) public TextView mPlotTextView;


    /**
     * The order matters: ButterKnife.bind must run before startViewingDetails writes to the bound
     * views, context must be set before Picasso uses it, and favouritesDatabase must be open
     * before the favourite lookup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.log(Log.DEBUG, true, LOG_TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_series_info);

        ButterKnife.bind(this);

        // Setup the bottom app bar
        BottomAppBar bottomAppBar = (BottomAppBar) findViewById(R.id.bottom_app_bar);

        if (bottomAppBar != null) {

            // Set the bottom app bar
            setupBottomAppBar(bottomAppBar);
        }  // Bottom app bar

        // Initialize views and utilities
        Logger.log(Log.DEBUG, true, LOG_TAG, "initialize()");

        // Initialize the database object
        favouritesDatabase = FavouritesDatabase.getInstance(context);


        // Set episodes button as default focused
        mEpisodesButton.requestFocus();
        mEpisodesButton.setFocusable(true);

        // Extract series details and set views
        startViewingDetails(username, password);

        // Look up the AdView as a resource and load a request
        adView = (AdView) findViewById(R.id.adView);

        // Ads load only when the layout contains an AdView with this id; otherwise no request is
        // made.
        if (adView != null) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }  // if (adView != null)
    }  // onCreate


    /**
     * Handles the three clicks wired through the binding; a view with any other id leaves intent
     * null and does nothing.
     */
    @OnClick(
            {
                    R.id.imageview_favourite,
                    R.id.button_episodes,
                    R.id.button_seasons
            }
    )
    public void onViewClicked(View view) {

        Logger.log(Log.DEBUG, true, LOG_TAG, "onViewClicked() view=" + view);

        Intent intent = null;

        switch (view.getId()) {

            case R.id.button_episodes:
                // The episodes screen gets only the series id and cover, while the seasons screen
                // below also gets the name; both use the values startViewingDetails stored.
                intent = new Intent(this, EpisodeInfoActivity.class).putExtra("series_series_id", seriesId);
                startActivity(intent.putExtra("series_cover", seriesCover));
                break;

            case R.id.button_seasons:
                intent = new Intent(this, SeasonsInfoActivitiy.class).putExtra("series_series_id", seriesId);
                startActivity(intent.putExtra("series_name", seriesName).putExtra("series_cover", seriesCover));
                break;

            case R.id.imageview_favourite:
                // The star acts as a toggle keyed on series id, category id and the type "series":
                // any existing row means the series is a favourite and is deleted, no row means
                // one is inserted.
                ArrayList<Favourite> favouriteList = favouritesDatabase.getFavouritesByStream(Integer.parseInt(seriesId), categoryId, "series");

                if ((favouriteList != null) && (favouriteList.size() > 0)) {
                    Logger.log(Log.DEBUG, true, LOG_TAG, "removeFromFavourites()");

                    favouritesDatabase.deleteFavourite(Integer.parseInt(seriesId), categoryId, "series");
                    mFavouriteImageView.setImageDrawable(getResources().getDrawable(R.drawable.theme_ic_star_empty));
                } else {
                    Logger.log(Log.DEBUG, true, LOG_TAG, "addToFavourites()");

                    String favouriteCategoryId = categoryId;
                    int streamId = Integer.parseInt(seriesId);
                    FavouritesDatabase database = favouritesDatabase;
                    Logger.log(Log.DEBUG, true, FavouritesDatabase.TAG, "addFavourite()");

                    // Insert the favourite row
                    synchronized (database.lock) {
                        // The insert is done here directly on the favourites database while
                        // holding its lock object, and the try-with-resources closes the writable
                        // database when the block ends, whether the insert succeeds or throws.
                        try (SQLiteDatabase writableDatabase = database.getWritableDatabase()) {
                            ContentValues values = new ContentValues();
                            values.put("type", "series");
                            values.put("streamID", Integer.valueOf(streamId));
                            values.put("categoryID", favouriteCategoryId);
                            // SQLiteDatabase.insert returns -1 on failure; returning here, like
                            // the catch below, leaves the empty star and sends no refresh
                            // broadcast.
                            if (writableDatabase.insert("iptv_favourites", null, values) == -1) {
                                return;
                            }
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    mFavouriteImageView.setImageDrawable(getResources().getDrawable(R.drawable.theme_ic_star_filled));
                }  // addToFavourites

                // Notify favourite has been changed
                intent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
                // Sent after a delete or a successful insert, so that receivers of the refresh
                // action can reload with the changed favourites.
                context.sendBroadcast(intent);

                break;
        }  // switch
    }  // onViewClicked


    /**
     * Fills the screen from the launching intent's extras and then sets the favourite star. The
     * username argument is only logged. Extras are stored in the activity fields before use, so a
     * missing extra replaces the empty default with null.
     */
    public final void startViewingDetails(String username, String password) {

        Logger.log(Log.DEBUG, true, LOG_TAG, "startViewingDetails() "
                + "username=" + username);

        Intent intent = getIntent();
        String desc = null;
        String cast = null;
        String rate = null;
        String genr = null;
        String plot = null;
        String date = null;

        if (intent != null) {
            // Load the series details

            seriesName = intent.getStringExtra("series_name");
            desc = intent.getStringExtra("series_plot");
            rate = intent.getStringExtra("series_rating");
            // The director extra is kept in the variable plot and shown in mDirectorTextView,
            // while the plot extra goes to desc and is shown in mPlotTextView.
            plot = intent.getStringExtra("series_director");
            seriesCover = intent.getStringExtra("series_cover");
            date = intent.getStringExtra("series_release_date");
            genr = intent.getStringExtra("series_genre");
            cast = intent.getStringExtra("series_cast");
            categoryId = intent.getStringExtra("series_category_id");
            seriesId = intent.getStringExtra("series_series_id");

            // A null or blank cover skips the request, so the poster view keeps its layout image
            // and the image spinner stays as the layout sets it.
            if ((seriesCover != null) && !seriesCover.trim().isEmpty()) {

                mImageLoaderSpinKitView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.with(context).load(seriesCover);

                requestCreator.error(R.drawable.theme_ic_no_poster_available);

                // The load is asynchronous; this activity is handed to SeriesInfoLoadListener as
                // the callback for its result, and the error drawable above replaces the poster if
                // the download fails.
                requestCreator.into(mPosterImageView, new SeriesInfoLoadListener(this));
            }  // if (seriesCover != null)

            // Load series details
            mMovieNameTextView.setText(seriesName);

            // Every text field below falls back to this label when its extra is null or empty;
            // release date, rating and plot also treat the literal "N/A" as missing, while genre,
            // director and cast show it as given.
            String labelNotAvailable = getString(R.string.label_not_available);

            if ((genr != null) && !genr.isEmpty()) {
                mMovieGenereTextView.setText(genr);
            } else {
                mMovieGenereTextView.setText(labelNotAvailable);
            }

            if ((plot != null) && !plot.isEmpty()) {
                mDirectorTextView.setText(plot);
            } else {
                mDirectorTextView.setText(labelNotAvailable);
            }

            if ((cast != null) && !cast.isEmpty()) {
                mCastingTextView.setText(cast);
            } else {
                mCastingTextView.setText(labelNotAvailable);
            }

            if ((date != null) && !date.isEmpty() && !date.equals("N/A")) {
                mReleaseDateTextView.setText(date);
            } else {
                mReleaseDateTextView.setText(labelNotAvailable);
            }

            if ((rate != null) && !rate.isEmpty() && !rate.equals("N/A")) {
                mRatingTextView.setText(rate);

                // The rating is read as a 0–10 float and halved for the star bar, e.g. "8.4" gives
                // 4.2 stars. Text that is not a number leaves the star bar as it is.
                try {
                    float value = Float.valueOf(rate);
                    mRatingBar.setRating((value) / 2);
                } catch (NumberFormatException e) {
                    Logger.log(Log.DEBUG, true, LOG_TAG, "rating not numeric: " + rate);
                }
            } else {
                // With no usable rating the star bar is not touched and keeps its layout value.
                mRatingTextView.setText(labelNotAvailable);
            }

            mImdbTextView.setText(labelNotAvailable);

            if ((desc != null) && !desc.isEmpty() && !desc.equals("N/A")) {
                mPlotTextView.setText(desc);
            } else {
                mPlotTextView.setText(labelNotAvailable);
            }
        }  // if (intent != null)

        // Check whether a favourite is set
        ArrayList<Favourite> favouriteList = favouritesDatabase.getFavouritesByStream(Integer.parseInt(seriesId), categoryId, "series");

        // Runs even when the intent branch was skipped; the star is filled when at least one
        // favourite row matches and empty otherwise.
        if ((favouriteList != null) && (favouriteList.size() > 0)) {
            // Set existing favourite

            mFavouriteImageView.setImageDrawable(getResources().getDrawable(R.drawable.theme_ic_star_filled));
        } else {
            // No favourite set

            mFavouriteImageView.setImageDrawable(getResources().getDrawable(R.drawable.theme_ic_star_empty));
        }  // Check whether a favourite is set

        // Hiding the loader here, not in the poster callback, reveals the details while the poster
        // may still be loading.
        mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }  // startViewingDetails()

}  // SeriesInfoActivity
