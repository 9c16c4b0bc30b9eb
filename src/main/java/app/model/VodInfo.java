/*
 * Public-field record of film or series details: cast, director, genre, plot, rating, release date
 * and cover reference as text. It also holds optional cover image bytes, with numeric auto and
 * series ids.
 */
package app.model;

public class VodInfo {

    public String cast;
    public String categoryId;
    public String cover;
    public String director;
    public String genre;
    public int autoId;
    public String lastModified;
    public String name;
    public String num;
    public String plot;
    public String rating;
    public String releaseDate;
    /**
     * An int here, while the category id and num stay strings.
     */
    public int seriesId;
    public String streamType;
    public byte[] coverIcon;

    public VodInfo() {}

    /**
     * Returns the name field as it is, null included.
     */
    public String getName() {
        return name;
    }


    /**
     * Cover bytes print as a length, for example "1024 bytes", or "null" when absent, so the image
     * data is never written into the string.
     */
    @Override
    public String toString() {
        return "mCast=" + cast +
                ", mCategoryId=" + categoryId +
                ", mCover=" + cover +
                ", mDirector=" + director +
                ", mGenre=" + genre +
                ", mAutoId=" + autoId +
                ", mLastModified=" + lastModified +
                ", mName=" + name +
                ", mNum=" + num +
                ", mPlot=" + plot +
                ", mRating=" + rating +
                ", mReleaseDate=" + releaseDate +
                ", mSeriesId=" + seriesId +
                ", mStreamType=" + streamType +
                ", mCoverIcon=" + (coverIcon != null ? coverIcon.length + " bytes" : "null");
    }
}
