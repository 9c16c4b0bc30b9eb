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

import f.f.d.i_2;

import java.util.List;

import m.l0.b;
import m.l0.d_2;
import m.l0.h_2;
import m.l0.l_2;

/**
 * Every call sends the username and password again, plus a Content-Type value the caller chooses.
 * Nothing here keeps a session. Most calls share /player_api.php and differ only by the action
 * value.
 */
public interface XtreamApi {
    /**
     * This call uses /xmltv.php instead of player_api and maps the reply to TvGuide.
     */
    @d_2
    @l_2("/xmltv.php")
    m.d_2<TvGuide> getXmltv(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password);

    @d_2
    @l_2("/player_api.php")
    m.d_2<List<LiveStream>> getLiveStreams(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action);

    /**
     * There is no action field, so only the credentials select this reply.
     */
    @d_2
    @l_2("/player_api.php")
    m.d_2<AuthResponse> getAccountInfo(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password);

    @d_2
    @l_2("/player_api.php")
    m.d_2<List<VodCategory>> getVodCategories(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action);

    @d_2
    @l_2("/player_api.php")
    m.d_2<List<Category>> getLiveCategories(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action);

    @d_2
    @l_2("/player_api.php")
    m.d_2<List<VodStream>> getVodStreams(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action);

    @d_2
    @l_2("/player_api.php")
    m.d_2<List<SeriesItem>> getSeries(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action);

    @d_2
    @l_2("/player_api.php")
    m.d_2<List<SeriesCategory>> getSeriesCategories(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action);

    /**
     * This call uses the separate /panel_api.php script, again without an action field.
     */
    @d_2
    @l_2("/panel_api.php")
    m.d_2<PanelInfo> getPanelInfo(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password);

    /**
     * vodId is a primitive int, so it can never be null, unlike the String seriesId below.
     */
    @d_2
    @l_2("/player_api.php")
    m.d_2<VodDetail> getVodInfo(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action, @b("vod_id") int vodId);

    /**
     * The reply is not mapped onto one of the app.model.data classes.
     */
    @d_2
    @l_2("/player_api.php")
    m.d_2<i_2> getSeriesInfo(@h_2("Content-Type") String contentType, @b("username") String username, @b("password") String password, @b("action") String action, @b("series_id") String seriesId);
}
