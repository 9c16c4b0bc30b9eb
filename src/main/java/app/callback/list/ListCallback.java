/*
 * Adds one hook, for a failed MAC info lookup, to the shared lifecycle hooks.
 */
package app.callback.list;

import app.callback.BaseCallback;

public interface ListCallback extends BaseCallback {
    void onGetMacInfoFailed();
}
