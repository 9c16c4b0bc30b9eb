/*
 * Holds the sync state of one category: its name, id, an update date kept as text, an integer
 * state code and an auto id.
 */
package app.model;

@SuppressWarnings("WeakerAccess")
public class SyncState {

    public String category;
    public String categoryId;
    public String updateDate;
    /**
     * Only an int is stored here; its meaning is up to the code that writes it.
     */
    public int state;
    public int autoId;

    public SyncState() {}

    @Override
    public String toString() {
        return "mCategory=" + category +
                ", mCategoryId=" + categoryId +
                ", mUpdateDate=" + updateDate +
                ", mState=" + state +
                ", mAutoId=" + autoId;
    }

}
