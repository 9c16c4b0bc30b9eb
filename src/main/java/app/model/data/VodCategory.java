/*
 * Gson model for one VOD category, holding the category_id string that VodStream also carries and
 * the category's display name.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VodCategory implements Serializable {
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("category_name")
    public String categoryName;

    @Override
    public String toString() {
        return new StringBuilder("[category_id: ").append(this.categoryId).append(", category_name: ").append(this.categoryName).append("]").toString();
    }
}
