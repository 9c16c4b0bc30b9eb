/*
 * Maps account details from JSON: credentials, status, connection counts and allowed output
 * formats. Counts such as max_connections stay strings, while auth is a nullable Integer.
 */
package app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    @SerializedName("active_cons")
    public String activeCons;
    @SerializedName("allowed_output_formats")
    public List<String> allowedOutputFormats = null;
    @SerializedName("auth")
    public Integer auth;
    @SerializedName("created_at")
    public String createdAt;
    /**
     * Declared Object so any JSON type is accepted for the expiry; its runtime type depends on
     * what the server sends.
     */
    @SerializedName("exp_date")
    public Object expDate;
    @SerializedName("is_trial")
    public String isTrial;
    @SerializedName("max_connections")
    public String maxConnections;
    @SerializedName("password")
    public String password;
    @SerializedName("status")
    public String status;
    @SerializedName("username")
    public String username;
}
