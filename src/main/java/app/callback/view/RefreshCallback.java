package app.callback.view;

import app.callback.BaseCallback;
import f.f.d.i_2;

public interface RefreshCallback extends BaseCallback {
    void onRefresh();
    /**
     * Only onSync takes an argument, an i_2 value; onRefresh takes none.
     */
    void onSync(i_2 data);

}
