/*
 * Serializable public-field record of a category with a numeric id, a string category id, a name,
 * a title and a parent id.
 */
package app.model;

import java.io.Serializable;

public class Category implements Serializable {

    public int id;
    public String categoryId;
    public String categoryName;
    public String categoryTitle;
    public int parentId;

    public Category() {}

    /**
     * The title field is not included in this string.
     */
    @Override
    public String toString() {
        return "mId=" + id + ", mCategoryId=" + categoryId + ", mCategoryName=" + categoryName + ", mParentId=" + parentId;
    }
}
