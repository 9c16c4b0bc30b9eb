/*
 * Gson model for the server_info object; every value, ports and timestamps included, is kept as a
 * String, so callers parse numbers themselves and a missing key leaves null.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    @SerializedName("https_port")
    public String httpsPort;
    @SerializedName("time_now")
    public String timeNow;
    @SerializedName("port")
    public String port;
    @SerializedName("process")
    public String process;
    @SerializedName("rtmp_port")
    public String rtmpPort;
    @SerializedName("server_protocol")
    public String serverProtocol;
    @SerializedName("timestamp_now")
    public String timestampNow;
    @SerializedName("timezone")
    public String timezone;
    @SerializedName("url")
    public String url;
}
