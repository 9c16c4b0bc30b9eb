/*
 * Gson model for one series in a series list, holding its descriptive text, cover, category_id and
 * the numeric series id used to ask for details. Most values are Strings taken as sent; num and
 * seriesId are boxed Integers that stay null when absent. toString prints every field for logging.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesItem implements Serializable {
    @SerializedName("cast")
    public String cast;
    @SerializedName("cover")
    public String cover;
    @SerializedName("director")
    public String director;
    @SerializedName("genre")
    public String genre;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public Integer num;
    @SerializedName("last_modified")
    public String lastModified;
    @SerializedName("plot")
    public String plot;
    /**
     * Declared as Object so Gson accepts any JSON type here: a string stays a String, a number
     * becomes a Double (5 turns into 5.0), and an object becomes a map, so readers must check the
     * runtime type.
     */
    @SerializedName("stream_type")
    public Object streamType;
    @SerializedName("rating")
    public String rating;
    /**
     * Unlike the other keys this one is camelCase, so the annotation must match the server's
     * spelling exactly or the field stays null.
     */
    @SerializedName("releaseDate")
    public String releaseDate;
    /**
     * Nullable Integer; XtreamApi.getSeriesInfo takes the id as a String, so callers convert it
     * first.
     */
    @SerializedName("series_id")
    public Integer seriesId;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[cast: ");
        builder.append(this.cast);
        builder.append(", cover: ");
        builder.append(this.cover);
        builder.append(", director: ");
        builder.append(this.director);
        builder.append(", genre: ");
        builder.append(this.genre);
        builder.append(", category_id: ");
        builder.append(this.categoryId);
        builder.append(", name: ");
        builder.append(this.name);
        builder.append(", num: ");
        builder.append(this.num);
        builder.append(", last_modified: ");
        builder.append(this.lastModified);
        builder.append(", plot: ");
        builder.append(this.plot);
        builder.append(", stream_type: ");
        builder.append(this.streamType);
        builder.append(", rating: ");
        builder.append(this.rating);
        builder.append(", releaseDate: ");
        builder.append(this.releaseDate);
        builder.append(", series_id: ");
        builder.append(this.seriesId);
        builder.append("]");
        return builder.toString();
    }
}
