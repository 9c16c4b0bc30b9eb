package app.model.data;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * Ports and timestamps are all Strings here. Parse them before doing arithmetic; Integer.parseInt
 * throws NumberFormatException on non-numeric text.
 */
public class ServerInfo implements Serializable {
    @b("https_port")
    public String httpsPort;
    @b("time_now")
    public String timeNow;
    @b("port")
    public String port;
    @b("process")
    public String process;
    @b("rtmp_port")
    public String rtmpPort;
    @b("server_protocol")
    public String serverProtocol;
    @b("timestamp_now")
    public String timestampNow;
    @b("timezone")
    public String timezone;
    @b("url")
    public String url;
}
