package app.model.data;

import f.f.d.u.b;

import java.io.Serializable;

public class VodCategory implements Serializable {
    @b("category_id")
    public String categoryId;
    @b("category_name")
    public String categoryName;

    /**
     * This format matches Category and SeriesCategory, so the output alone does not tell the three
     * apart.
     */
    @Override
    public String toString() {
        return f.b.a.a.a.o(f.b.a.a.a.r("[category_id: ").append(this.categoryId).append(", category_name: "), this.categoryName, "]");
    }
}
