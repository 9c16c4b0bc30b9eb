/*
 * Fills the movie-detail screen from a VodDetail reply. It chooses a poster image and loads it
 * with Picasso, then writes genre, director, cast, release date, rating and plot into the
 * activity's views, using the not-available label wherever a value is missing. It reaches the
 * views by casting the holder's DetailCallback to VodInfoActivity, which must hold for any 2xx
 * reply. Failed replies and transport errors go to showVodInfoFailed and onError instead, and
 * every outcome signals onFinish.
 */
package app.iptv.request;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.VodInfoActivity;

import app.categories.Logger;
import app.model.api.MovieInfo;
import app.model.data.VodDetail;
import app.ui.listener.VodInfoImageListener;
import app.ui.listener.VodInfoPosterListener;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import retrofit2.Response;

public class VodInfoCallback implements retrofit2.Callback<VodDetail> {

    /**
     * Supplies the DetailCallback that receives failures, error messages and finish signals.
     */
    public final VodInfoViewHolder holder;


    public VodInfoCallback(VodInfoViewHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onResponse(retrofit2.Call<VodDetail> call, Response<VodDetail> response) {
        holder.view.onFinish();
        // The body may still be null on a 2xx reply. In that case no field is filled, but the
        // frame loader is still hidden.
        if (response.isSuccessful()) {
            Logger.log(Log.DEBUG, true, "g", "vodInfo.onResponse() success!");
            VodDetail detail = response.body();
            // The cast comes before the null check, so a holder view that is not a VodInfoActivity
            // throws ClassCastException on every 2xx reply.
            VodInfoActivity activity = (VodInfoActivity) holder.view;
            Logger.log(Log.DEBUG, true, VodInfoActivity.TAG, "onVodInfoReceived() info=" + detail);
            if (detail != null) {
                MovieInfo info = detail.info;
                if (info != null) {
                    String imageUrl = info.movieImage;
                    String coverUrl = info.coverBig;
                    String director = info.director;
                    String cast = info.cast;
                    String releaseDate = info.releaseDate;
                    String rating = info.rating;
                    String plot = info.plot;
                    String genre = info.genre;
                    RequestCreator request;
                    ImageView posterImageView;
                    // first image url, the second one as fallback
                    if (imageUrl != null && !imageUrl.trim().isEmpty()) {
                        // The spinner is shown before loading; the listener passed to into() gets
                        // Picasso's success or error callback.
                        activity.mImageLoaderSpinKitView.setVisibility(View.VISIBLE);
                        request = Picasso.with(activity.context).load(imageUrl);
                        // If the download fails, Picasso shows the no-poster drawable in the
                        // poster view.
                        request.error(R.drawable.theme_ic_no_poster_available);
                        posterImageView = activity.mPosterImageView;
                        request.into(posterImageView, new VodInfoImageListener(activity));
                    } else if (coverUrl != null && !coverUrl.trim().isEmpty()) {
                        activity.mImageLoaderSpinKitView.setVisibility(View.VISIBLE);
                        request = Picasso.with(activity.context).load(coverUrl);
                        request.error(R.drawable.theme_ic_no_poster_available);
                        posterImageView = activity.mPosterImageView;
                        // The cover fallback uses a different listener class from the movie-image
                        // path.
                        request.into(posterImageView, new VodInfoPosterListener(activity));
                    }
                    // Shared fallback text for every field below.
                    String notAvailable = activity.getString(R.string.label_not_available);
                    // Genre, director and cast count only null or empty as missing. Release date,
                    // rating and plot also treat "N/A", in any letter case, as missing.
                    if (genre != null && !genre.isEmpty()) {
                        activity.mMovieGenereTextView.setText(genre);
                    } else {
                        activity.mMovieGenereTextView.setText(notAvailable);
                    }
                    if (director != null && !director.isEmpty()) {
                        activity.mDirectorTextView.setText(director);
                    } else {
                        activity.mDirectorTextView.setText(notAvailable);
                    }
                    if (cast != null && !cast.isEmpty()) {
                        activity.mCastingTextView.setText(cast);
                    } else {
                        activity.mCastingTextView.setText(notAvailable);
                    }
                    if (releaseDate != null && !releaseDate.isEmpty() && !releaseDate.equalsIgnoreCase("N/A")) {
                        activity.mReleaseDateTextView.setText(releaseDate);
                    } else {
                        activity.mReleaseDateTextView.setText(notAvailable);
                    }
                    if (rating != null && !rating.isEmpty() && !rating.equalsIgnoreCase("N/A")) {
                        activity.mRatingTextView.setText(rating);
                        try {
                            // "7.4" parses to 7.4 and puts 3.7 on the bar. A value like "7,4"
                            // throws, so the bar keeps its previous rating while the text still
                            // shows the raw string.
                            float floatValue = Float.valueOf(rating);
                            // the rating bar shows half of the received value
                            activity.mRatingBar.setRating(floatValue / 2.0F);
                        } catch (NumberFormatException e) {
                            Logger.log(Log.DEBUG, true, VodInfoActivity.TAG, "rating not numeric: " + rating);
                        }
                    } else {
                        activity.mRatingTextView.setText(notAvailable);
                    }
                    // The IMDb field always gets the not-available label, whatever the reply
                    // holds.
                    activity.mImdbTextView.setText(notAvailable);
                    if (plot != null && !plot.isEmpty() && !plot.equalsIgnoreCase("N/A")) {
                        activity.mPlotTextView.setText(plot);
                    } else {
                        activity.mPlotTextView.setText(notAvailable);
                    }
                }
            }
            // Runs on every 2xx reply, even when detail or info is null.
            activity.mFrameLoaderSpinKitView.setVisibility(View.GONE);
        } else {
            holder.view.showVodInfoFailed();
            if (response.errorBody() == null) {
                holder.view.onError("Null body!");
            } else {
                holder.view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
            }
        }
        holder.view.onFinish();
    }

    @Override
    public void onFailure(retrofit2.Call<VodDetail> call, Throwable throwable) {
        // Transport or parse failure; the throwable's message may be null.
        holder.view.showVodInfoFailed();
        holder.view.onError(throwable.getMessage());
        holder.view.onFinish();
    }

}
