/*
 * Describes one playable item with a string id, a season number, a title and a container
 * extension. It is filled either by Gson from the annotated keys or through setters that assign
 * without validation. toString prints all fields on one line for logging.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VodItem implements Serializable {
    @SerializedName("added")
    public String added;
    @SerializedName("container_extension")
    public String containerExtension;
    @SerializedName("custom_sid")
    public String customSid;
    @SerializedName("direct_source")
    public String directSource;
    /**
     * A String here, unlike the Integer streamId of VodStream; converting between the two is left
     * to the caller.
     */
    @SerializedName("id")
    public String id;
    /**
     * Boxed, so an item with no season key keeps null rather than 0.
     */
    @SerializedName("season")
    public Integer season;
    @SerializedName("title")
    public String title;

    public void setAdded(String added) {
        this.added = added;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public void setCustomSid(String customSid) {
        this.customSid = customSid;
    }

    public void setDirectSource(String directSource) {
        this.directSource = directSource;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the value as given; null and negative values are not rejected.
     */
    public void setSeason(Integer season) {
        this.season = season;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return new StringBuilder("[added: ").append(this.added).append(", custom_sid: ").append(this.customSid).append(", direct_source: ").append(this.directSource).append(", container_extension: ").append(this.containerExtension).append(", id: ").append(this.id).append(", season: ").append(this.season).append(", title: ").append(this.title).append("]").toString();
    }
}
