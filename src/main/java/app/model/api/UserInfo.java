package app.model.api;

import f.f.d.u.b;

import java.io.Serializable;
import java.util.List;

/**
 * expDate is typed Object, so any value shape fits. auth is boxed and may be null, and
 * allowedOutputFormats starts null.
 */
public class UserInfo implements Serializable {

    @b("active_cons")
    public String activeCons;
    @b("allowed_output_formats")
    public List<String> allowedOutputFormats = null;
    @b("auth")
    public Integer auth;
    @b("created_at")
    public String createdAt;
    @b("exp_date")
    public Object expDate;
    @b("is_trial")
    public String isTrial;
    @b("max_connections")
    public String maxConnections;
    @b("password")
    public String password;
    @b("status")
    public String status;
    @b("username")
    public String username;
}
