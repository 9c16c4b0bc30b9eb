package app.model.api;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * Every field is a String, including rating and releaseDate, so nothing is parsed as a number or
 * date here.
 */
public class  MovieInfo implements Serializable {

    @b("cast")
    public String cast;
    @b("director")
    public String director;
    @b("genre")
    public String genre;
    @b("imdb_id")
    public String imdbId;
    @b("cover_big")
    public String coverBig;
    @b("movie_image")
    public String movieImage;
    @b("plot")
    public String plot;
    @b("rating")
    public String rating;
    @b("releasedate")
    public String releaseDate;

    @Override
    public String toString() {
        // Unset fields print as "null", because string concatenation never throws on a null
        // operand.
        return "[" +
                "mCast: " + cast +

                ", mDirector: " + director +
                ", cover_big: " + coverBig +
                ", mGenre" + genre +
                ", mImdbId: " + imdbId +
                ", mCoverBig: " + coverBig +
                ", mMovieImage: " + movieImage + ", mPlot" + plot +
                ", mRating: " + rating +
                ", mReleasedate=" + releaseDate +
                "]";
    }
}
