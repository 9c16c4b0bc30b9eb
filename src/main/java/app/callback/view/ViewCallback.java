package app.callback.view;

import app.callback.BaseCallback;
import app.model.data.AuthResponse;

/**
 * Adds onShow and onBind to the shared hooks, and onBind receives an AuthResponse.
 */
public interface ViewCallback extends BaseCallback {
    void onShow();
    void onBind(AuthResponse info);
}
