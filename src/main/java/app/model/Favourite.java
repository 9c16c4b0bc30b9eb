/*
 * One row of iptv_favourites; FavouritesDatabase fills id, type, streamId and categoryId by column
 * position.
 */
package app.model;

public class Favourite {

    public String categoryId;
    public int id;
    public int streamId;
    public String type;

    public Favourite() {}

    @Override
    public String toString() {
        return "mCategoryID=" + categoryId + ", mId=" + id + ", mStreamId=" + streamId + ", mType=" + type;
    }
}
