package app.model.data;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * streamId and num are boxed Integer, unlike VodItem.id, which is a String. Convert one side
 * before comparing the two.
 */
public class VodStream implements Serializable {
    @b("added")
    public String added;
    @b("category_id")
    public String categoryId;
    @b("container_extension")
    public String containerExtension;
    @b("custom_sid")
    public String customSid;
    @b("direct_source")
    public String directSource;
    @b("name")
    public String name;
    @b("num")
    public Integer num;
    /**
     * This field is declared Object, so callers must check its runtime type before use.
     */
    @b("series_no")
    public Object seriesNo;
    @b("stream_icon")
    public String streamIcon;
    @b("stream_id")
    public Integer streamId;
    @b("stream_type")
    public String streamType;

    /**
     * The label "mSeriesNo" differs from the key "series_no". Anything reading this text must
     * match the label.
     */
    @Override
    public String toString() {
        StringBuilder builder = f.b.a.a.a.r("[added: ");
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
