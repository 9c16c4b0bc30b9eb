/*
 * Gson target for the panel response, where available_channels becomes a map of LiveStreamItem
 * keyed by the JSON object's keys. The category, server and user types are imported from
 * app.model.api, not the same-named classes in this package.
 */
package app.model.data;

import app.model.api.CategoryResponse;
import app.model.api.LiveStreamItem;
import app.model.api.ServerInfo;
import app.model.api.UserInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class PanelInfo implements Serializable {
    @SerializedName("available_channels")
    public Map<String, LiveStreamItem> availableChannels;
    @SerializedName("categories")
    public CategoryResponse categories;
    @SerializedName("server_info")
    public ServerInfo serverInfo;
    @SerializedName("user_info")
    public UserInfo userInfo;
}
