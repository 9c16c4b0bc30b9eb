/*
 * Gson model for one entry of a VOD list, returned by either API interface. It carries the numeric
 * stream id, the category_id matching a VodCategory, the container extension and an icon URL.
 * Numeric keys are boxed and stay null when absent. toString prints every field for logging, with
 * seriesNo labelled mSeriesNo.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VodStream implements Serializable {
    @SerializedName("added")
    public String added;
    @SerializedName("category_id")
    public String categoryId;
    /**
     * Taken as sent, for example mp4 or mkv; no default is applied when the key is missing.
     */
    @SerializedName("container_extension")
    public String containerExtension;
    @SerializedName("custom_sid")
    public String customSid;
    @SerializedName("direct_source")
    public String directSource;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public Integer num;
    /**
     * Declared as Object so Gson accepts any JSON type: strings stay String, numbers become Double
     * (3 reads as 3.0), and null stays null.
     */
    @SerializedName("series_no")
    public Object seriesNo;
    @SerializedName("stream_icon")
    public String streamIcon;
    /**
     * Nullable Integer; XtreamApi.getVodInfo takes a primitive int, so a null here throws
     * NullPointerException on unboxing when passed there.
     */
    @SerializedName("stream_id")
    public Integer streamId;
    @SerializedName("stream_type")
    public String streamType;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[added: ");
        builder.append(this.added);
        builder.append(", custom_sid: ");
        builder.append(this.customSid);
        builder.append(", direct_source: ");
        builder.append(this.directSource);
        builder.append(", container_extension: ");
        builder.append(this.containerExtension);
        builder.append(", category_id: ");
        builder.append(this.categoryId);
        builder.append(", name: ");
        builder.append(this.name);
        builder.append(", num: ");
        builder.append(this.num);
        builder.append(", stream_icon: ");
        builder.append(this.streamIcon);
        builder.append(", stream_id: ");
        builder.append(this.streamId);
        builder.append(", stream_type: ");
        builder.append(this.streamType);
        builder.append(", mSeriesNo: ");
        builder.append(this.seriesNo);
        builder.append("]");
        return builder.toString();
    }
}
