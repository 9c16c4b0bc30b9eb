package app.model.api;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * parentId is boxed and may be null; check before unboxing.
 */
public class LiveCategory implements Serializable {
    @b("category_id")
    public String categoryId;

    @b("category_name")
    public String categoryName;

    @b("parent_id")
    public Integer parentId;
}
