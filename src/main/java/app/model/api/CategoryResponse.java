/*
 * Groups the live and movie category lists from one JSON reply; a list stays null when its key is
 * absent.
 */
package app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryResponse implements Serializable {
    @SerializedName("live")
    public ArrayList<LiveCategory> liveCategories = null;
    @SerializedName("movie")
    public ArrayList<MovieCategory> movieCategories = null;
}
