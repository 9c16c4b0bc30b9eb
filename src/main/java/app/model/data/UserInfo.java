/*
 * Gson model for the user_info object describing an account's login, status, expiry and connection
 * limits. Apart from the Integer auth flag and the list of output formats, every value is a
 * String, so numeric or yes/no values need parsing by the caller.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    @SerializedName("active_cons")
    public String activeConnections;
    /**
     * The explicit null matches the default; Gson sets the list only when the key is present.
     */
    @SerializedName("allowed_output_formats")
    public List<String> allowedOutputFormats = null;
    @SerializedName("auth")
    public Integer auth;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("exp_date")
    public String expDate;
    @SerializedName("is_trial")
    public String isTrial;
    @SerializedName("max_connections")
    public String maxConnections;
    @SerializedName("message")
    public String message;
    @SerializedName("password")
    public String password;
    @SerializedName("status")
    public String status;
    @SerializedName("username")
    public String username;
}
