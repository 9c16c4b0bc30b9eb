/*
 * Maps one movie category from JSON: string id and name, plus a boxed parent id that can be null.
 */
package app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieCategory implements Serializable {
    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("category_name")
    public String categoryName;

    @SerializedName("parent_id")
    public Integer parentId;
}
