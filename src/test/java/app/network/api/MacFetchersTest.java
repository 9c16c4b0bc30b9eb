/*
 * Calls the MAC-address fetchers against a PanelServer started by LoginFixture, with each test
 * issuing a fetch and then running the main looper until a callback arrives. recorder implements
 * any callback interface as a dynamic proxy that appends each call's method name and first
 * argument to calls, and await searches that list. Tests clear calls between fetches so that an
 * earlier result can't satisfy a later wait. setUp stores the server's port under server_port
 * before any fetch so that the requests reach the test server.
 */
package app.network.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.list.CategoryListCallback;
import app.callback.list.ListLoadCallback;
import app.callback.list.SyncCallback;
import app.model.data.Category;
import app.model.data.LiveStream;
import app.model.data.SeriesCategory;
import app.model.data.SeriesItem;
import app.model.data.TvGuide;
import app.model.data.VodCategory;
import app.model.data.VodStream;

import com.lanmetro.wireiptv2.view.activity.DashboardActivity;
import com.lanmetro.wireiptv2.view.activity.StartupActivity;
import com.lanmetro.wireiptv2.view.activity.StreamUpdateActivity;

import stubs.panel.PanelData;
import testsupport.LoginFixture;
import testsupport.Screens;

/** The MAC-address fetchers, called as their callers call them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MacFetchersTest {
    private LoginFixture fixture;
    private Context context;
    /**
     * The fixture's account; its mac is the identifier every fetch in this class sends.
     */
    private PanelData.Account account;
    /** Calls received by the callback, as "method" followed by its argument. */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        fixture = LoginFixture.start();
        account = fixture.account();
        context = RuntimeEnvironment.getApplication();
        // The MAC calls go to AppConfig.getServerUrl() (panel.url) plus the stored server port.
        prefs().edit().putString("server_port", String.valueOf(fixture.panel.port())).commit();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
    }

    /** A callback of the given type that records each call. */
    private <T> T recorder(Class<T> type) {
        // The handler answers every interface method by returning null. It keeps only the first
        // argument, and a call without arguments is recorded with null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(new Object[] {method.getName(), args == null ? null : args[0]});
            return null;
        }));
    }

    private Object await(String method) {
        // The wait ends when either the named method or onFinish has been recorded, so a fetch
        // that ends without the expected callback stops waiting early instead of running the full
        // 10 seconds. The result of idleUntil is ignored; the search below decides.
        Screens.idleUntil(() -> calls.stream().anyMatch(c -> c[0].equals(method) || c[0].equals("onFinish")), 10000);
        for (Object[] c : calls) {
            if (c[0].equals(method)) return c[1];
        }
        // Reached when the wait timed out or ended on onFinish alone; the message lists the
        // recorded method names in order to show what did arrive.
        throw new AssertionError("no " + method + " in " + names());
    }

    /**
     * Method names in call order, used both for failure messages and for the exact-sequence check
     * in the URL test.
     */
    private List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] c : calls) names.add(c[0]);
        return names;
    }

    @Test
    public void macAccountLookupStoresTheExpiryAndGoesOn() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The startup activity's own launch is drained here so that nextStarted below returns the
        // screen the MAC lookup leads to.
        shadowOf(startup).getNextStartedActivity();   // no saved login: LoginActivity
        new MacInfoFetcher(startup, startup).fetchMacInfo(account.mac);
        Intent next = Screens.nextStarted(startup, 10000);
        assertEquals(StreamUpdateActivity.class.getName(), next.getComponent().getClassName());
        // exp_date arrives as Unix seconds and is multiplied by 1000 for Date. The stored
        // preference must match the US-locale MMM dd, yyyy form exactly.
        String expected = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date(account.expDate() * 1000));
        assertEquals(expected, prefs().getString("exp_date", null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachListFetchDeliversTheStandInsLists() {
        // One recorder serves all six list fetches; the calls.clear before each fetch keeps the
        // waits apart.
        CategoryListCallback callback = recorder(CategoryListCallback.class);
        StreamListFetcher fetcher = new StreamListFetcher(context, callback);
        PanelData data = fixture.panel.data();

        fetcher.fetchLiveStreamCategories(account.mac);
        // Only the first category's name and the count are compared, so the received list must
        // keep PanelData's order.
        List<Category> live = (List<Category>) await("onLiveStreamCategoryReceived");
        assertEquals(data.liveCategories().get(0).name, live.get(0).categoryName);
        assertEquals(data.liveCategories().size(), live.size());

        calls.clear();
        fetcher.fetchLiveStreams(account.mac);
        List<LiveStream> streams = (List<LiveStream>) await("onLiveStreamReceived");
        assertEquals(data.liveStreams().size(), streams.size());
        // The int id is boxed so that assertEquals compares it with the model's Integer streamId
        // as two objects.
        assertEquals(Integer.valueOf(data.liveStreams().get(0).id), streams.get(0).streamId);

        calls.clear();
        fetcher.fetchVodStreamCategories(account.mac);
        assertEquals(data.vodCategories().size(), ((List<VodCategory>) await("onVodStreamCategoryReceived")).size());

        calls.clear();
        fetcher.fetchVodStreams(account.mac);
        List<VodStream> movies = (List<VodStream>) await("onVodStreamReceived");
        assertEquals(data.movies().get(0).name, movies.get(0).name);

        calls.clear();
        fetcher.fetchSeriesStreamCategories(account.mac);
        assertEquals(data.seriesCategories().size(), ((List<SeriesCategory>) await("onSeriesStreamCategoryReceived")).size());

        calls.clear();
        fetcher.fetchSeriesStreams(account.mac);
        List<SeriesItem> series = (List<SeriesItem>) await("onSeriesStreamReceived");
        assertEquals(data.series().get(0).name, series.get(0).name);

        calls.clear();
        // A separate fetcher with a ListLoadCallback; its fetchSeriesStreams is expected to
        // deliver the TV guide, whose program count must equal PanelData's programmeCount.
        new SeriesStreamsFetcher(context, recorder(ListLoadCallback.class)).fetchSeriesStreams(account.mac);
        TvGuide guide = (TvGuide) await("onXmlTvProgramReceived");
        assertEquals(data.programmeCount(), guide.programs.size());
    }

    @Test
    public void macChainStoresTheListsThroughStreamUpdateHandlers() {
        // A first full run to the dashboard leaves the login stored. The three tables are then
        // emptied so that the counts checked below come only from the MAC chain.
        StreamUpdateActivity update = (StreamUpdateActivity) Screens.launch(fixture.login());
        assertEquals(DashboardActivity.class.getName(), Screens.nextStarted(update, 30000).getComponent().getClassName());
        update.liveStreamDbHelper.clearAllEntries();
        update.vodStreamDatabase.clearAllEntries();
        update.seriesStreamDatabase.clearAllEntries();
        // The MAC branch as StreamUpdateActivity.onCreate sets it up when isLoggedInCheckDone holds.
        prefs().edit().putString("macaddress", account.mac).commit();
        update.macAddress = account.mac;
        update.isLoggedInCheckDone = true;
        // The activity is given to both fetchers for both constructor arguments, so each reply
        // goes through the activity's own handlers. A single fetchLiveStreamCategories call then
        // has to lead through all seven requests.
        update.streamListFetcher = new StreamListFetcher(update, update);
        update.seriesStreamsFetcher = new SeriesStreamsFetcher(update, update);
        update.streamListFetcher.fetchLiveStreamCategories(account.mac);
        assertEquals(DashboardActivity.class.getName(), Screens.nextStarted(update, 30000).getComponent().getClassName());
        PanelData data = fixture.panel.data();
        assertEquals(data.liveStreams().size(), update.liveStreamDbHelper.getAllLiveStreamCount());
        assertEquals(data.movies().size(), update.vodStreamDatabase.getAllVodStreamCount());
        assertEquals(data.series().size(), update.seriesStreamDatabase.getAllSeriesStreamCount());
        List<String> macCalls = new ArrayList<>();
        // Keeps only /apix.php request lines and takes the text after the last space as the
        // action. The list must match exactly, so a missing, repeated or reordered request fails.
        for (String r : fixture.panel.requests()) {
            if (r.startsWith("GET /apix.php")) macCalls.add(r.substring(r.lastIndexOf(' ') + 1));
        }
        assertEquals(List.of("lc", "gls", "lvc", "gvs", "lsc", "gss", "epg"), macCalls);
    }

    @Test
    public void playUrlFetchReturnsTheUrlAndAnUnknownMacFails() {
        int id = fixture.panel.data().liveStreams().get(0).id;
        new StreamUrlFetcher(context, recorder(SyncCallback.class)).fetchStreamPlayUrl(account.mac, id);
        String url = (String) await("onStreamUrlReceived");
        // trim lets surrounding whitespace in the received URL pass. The expected form is the base
        // URL, then /live/, user, password, and the stream id with .ts.
        assertEquals(fixture.panel.baseUrl() + "/live/" + account.username + "/" + account.password + "/" + id + ".ts", url.trim());

        calls.clear();
        // A MAC the panel data has no account for. The exact name list requires the failure
        // callback, then onError, then onFinish, with no onStreamUrlReceived among them.
        new StreamUrlFetcher(context, recorder(SyncCallback.class)).fetchStreamPlayUrl("00ffee000000", id);
        await("onStreamUrlReceiveFailed");
        assertEquals(List.of("onStreamUrlReceiveFailed", "onError", "onFinish"), names());
    }
}
