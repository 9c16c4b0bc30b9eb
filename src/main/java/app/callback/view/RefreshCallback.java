package app.callback.view;

import app.callback.BaseCallback;
import com.google.gson.JsonElement;

public interface RefreshCallback extends BaseCallback {
    void onRefresh();
    /**
     * Only onSync takes an argument, a JsonElement; onRefresh takes none.
     */
    void onSync(JsonElement data);

}
