package app.mac.api;

import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.TvGuide;
import app.model.data.VodCategory;
import app.model.data.VodStream;
import app.mac.model.MacAccount;

import j.h0;

import java.util.List;

import m.d_2;
import m.l0.e_2;
import m.l0.q;
import m.l0.u;

/**
 * Every method here except getMacAccounts targets /apix.php, and the act value the caller passes
 * is the only thing telling them apart. A mismatched act returns a body that may not fit the
 * declared type.
 */
public interface MacApi {
    @e_2("/apix.php")
    d_2<List<Category>> getLiveCategories(@q("mac") String mac, @q("act") String action);

    /**
     * Unlike the rest, this call has no fixed path.
     */
    @e_2
    d_2<h0> downloadPlaylist(@u String url);

    @e_2("/apix.php")
    d_2<TvGuide> getEpg(@q("mac") String mac, @q("act") String action);

    @e_2("/apix.php")
    d_2<List<SeriesCategory>> getSeriesCategories(@q("mac") String mac, @q("act") String action);

    /**
     * ids is boxed, so callers may pass null. The reply stays a raw String.
     */
    @e_2("/apix.php")
    d_2<String> getStreamUrls(@q("mac") String mac, @q("act") String action, @q("ids") Integer ids);

    /**
     * This call uses a separate script and takes only the mac, with no act.
     */
    @e_2("/ApiAzaMac.php")
    d_2<List<MacAccount>> getMacAccounts(@q("mac") String mac);

    @e_2("/apix.php")
    d_2<List<VodStream>> getVodStreams(@q("mac") String mac, @q("act") String action);

    @e_2("/apix.php")
    d_2<List<SeriesItem>> getSeries(@q("mac") String mac, @q("act") String action);

    @e_2("/apix.php")
    d_2<List<LiveStream>> getLiveStreams(@q("mac") String mac, @q("act") String action);

    @e_2("/apix.php")
    d_2<List<VodCategory>> getVodCategories(@q("mac") String mac, @q("act") String action);
}
