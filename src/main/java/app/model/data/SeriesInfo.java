/*
 * Describes one season entry with its air date, cover images, episode count and overview text. It
 * can be filled by Gson from the annotated JSON keys or field by field through the setters; both
 * routes write the same public fields. Numeric values are boxed, so a key absent from the JSON
 * stays null instead of 0.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesInfo implements Serializable {
    @SerializedName("air_date")
    public String airDate;
    @SerializedName("cover")
    public String cover;
    @SerializedName("cover_big")
    public String coverBig;
    @SerializedName("episode_count")
    public Integer episodeCount;
    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
    @SerializedName("overview")
    public String overview;
    /**
     * Nullable Integer; a season missing from the JSON reads as null, so callers comparing or
     * sorting by it must handle that case.
     */
    @SerializedName("season_number")
    public Integer seasonNumber;

    /**
     * Each setter is a bare assignment with no null or format check, so any string, including an
     * empty one, is stored unchanged.
     */
    public void setAirDate(String airDate) {
        this.airDate = airDate;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverBig(String coverBig) {
        this.coverBig = coverBig;
    }

    /**
     * Accepts null as well as negative counts, since nothing here validates the value.
     */
    public void setEpisodeCount(Integer episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    /**
     * Builds a single bracketed line for logging and reads fields only, so calling it never
     * changes state.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[air_date: ");
        builder.append(this.airDate);
        builder.append(", cover: ");
        builder.append(this.cover);
        builder.append(", cover_big: ");
        builder.append(this.coverBig);
        builder.append(", episode_count: ");
        builder.append(this.episodeCount);
        builder.append(", id: ");
        builder.append(this.id);
        builder.append(", season: ");
        builder.append(this.seasonNumber);
        builder.append(", name: ");
        builder.append(this.name);
        builder.append(", overview: ");
        builder.append(this.overview);
        builder.append(", season_number: ");
        builder.append(this.seasonNumber);
        builder.append("]");
        return builder.toString();
    }
}
