/*
 * Reports the XMLTV guide load: a TvGuide on success, no argument on failure.
 */
package app.callback.list;

import app.callback.BaseCallback;
import app.model.data.TvGuide;

public interface ListLoadCallback extends BaseCallback {
    void onXmlTvProgramReceiveFailed();
    void onXmlTvProgramReceived(TvGuide tvGuide);
}
