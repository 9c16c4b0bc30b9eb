package app.callback.view;

import app.callback.BaseCallback;
import com.google.gson.JsonElement;

public interface RefreshCallback extends BaseCallback {
    void onSeriesInfoReceiveFailed();
    /**
     * Only onSeriesInfoReceived takes an argument, a JsonElement; onSeriesInfoReceiveFailed takes none.
     */
    void onSeriesInfoReceived(JsonElement data);

}
