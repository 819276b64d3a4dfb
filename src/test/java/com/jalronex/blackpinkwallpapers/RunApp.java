/*
 * Runs the home screen once against whatever server the property names. It waits until the first
 * wallpaper page has an adapter or the reload button appears. It then prints the category names
 * and the grid entries, plus the last toast when loading failed. It asserts nothing; the output is
 * for reading.
 */
package com.jalronex.blackpinkwallpapers;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.blackpinkwallpapers.adapters.AdapterCategoriesHome;
import com.jalronex.blackpinkwallpapers.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the wallpaper server at the system property
 * "wallpaper.server", and prints what the home screen shows once it has loaded:
 * mvn test -Dtest=RunApp -Dwallpaper.server=http://localhost:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        final RecyclerView categories = (RecyclerView) activity.findViewById(R.id.rv_home_cat);
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_home_wp);
        final View loadAgain = activity.findViewById(R.id.btnLoadAgain);
        // waitUntil gives up after its limit without failing, so the output may show a screen that
        // is still empty.
        StubServer.waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return grid.getAdapter() != null || loadAgain.getVisibility() == View.VISIBLE;
            }
        });

        System.out.println("Categories:");
        // The strip only has an adapter once the categories have loaded.
        if (categories.getAdapter() != null) {
            AdapterCategoriesHome adapter = StubServer.adapter(categories);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                System.out.println("  " + adapter.getName(i));
            }
        }
        // Read from the fragment's list, so ad slots are printed too.
        System.out.println("Wallpapers: " + StubServer.entries(home));
        if (loadAgain.getVisibility() == View.VISIBLE) {
            System.out.println("Load again shown after: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
