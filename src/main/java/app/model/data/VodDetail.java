package app.model.data;

import app.model.api.MovieInfo;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * This class wraps a single MovieInfo under "info", and that field may be null.
 */
public class VodDetail implements Serializable {
    @b("info")
    public MovieInfo info;
}
