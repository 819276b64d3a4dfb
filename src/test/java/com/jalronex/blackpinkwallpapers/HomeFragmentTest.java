/*
 * Drives the home screen in Robolectric against a local wallpaper server built from a categories
 * file, running the main looper through StubServer until answers land. Each test builds
 * MainActivity and finds the category strip and the wallpaper grid. It checks what they show or
 * start: the first page, paging to the end, category and app-link taps, opening a wallpaper past
 * an ad slot, rebuilding the view, reload limits, and retries against a server that answers with
 * empty bodies. After each test the server is stopped.
 */
package com.jalronex.blackpinkwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.blackpinkwallpapers.adapters.AdapterWallpaper;
import com.jalronex.blackpinkwallpapers.ui.MainActivity;
import com.jalronex.blackpinkwallpapers.ui.WallPaperDetailsActivity;
import com.jalronex.blackpinkwallpapers.ui.WallpapersByCatActivity;
import com.jalronex.blackpinkwallpapers.utils.Constants;
import com.jalronex.blackpinkwallpapers.utils.DialogAsync;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Set only by start; tests that run their own server leave it null, which stopServer allows
     * for.
     */
    private WallpaperServer server;
    private MainActivity activity;
    private RecyclerView grid;

    private void start(String categoriesFile) throws Exception {
        // StubServer.start also points the wallpaper.server property at the new server, so it runs
        // before the activity that makes the requests is built.
        server = StubServer.start(categoriesFile);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.rv_home_wp);
    }

    private void startOnSecondPage() throws Exception {
        start("stubs/server/categories.txt");
        // Twelve items are ten wallpapers, an ad slot and the loading row. Scrolling to position
        // 11 brings page two, 1-11 to 1-20 and another ad slot, for 23.
        StubServer.waitForItems(grid, 12);
        grid.scrollToPosition(11);
        StubServer.waitForItems(grid, 23);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private String entries() {
        // The home fragment sits in the activity's content view, and StubServer reads its
        // arrayList field by reflection.
        return StubServer.entries(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void startShowsCategoriesAndFirstPageOfCategoryOne() throws Exception {
        start("stubs/server/categories.txt");
        StubServer.waitForItems(grid, 12);

        // The progress dialog was made for this activity and is no longer showing once the first
        // page is in.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAsync);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.rv_home_cat);
        assertEquals("Stage", ((TextView) categories.getChildAt(0)).getText().toString());
        // The fourth category is the one that opens an app link in the tap test, yet it shows its
        // name like any other.
        assertEquals("More apps", ((TextView) categories.getChildAt(3)).getText().toString());
        assertEquals("1-1, 1-2, 1-3, 1-4, 1-5, 1-6, 1-7, 1-8, 1-9, 1-10, ad slot", entries());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // Wallpaper cells take one span, while the ad slot at 10 and the loading row at 11 each
        // take two.
        assertEquals("1 2 2", spans.getSpanSize(9) + " " + spans.getSpanSize(10) + " " + spans.getSpanSize(11));
    }

    @Test
    public void scrollingLoadsEveryPageThenHidesTheFooterAndFabScrollsToTop() throws Exception {
        start("stubs/server/categories.txt");
        StubServer.waitForItems(grid, 12);
        View fab = activity.findViewById(R.id.fab);
        // The scroll-to-top button stays hidden until the grid has been scrolled.
        assertEquals(View.GONE, fab.getVisibility());

        grid.scrollToPosition(11);
        StubServer.waitForItems(grid, 23);
        grid.scrollToPosition(22);
        // Page three holds only 1-21 to 1-25: 22 entries plus these five plus the loading row make
        // 28.
        StubServer.waitForItems(grid, 28);
        assertTrue(entries().endsWith("1-20, ad slot, 1-21, 1-22, 1-23, 1-24, 1-25"));
        grid.scrollToPosition(27);
        // No more wallpapers come, so the loading row goes away and the count falls to the 27
        // entries.
        StubServer.waitForItems(grid, 27);
        assertFalse(((AdapterWallpaper) StubServer.adapter(grid)).isHeader(26));

        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // Two seconds of looper time let the scroll back run to its end before the first visible
        // position is read.
        StubServer.run(2000);
        assertEquals(0, ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void tappingCategoriesOpensTheCategoryOrTheAppLink() throws Exception {
        start("stubs/server/categories.txt");
        StubServer.waitForItems(grid, 12);
        RecyclerView categories = (RecyclerView) activity.findViewById(R.id.rv_home_cat);

        // Category 1 is an ordinary one: its id and name go to the category screen as the cid and
        // c_title extras.
        categories.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpapersByCatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2 Concert", intent.getStringExtra("cid") + " " + intent.getStringExtra("c_title"));

        categories.getChildAt(3).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        // The app-link category instead opens its URL with a view intent.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/apps", intent.getDataString());

        // With activity checking on, Robolectric treats an intent that no activity can handle as
        // unresolvable, so the link fails and the screen shows the connection toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        categories.getChildAt(3).performClick();
        assertEquals("Unable to Connect Try Again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheWallpaperAfterTheAdSlotOpensIt() throws Exception {
        startOnSecondPage();

        // Position 11 is the first cell after the ad slot at 10. The id check shows the position
        // passed on lands on 1-11 in Constants.arrayList.
        grid.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1-11", Constants.arrayList.get(intent.getIntExtra("position", -1)).getId());
    }

    @Test
    public void homeViewMadeAgainAfterScrollingStartsOverAndLeavingWhileLoadingIsSafe() throws Exception {
        startOnSecondPage();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching destroy and rebuild the fragment's view while keeping the
        // fragment itself.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // Looked up again because the old grid view was replaced.
        final RecyclerView madeAgain = (RecyclerView) activity.findViewById(R.id.rv_home_wp);
        StubServer.waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return madeAgain.getAdapter() != null;
            }
        });
        // The rebuilt grid begins again from the first page instead of keeping page two.
        assertTrue(entries().startsWith("1-1, 1-2,"));

        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView leftGrid = (RecyclerView) left.get().findViewById(R.id.rv_home_wp);
        // This second activity is destroyed before its first page can arrive. Waiting for that
        // page afterwards checks that the late answer fills the old grid without an exception.
        left.pause().stop().destroy();
        StubServer.waitForItems(leftGrid, 12);
    }

    @Test
    public void failedFirstPageOffersThreeReloadsThenGivesUp() throws Exception {
        File withoutCategoryOne = File.createTempFile("categories", ".txt");
        // A file with a single line for category 2, so the first page, which asks for category
        // one, fails and shows the reload button.
        Files.writeString(withoutCategoryOne.toPath(), "2|Concert|0||20\n");
        start(withoutCategoryOne.getPath());
        final View loadAgain = activity.findViewById(R.id.btnLoadAgain);
        BooleanSupplier loadAgainShown = new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return loadAgain.getVisibility() == View.VISIBLE;
            }
        };
        StubServer.waitUntil(loadAgainShown);
        assertEquals(activity.getString(R.string.error_fail_loading), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the reload only shows a toast and sends no request; the network
        // is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        loadAgain.performClick();
        assertEquals(activity.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Each of three reloads hides the button, fails again and shows it again.
        for (int reload = 0; reload < 3; reload++) {
            loadAgain.performClick();
            assertEquals(View.GONE, loadAgain.getVisibility());
            StubServer.waitUntil(loadAgainShown);
            assertEquals(View.VISIBLE, loadAgain.getVisibility());
        }
        View error = activity.findViewById(R.id.tvError);
        assertEquals(View.GONE, error.getVisibility());
        // A fourth try disables the button and shows the error text instead of loading.
        loadAgain.performClick();
        assertFalse(loadAgain.isEnabled());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void networkFailuresAreRetriedThreeTimesAndFailedCategoriesStillLoadWallpapers() throws Exception {
        // Counts requests per path. A TreeMap keeps the keys sorted, so its toString can be
        // compared with a fixed string.
        final Map<String, Integer> requests = new TreeMap<>();
        // One-element array so the handler sees the value the test sets later.
        final String[] answered = {""};
        HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        broken.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // An empty body fails to convert, which a call takes as a failure.
                String path = exchange.getRequestURI().getPath();
                // Requests are handled on the server's threads while the test reads the map on the
                // main thread.
                synchronized (requests) {
                    requests.put(path, requests.getOrDefault(path, 0) + 1);
                }
                byte[] body = path.equals(answered[0]) ? "{\"category\":[]}".getBytes() : new byte[0];
                // A length of -1 sends the headers with no body at all.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        broken.start();
        // Set directly because this test runs its own server instead of the stub.
        System.setProperty("wallpaper.server", "http://localhost:" + broken.getAddress().getPort() + "/");

        // retry is shared: after three failed category retries, the wallpapers get one try.
        assertRequestsAtStart(requests, "{/categories=4, /wallpapers=1}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Now categories succeed with an empty list, so only the wallpaper request fails: its
        // first try plus three retries.
        answered[0] = "/categories";
        MainActivity failed = assertRequestsAtStart(requests, "{/categories=1, /wallpapers=4}");
        // Once the retries are spent the reload button is offered.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btnLoadAgain).getVisibility());
        broken.stop(0);
    }

    private MainActivity assertRequestsAtStart(final Map<String, Integer> requests, final String expected) throws Exception {
        requests.clear();
        // A fresh activity per call, so the counts start over from its first requests.
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                synchronized (requests) {
                    return requests.toString().equals(expected);
                }
            }
        });
        // Half a second more shows that no late request follows the expected counts.
        StubServer.run(500);
        assertEquals(expected, requests.toString());
        return started;
    }
}
