/*
 * Links a user detail and a category id to an integer status, with its own id.
 */
package app.model;

public class UserStatus {

    public int id;
    public int status;
    public String categoryId;
    public String userDetail;

    public UserStatus() {}

    @Override
    public String toString() {
        return "mId=" + id + ", mStatus=" + status + ", mCategoryId=" + categoryId + ", mUserDetail=" + userDetail;
    }

}
