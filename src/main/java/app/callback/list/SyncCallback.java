package app.callback.list;

import app.callback.BaseCallback;

public interface SyncCallback extends BaseCallback {
     void onStreamUrlReceiveFailed();
     /**
      * Carries the received stream address.
      */
     void onStreamUrlReceived(String url);
}
