package com.jalronex.blackpinkwallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.blackpinkwallpapers.models.WallpaperModel;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import server.WallpaperServer;

/**
 * Starts the wallpaper server stand-in from stubs/ for the app, and runs the app's main looper
 * while its network answers arrive.
 */
public class StubServer {

    public static WallpaperServer start(String categoriesFile) throws IOException {
        WallpaperServer server = new WallpaperServer(0, Paths.get(categoriesFile));
        System.setProperty("wallpaper.server", "http://localhost:" + server.getPort() + "/");
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            run(10);
        }
    }

    public static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis; i += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static void waitForItems(final RecyclerView grid, final int count) throws InterruptedException {
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == count;
            }
        });
        assertEquals(count, grid.getAdapter().getItemCount());
    }

    /**
     * The app's own adapter inside the list's animation adapter.
     */
    @SuppressWarnings("unchecked")
    public static <T> T adapter(RecyclerView list) {
        return (T) ((AnimationAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The grid entries of a screen in order: a wallpaper's id, or "ad slot".
     */
    public static String entries(Object screen) {
        ArrayList<WallpaperModel.WallpapersBean> list = ReflectionHelpers.getField(screen, "arrayList");
        StringBuilder entries = new StringBuilder();
        for (WallpaperModel.WallpapersBean wallpaper : list) {
            entries.append(entries.length() == 0 ? "" : ", ").append(wallpaper == null ? "ad slot" : wallpaper.getId());
        }
        return entries.toString();
    }
}
