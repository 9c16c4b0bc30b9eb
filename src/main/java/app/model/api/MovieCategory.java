package app.model.api;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * parentId is an Integer, not int, so it can be null.
 */
public class MovieCategory implements Serializable {
    @b("category_id")
    public String categoryId;

    @b("category_name")
    public String categoryName;

    @b("parent_id")
    public Integer parentId;
}
