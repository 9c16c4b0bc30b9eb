/*
 * Common lifecycle hooks shared by every callback interface: ready, finish and error with a
 * message.
 */
package app.callback;

public interface BaseCallback {
    void onReady();
    void onFinish();
    void onError(String msg);
}
