package app.callback.view;

import app.callback.BaseCallback;
import app.model.data.AuthResponse;

/**
 * Adds onLoginInfoReceiveFailed and onLoginInfoReceived to the shared hooks, and onLoginInfoReceived receives an AuthResponse.
 */
public interface ViewCallback extends BaseCallback {
    void onLoginInfoReceiveFailed();
    void onLoginInfoReceived(AuthResponse info);
}
