/*
 * Declares the Retrofit GET endpoints that fetch live, VOD and series catalogs, a programme guide,
 * stream URLs and account entries, each keyed by a device MAC address. Most methods share one path
 * and differ only in the act value and the type the body is converted into, so the action a caller
 * passes must match the method it calls. A leading slash in each path resolves against the host
 * root of the base URL, not its path.
 */
package app.mac.api;

import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.TvGuide;
import app.model.data.VodCategory;
import app.model.data.VodStream;
import app.mac.model.MacAccount;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MacApi {
    @GET("/apix.php")
    Call<List<Category>> getLiveCategories(@Query("mac") String mac, @Query("act") String action);

    /**
     * Has no fixed path: the full URL is given per call, and the raw body is returned so the
     * caller reads the playlist bytes itself.
     */
    @GET
    Call<ResponseBody> downloadPlaylist(@Url String url);

    /**
     * TvGuide is mapped with Simple XML annotations, so this response is usable only through an
     * XML-capable converter.
     */
    @GET("/apix.php")
    Call<TvGuide> getEpg(@Query("mac") String mac, @Query("act") String action);

    @GET("/apix.php")
    Call<List<SeriesCategory>> getSeriesCategories(@Query("mac") String mac, @Query("act") String action);

    @GET("/apix.php")
    Call<String> getStreamUrls(@Query("mac") String mac, @Query("act") String action, @Query("ids") Integer ids);

    @GET("/ApiAzaMac.php")
    Call<List<MacAccount>> getMacAccounts(@Query("mac") String mac);

    @GET("/apix.php")
    Call<List<VodStream>> getVodStreams(@Query("mac") String mac, @Query("act") String action);

    @GET("/apix.php")
    Call<List<SeriesItem>> getSeries(@Query("mac") String mac, @Query("act") String action);

    @GET("/apix.php")
    Call<List<LiveStream>> getLiveStreams(@Query("mac") String mac, @Query("act") String action);

    @GET("/apix.php")
    Call<List<VodCategory>> getVodCategories(@Query("mac") String mac, @Query("act") String action);
}
