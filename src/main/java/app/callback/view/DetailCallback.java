/*
 * Adds a failure hook for showing VOD info to the shared hooks.
 */
package app.callback.view;

import app.callback.BaseCallback;

public interface DetailCallback extends BaseCallback {
    void showVodInfoFailed();
}
