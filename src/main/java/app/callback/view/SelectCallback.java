package app.callback.view;

import app.callback.BaseCallback;
import app.model.data.PanelInfo;

public interface SelectCallback extends BaseCallback {
    void onHide();
    /**
     * Passes the chosen PanelInfo together with a separate string key.
     */
    void onSelect(PanelInfo panelInfo, String key);
}
