/*
 * Declares Retrofit endpoints for a username and password panel, where each call is a form-encoded
 * POST carrying the credentials as body fields. Most methods post to one player path and differ
 * only in the action field, so the action a caller passes must match the response type of the
 * method it calls. A mismatch can make conversion fail. The caller also supplies a Content-Type
 * value, which replaces the form type Retrofit would set on the body. A malformed value throws
 * IllegalArgumentException. Retrofit leaves out null field values rather than sending them.
 */
package app.xtream.api;

import app.model.data.AuthResponse;
import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.PanelInfo;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.TvGuide;
import app.model.data.VodCategory;
import app.model.data.VodDetail;
import app.model.data.VodStream;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface XtreamApi {
    /**
     * Returns XML parsed into TvGuide, so this call needs an XML converter while the other methods
     * need a JSON one.
     */
    @FormUrlEncoded
    @POST("/xmltv.php")
    Call<TvGuide> getXmltv(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("/player_api.php")
    Call<List<LiveStream>> getLiveStreams(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * Sends only the credentials and no action; the reply is parsed as AuthResponse, with its
     * server and user info.
     */
    @FormUrlEncoded
    @POST("/player_api.php")
    Call<AuthResponse> getAccountInfo(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("/player_api.php")
    Call<List<VodCategory>> getVodCategories(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("/player_api.php")
    Call<List<Category>> getLiveCategories(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("/player_api.php")
    Call<List<VodStream>> getVodStreams(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("/player_api.php")
    Call<List<SeriesItem>> getSeries(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("/player_api.php")
    Call<List<SeriesCategory>> getSeriesCategories(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * Uses a different path from the other methods and sends no action field.
     */
    @FormUrlEncoded
    @POST("/panel_api.php")
    Call<PanelInfo> getPanelInfo(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password);

    /**
     * vod_id is a primitive int, so a null Integer passed here throws NullPointerException before
     * the request is built.
     */
    @FormUrlEncoded
    @POST("/player_api.php")
    Call<VodDetail> getVodInfo(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action, @Field("vod_id") int vodId);

    /**
     * Returned as an untyped JsonElement, so the caller walks the tree itself; series_id is sent
     * as a String, e.g. a seriesId of 42 must become "42".
     */
    @FormUrlEncoded
    @POST("/player_api.php")
    Call<JsonElement> getSeriesInfo(@Header("Content-Type") String contentType, @Field("username") String username, @Field("password") String password, @Field("action") String action, @Field("series_id") String seriesId);
}
