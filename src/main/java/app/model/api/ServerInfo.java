/*
 * Maps a server's url and port from JSON, both kept as strings.
 */
package app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    @SerializedName("port")
    public String port;
    @SerializedName("url")
    public String url;
}
