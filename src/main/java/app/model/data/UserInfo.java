package app.model.data;

import f.f.d.u.b;

import java.io.Serializable;
import java.util.List;

/**
 * auth is the only numeric field. Counts such as maxConnections and activeConnections are Strings
 * and need parsing before comparison.
 */
public class UserInfo implements Serializable {
    @b("active_cons")
    public String activeConnections;
    /**
     * This list starts null rather than empty, so iterate only after a null check.
     */
    @b("allowed_output_formats")
    public List<String> allowedOutputFormats = null;
    @b("auth")
    public Integer auth;
    @b("created_at")
    public String createdAt;
    @b("exp_date")
    public String expDate;
    @b("is_trial")
    public String isTrial;
    @b("max_connections")
    public String maxConnections;
    @b("message")
    public String message;
    @b("password")
    public String password;
    @b("status")
    public String status;
    @b("username")
    public String username;
}
