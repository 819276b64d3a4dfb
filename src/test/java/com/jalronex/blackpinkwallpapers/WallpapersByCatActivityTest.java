/*
 * Tests the category screen for category 2 against the local stub server, opened with the cid and
 * c_title extras the home screen sends. Before each test it waits for page one and scrolls to load
 * page two. After each test the server is stopped. One test checks the toolbar, banner, entries,
 * end of paging, scroll-to-top button and back. The other opens a wallpaper from page two and
 * waits for its image.
 */
package com.jalronex.blackpinkwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.blackpinkwallpapers.adapters.AdapterWallpaper;
import com.jalronex.blackpinkwallpapers.ui.WallPaperDetailsActivity;
import com.jalronex.blackpinkwallpapers.ui.WallpapersByCatActivity;
import com.jalronex.blackpinkwallpapers.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class WallpapersByCatActivityTest {

    private WallpaperServer server;
    private WallpapersByCatActivity activity;
    private RecyclerView grid;

    @Before
    public void openCategoryTwo() throws Exception {
        server = StubServer.start("stubs/server/categories.txt");
        Intent intent = new Intent().putExtra("cid", "2").putExtra("c_title", "Concert");
        activity = Robolectric.buildActivity(WallpapersByCatActivity.class, intent).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.rv_home_wp);
        // Twelve is ten wallpapers, an ad slot and the loading row. Page two adds 2-11 to 2-20
        // with no further ad slot, giving 22.
        StubServer.waitForItems(grid, 12);
        grid.scrollToPosition(11);
        StubServer.waitForItems(grid, 22);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheCategoryWithBannerAndPagedGridAndClosesOnBack() throws Exception {
        assertEquals("Concert", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Checks that the toolbar's up icon is the app's own back drawable.
        assertEquals(R.mipmap.back, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        // The banner view found under the adView id reads Ad here.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        assertEquals("2-1, 2-2, 2-3, 2-4, 2-5, 2-6, 2-7, 2-8, 2-9, 2-10, ad slot, "
                + "2-11, 2-12, 2-13, 2-14, 2-15, 2-16, 2-17, 2-18, 2-19, 2-20", StubServer.entries(activity));
        grid.scrollToPosition(21);
        // Scrolling to the end finds no more wallpapers, so the loading row is dropped and only
        // the 21 entries remain.
        StubServer.waitForItems(grid, 21);
        assertFalse(((AdapterWallpaper) StubServer.adapter(grid)).isHeader(20));

        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        StubServer.run(2000);
        assertEquals(0, ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, fab.getVisibility());

        // The toolbar's home item closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingAWallpaperOnTheSecondPageOpensIt() throws Exception {
        // Position 12 is past the ad slot at 10 and shows 2-12, which the check below finds at the
        // passed position in Constants.arrayList.
        grid.findViewHolderForAdapterPosition(12).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2-12", Constants.arrayList.get(intent.getIntExtra("position", -1)).getId());
        // Built from the very intent the tap started, so it reads the same position and shared
        // list.
        WallPaperDetailsActivity details = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        final ImageView image = (ImageView) details.findViewById(R.id.iv_wallpaper);
        // Picasso loads off the main thread, so the looper runs until the image appears.
        StubServer.waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return image.getDrawable() != null;
            }
        });
        assertNotNull(image.getDrawable());
    }
}
