/*
 * Maps a movie's descriptive details from JSON. Every field, including rating and release date, is
 * kept as a plain string, so nothing is parsed or validated when the object is deserialized.
 */
package app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class  MovieInfo implements Serializable {

    @SerializedName("cast")
    public String cast;
    @SerializedName("director")
    public String director;
    @SerializedName("genre")
    public String genre;
    @SerializedName("imdb_id")
    public String imdbId;
    @SerializedName("cover_big")
    public String coverBig;
    @SerializedName("movie_image")
    public String movieImage;
    @SerializedName("plot")
    public String plot;
    @SerializedName("rating")
    public String rating;
    @SerializedName("releasedate")
    public String releaseDate;

    /**
     * Builds a one-line bracketed debug string from the fields; null fields print as the text null
     * through string concatenation.
     */
    @Override
    public String toString() {
        return "[" +
                "mCast: " + cast +

                ", mDirector: " + director +
                ", cover_big: " + coverBig +
                ", mGenre: " + genre +
                ", mImdbId: " + imdbId +
                ", mCoverBig: " + coverBig +
                ", mMovieImage: " + movieImage + ", mPlot: " + plot +
                ", mRating: " + rating +
                ", mReleasedate=" + releaseDate +
                "]";
    }
}
