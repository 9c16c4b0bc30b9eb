/*
 * Gson wrapper that keeps only the info object of a VOD detail response, typed as MovieInfo from
 * app.model.api.
 */
package app.model.data;

import app.model.api.MovieInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VodDetail implements Serializable {
    @SerializedName("info")
    public MovieInfo info;
}
