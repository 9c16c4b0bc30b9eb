package app.model.data;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * This class has the same keys and types as SeriesCategory and VodCategory but is a distinct
 * class. A list of one cannot be assigned to the others.
 */
public class Category implements Serializable {
    @b("category_id")
    public String categoryId;
    @b("category_name")
    public String categoryName;

    @Override
    public String toString() {
        return f.b.a.a.a.o(f.b.a.a.a.r("[category_id: ").append(this.categoryId).append(", category_name: "), this.categoryName, "]");
    }
}
