package com.lanmetro.wireiptv2.view.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.categories.DialogHelper;
import app.categories.Logger;
import app.categories.PlayerLauncher;
import app.categories.RetrofitFactory;
import app.callback.view.DetailCallback;
import app.iptv.request.VodInfoCallback;
import app.iptv.request.VodInfoViewHolder;
import app.model.Favourite;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.xtream.api.XtreamApi;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.VodInfoLoadListener;

import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import retrofit2.Retrofit;

/**
 * Presents Xtream VOD metadata and favorites management for a single movie.
 *
 * This class extends BottomBarActivity and implements DetailCallback.
 */
public class VodInfoActivity extends BottomBarActivity implements DetailCallback {

    // Constants
    public static final String TAG = VodInfoActivity.class.getSimpleName();

    // Fields
    @BindView(R.id.imageview_poster) public ImageView mPosterImageView;
    @BindView(R.id.spinkitview_frame_loader) public SpinKitView mFrameLoaderSpinKitView;
    @BindView(R.id.spinkitview_image_loader) public SpinKitView mImageLoaderSpinKitView;
    @BindView(R.id.imageview_favourite) public ImageView mFavouriteImageView;
    @BindView(R.id.textview_movie_name) public TextView mMovieNameTextView;
    @BindView(R.id.textview_genre) public TextView mMovieGenereTextView;
    @BindView(R.id.textview_director) public TextView mDirectorTextView;
    @BindView(R.id.textview_casting) public TextView mCastingTextView;
    @BindView(R.id.textview_release_date) public TextView mReleaseDateTextView;
    @BindView(R.id.textview_rating) public TextView mRatingTextView;
    @BindView(R.id.textview_imdb) public TextView mImdbTextView;
    @BindView(R.id.ratingbar) public RatingBar mRatingBar;
    @BindView(R.id.textview_plot) public TextView mPlotTextView;
    @BindView(R.id.button_play) public Button mPlayButton;

    public String movieName = "";
    public String categoryId = "";
    public String containerExtension = "";
    public String number = "";
    public int streamId = -1;
    public String streamType = "";
    public float playPercentage = 0.0F;
    public int streamDuration = 0;
    public boolean categoriesUnlocked = false;

    /**
     * Initializes UI, retrieves intent extras, and loads VOD metadata.
     *
     * @param savedInstanceState Saved instance state bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, VodInfoActivity.TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Set the current object
        this.context = this;

        // Set the content view
        this.setContentView(R.layout.activity_vod_info);

        // Bind the activity
        ButterKnife.bind(this);

        // Find the view
        BottomAppBar bottombar = this.findViewById(R.id.bottom_app_bar);
        // The bottom bar is optional in the layout; without it the setup is skipped.
        if (bottombar != null) {
            this.setupBottomAppBar(bottombar);
        }

        // Initialize the activity
        this.initialize();

        // Request focus
        this.mPlayButton.requestFocus();
        this.mPlayButton.setFocusable(true);

        // Start viewing the details
        this.startViewingDetails(this.context, this.username, this.password);

        // Find the view
        this.adView = (AdView) this.findViewById(R.id.adView);
        // Ads load only when the layout includes an AdView, and the request is built fresh each
        // time the activity is created.
        if (this.adView != null) {
            // Create an ad request
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load the ad
            this.adView.loadAd(adRequest);
        }
    }

    /**
     * Both the favourite star and the play button land here, and the branch is chosen by view id.
     */
    @OnClick({R.id.imageview_favourite, R.id.button_play})
    public void onViewClicked(View view) {
        Logger.log(3, true, VodInfoActivity.TAG, "onViewClicked() view=" + view);

        // Get the view id
        int id = view.getId();

        // Update the database
        if (id == R.id.imageview_favourite) {
            // Start updating favourites
            ArrayList<Favourite> favourites = this.favouritesDatabase.getFavouritesByStream(this.streamId, this.categoryId, this.streamType);
            // The star toggles: an existing match is deleted, otherwise a row is inserted.
            if ((favourites != null) && (favourites.size() > 0)) {
                this.removeFromFavourite();
            } else {
                this.addFavourite();
            }

            // Send the broadcast message
            Intent detailChangeIntent = new Intent("com.lanmetro.wireiptv2.ACTION_REFERSH_FRAGMENT_VIEW");
            // Sent after either branch so other screens can refresh. Receivers match the action
            // string exactly, so changing it here alone stops delivery.
            this.context.sendBroadcast(detailChangeIntent);
        // We have pressed play button
        } else if (id == R.id.button_play) {
            // Start VOD player
            PlayerLauncher.startVodPlayer(this.context, this.categoryId, this.streamId, this.containerExtension, this.number,
                    this.movieName, this.playPercentage, this.streamDuration, this.categoriesUnlocked);
        }
    }

    /**
     * Indicates the VOD metadata request has failed.
     */
    public void showVodInfoFailed() {
        Logger.log(3, true, VodInfoActivity.TAG, "onVodInfoReceiveFailed()");

        // Show the placeholder text for every detail
        String text = this.getString(R.string.label_not_available);
        // Every detail field gets the same not-available label, while the name and poster keep
        // what was set from the intent.
        this.mMovieGenereTextView.setText(text);
        this.mDirectorTextView.setText(text);
        this.mCastingTextView.setText(text);
        this.mReleaseDateTextView.setText(text);
        this.mRatingTextView.setText(text);
        this.mImdbTextView.setText(text);
        this.mPlotTextView.setText(text);

        // Stop the spin kit view
        this.mFrameLoaderSpinKitView.setVisibility(View.GONE);

        // Show error dialog
        DialogHelper.showErrorDialog(this.context, this.getResources().getString(R.string.msg_error_failed_to_get_vod_information), null);
    }

    /**
     * Logs the ready callback.
     */
    @Override
    public void onReady() {
        Logger.log(3, true, VodInfoActivity.TAG, "onPresenterCalled()");
    }

    /**
     * Logs loader completion state.
     */
    @Override
    public void onFinish() {
        Logger.log(3, true, VodInfoActivity.TAG, "onPresenterFinished()");
    }

    /**
     * Logs loader errors and hides the loaders.
     *
     * @param errorMessage Error text to log.
     */
    @Override
    public void onError(String errorMessage) {
        Logger.log(3, true, VodInfoActivity.TAG, "onPresenterCallFailed() errorMessage=" + errorMessage);
        // Stop the spin kit view
        this.mFrameLoaderSpinKitView.setVisibility(View.GONE);
        // Both loaders are hidden on error, unlike showVodInfoFailed, which hides only the frame
        // loader.
        this.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }

    /**
     * Opens the databases used by this screen.
     */
    private void initialize() {
        // Depends on this.context, so onCreate sets it first. startViewingDetails runs after this
        // and needs favouritesDatabase for the favourite lookup.
        Logger.log(3, true, VodInfoActivity.TAG, "initialize()");

        // Initialize the iptv database
        this.iptvDatabase = IptvDatabase.getInstance(this.context);
        this.favouritesDatabase = FavouritesDatabase.getInstance(this.context);
    }

    /**
     * Reads the intent extras and starts loading VOD metadata using the supplied credentials.
     *
     * @param context  The context performing the request.
     * @param username Xtream username for authenticated requests.
     * @param password Xtream password for authenticated requests.
     */
    private void startViewingDetails(Context context, String username, String password) {
        // The password is masked in the log and only the username is written. The stream_id extra
        // goes through Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException out of onCreate.
        Logger.log(3, true, VodInfoActivity.TAG, "startViewingDetails() username=" + username + ", password=***");
        // Create the presenter
        this.vodInfoViewHolder = new VodInfoViewHolder(VodInfoActivity.this, context);

        // Get the extras
        Intent intent = this.getIntent();
        if (intent != null) {
            // Get the stream id
            this.streamId = Integer.parseInt(intent.getStringExtra("stream_id"));
            // Get the movie name
            this.movieName = intent.getStringExtra("movie");
            // Get the stream type
            this.streamType = intent.getStringExtra("stream_type");
            // Get the container extension
            this.containerExtension = intent.getStringExtra("containerExtension");
            // Get the category id
            this.categoryId = intent.getStringExtra("category_id");
            // Get the number
            this.number = intent.getStringExtra("num");
            // Get the poster url
            String posterUrl = intent.getStringExtra("movie_poster");

            // Get the playback percentage
            this.playPercentage = intent.getFloatExtra("play_percentage", 0.0F);
            // Get the stream duration
            this.streamDuration = intent.getIntExtra("stream_duration", 0);
            // Get the categories unlocked
            this.categoriesUnlocked = intent.getBooleanExtra("categories_unlocked", false);

            // Set the movie name text view text
            this.mMovieNameTextView.setText(this.movieName);

            // Load the poster url
            if ((posterUrl != null) && !posterUrl.trim().isEmpty()) {
                // Show loading indicator
                this.mImageLoaderSpinKitView.setVisibility(View.VISIBLE);
                // Set the image shown when no poster is available
                RequestCreator picasso = Picasso.with(this.context).load(posterUrl);
                picasso.error(R.drawable.theme_ic_no_poster_available);
                picasso.into(this.mPosterImageView, new VodInfoLoadListener(VodInfoActivity.this));
            }

            // Load the favourite
            ArrayList<Favourite> favourites = this.favouritesDatabase.getFavouritesByStream(this.streamId, this.categoryId, this.streamType);
            // Mark as favourite, if saved
            if ((favourites != null) && (favourites.size() > 0)) {
                // Only the filled state is set here; with no match the star keeps the drawable
                // from the layout.
                this.mFavouriteImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.theme_ic_star_filled));
            }

            // Show vod information
            if ((this.streamId != -1) && (this.streamId != 0)) {
                // Reached only for stream ids other than 0 and the -1 default. Otherwise no
                // request is made and the detail fields stay as laid out.
                VodInfoViewHolder presenter = this.vodInfoViewHolder;
                Logger.log(3, true, "g", "vodInfo() username=" + username + ", password=***, streamId=" + this.streamId);
                ((VodInfoActivity) presenter.view).onReady();
                // A null Retrofit instance takes the failure path: placeholders and error dialog
                // first, then onError hides the loaders and onFinish logs.
                Retrofit retrofit = RetrofitFactory.createRetrofitGson(presenter.context, null);
                if (retrofit != null) {
                    // The request is sent with a form-encoded content type, the credentials, the
                    // get_vod_info action and the stream id.
                    retrofit.create(XtreamApi.class).getVodInfo("application/x-www-form-urlencoded", username, password, "get_vod_info", this.streamId)
                            .enqueue(new VodInfoCallback(presenter));
                } else {
                    ((VodInfoActivity) presenter.view).showVodInfoFailed();
                    ((VodInfoActivity) presenter.view).onError("Null retrofit object!");
                    ((VodInfoActivity) presenter.view).onFinish();
                }
            }
        }
    }

    /**
     * Adds the current movie to the favourites database and updates the UI.
     */
    private void addFavourite() {
        Logger.log(3, true, VodInfoActivity.TAG, "addFavourite()");
        // Add to the list of favourites
        FavouritesDatabase database = this.favouritesDatabase;
        Logger.log(3, true, FavouritesDatabase.TAG, "addFavourite()");
        // Writes are serialized on the database's shared lock, and the try-with-resources closes
        // the writable handle after the insert.
        synchronized (database.lock) {
            try (SQLiteDatabase writableDatabase = database.getWritableDatabase()) {
                ContentValues values = new ContentValues();
                values.put("type", this.streamType);
                values.put("streamID", Integer.valueOf(this.streamId));
                values.put("categoryID", this.categoryId);
                // Rows store type, streamID and categoryID, the same values removeFromFavourite
                // passes to deleteFavourite.
                if (writableDatabase.insert("iptv_favourites", null, values) == -1) {
                    return;
                }
            } catch (SQLiteException e) {
                // A failed insert is printed, and the star below stays as it was.
                e.printStackTrace();
                return;
            }
        }

        // Change the star icon
        this.mFavouriteImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.theme_ic_star_filled));
    }

    /**
     * Removes the current movie from the favourites database and updates the UI.
     */
    private void removeFromFavourite() {
        Logger.log(3, true, VodInfoActivity.TAG, "removeFromFavourite()");
        // Remove from the list of favourites
        this.favouritesDatabase.deleteFavourite(this.streamId, this.categoryId, this.streamType);

        // Change the star icon
        this.mFavouriteImageView.setImageDrawable(this.getResources().getDrawable(R.drawable.theme_ic_star_empty));
    }
}
