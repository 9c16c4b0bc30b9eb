package app.model.api;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * port is kept as a String; parse it before any numeric use.
 */
public class ServerInfo implements Serializable {
    @b("port")
    public String port;
    @b("url")
    public String url;
}
