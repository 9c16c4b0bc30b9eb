package app.callback.list;

import app.callback.BaseCallback;

public interface SyncCallback extends BaseCallback {
     void onDone();
     /**
      * Carries its own error text, alongside onError inherited from BaseCallback.
      */
     void onFailed(String error);
}
