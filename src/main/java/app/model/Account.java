/*
 * Holds an account as public fields: an integer id, a user detail string and a password string.
 */
package app.model;

@SuppressWarnings("WeakerAccess")
public class Account {

    public int id;
    public String userDetail;
    public String userPassword;

    public Account() {
    }

    @Override
    public String toString() {
        return "mId=" + id + ", mUserDetail=" + userDetail + ", mUserPassword=" + userPassword;
    }

}
