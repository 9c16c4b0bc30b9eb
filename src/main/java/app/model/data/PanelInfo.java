package app.model.data;

import app.model.api.CategoryResponse;
import app.model.api.LiveStreamItem;
import app.iptv.player.core.remote.api.ServerInfo;
import app.iptv.player.core.remote.api.UserInfo;

import f.f.d.u.b;

import java.io.Serializable;
import java.util.Map;

/**
 * serverInfo and userInfo use the app.iptv.player.core.remote.api types, not the same-package ones
 * AuthResponse holds.
 */
public class PanelInfo implements Serializable {
    @b("available_channels")
    public Map<String, LiveStreamItem> availableChannels;
    @b("categories")
    public CategoryResponse categories;
    @b("server_info")
    public ServerInfo serverInfo;
    @b("user_info")
    public UserInfo userInfo;
}
