package app.model.data;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * This class holds the same keys as Category and VodCategory. It is kept separate so each list has
 * its own element type.
 */
public class SeriesCategory implements Serializable {
    @b("category_id")
    public String categoryId;
    @b("category_name")
    public String categoryName;

    @Override
    public String toString() {
        return f.b.a.a.a.o(f.b.a.a.a.r("[category_id: ").append(this.categoryId).append(", category_name: "), this.categoryName, "]");
    }
}
