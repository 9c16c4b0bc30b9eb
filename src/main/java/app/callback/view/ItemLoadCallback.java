/*
 * Delivers a parsed TvGuide on success; the failure hook passes nothing.
 */
package app.callback.view;

import app.callback.BaseCallback;
import app.model.data.TvGuide;

public interface ItemLoadCallback extends BaseCallback {
    void onXmlTvProgramReceiveFailed();
    void onXmlTvProgramReceived(TvGuide tvGuide);
}
