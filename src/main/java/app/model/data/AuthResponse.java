package app.model.data;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * These ServerInfo and UserInfo are the same-package classes. Either field may be null.
 */
public class AuthResponse implements Serializable {
    @b("server_info")
    public ServerInfo serverInfo;
    @b("user_info")
    public UserInfo userInfo;
}
