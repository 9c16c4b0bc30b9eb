package app.model.api;

import f.f.d.u.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both lists start as null; check each before iterating.
 */
public class CategoryResponse implements Serializable {
    @b("live")
    public ArrayList<LiveCategory> liveCategories = null;
    @b("movie")
    public ArrayList<MovieCategory> movieCategories = null;
}
