/*
 * Holds one playlist entry as public string fields that callers set directly, and renders them as
 * a single debug line.
 */
package app.playlist.m3u;

public class M3uItem {
    public String duration;
    public String id;
    public String name;
    public String logo;
    public String language;
    public String country;
    public String epgUrl;
    public String groupTitle;
    public String title;
    public String streamUrl;

    @Override
    public String toString() {
        return "ExM3UItem{" +
                "mDuration='" + duration + '\'' +
                ", mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                ", mLogo='" + logo + '\'' +
                ", mLanguage='" + language + '\'' +
                ", mCountry='" + country + '\'' +
                ", mEpgUrl='" + epgUrl + '\'' +
                ", mGroupTitle='" + groupTitle + '\'' +
                ", mTitle='" + title + '\'' +
                ", mStreamUrl='" + streamUrl + '\'' +
                ", mType='" + null + '\'' +
                ", mDLNAExtras='" + null + '\'' +
                '}';
    }
}
