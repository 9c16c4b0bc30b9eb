/*
 * Gson target for the account-info response, splitting the body into its server_info and user_info
 * objects.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthResponse implements Serializable {
    @SerializedName("server_info")
    public ServerInfo serverInfo;
    @SerializedName("user_info")
    public UserInfo userInfo;
}
