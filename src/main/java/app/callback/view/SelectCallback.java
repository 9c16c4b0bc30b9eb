/*
 * On success it gives a PanelInfo with a string key; the failure hook has no arguments.
 */
package app.callback.view;

import app.callback.BaseCallback;
import app.model.data.PanelInfo;

public interface SelectCallback extends BaseCallback {
    void onPanelInfoReceiveFailed();
    void onPanelInfoReceived(PanelInfo panelInfo, String key);
}
