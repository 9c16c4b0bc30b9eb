/*
 * Gson model for one live category, pairing a category_id string (the same key LiveStream carries)
 * with its display name.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("category_name")
    public String categoryName;

    @Override
    public String toString() {
        return new StringBuilder("[category_id: ").append(this.categoryId).append(", category_name: ").append(this.categoryName).append("]").toString();
    }
}
