/*
 * Shows the wallpapers of one category in a two-column grid and loads more in batches from the API
 * as the user scrolls. initControls reads the category id and title from the launching intent,
 * then sets up the toolbar, banner ad, scroll-to-top button and grid before asking for the first
 * batch. Each getWallpapers response appends wallpapers to arrayListTemp and to arrayList, puts a
 * null ad slot in arrayList after each run of ten, and advances page. setAdapter builds the
 * adapter for the first batch and only notifies it for later ones. Once a batch comes back empty,
 * isOver stops further requests.
 */
package com.jalronex.blackpinkwallpapers.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalronex.blackpinkwallpapers.APIs.APIClient;
import com.jalronex.blackpinkwallpapers.APIs.APIInterface;
import com.jalronex.blackpinkwallpapers.R;
import com.jalronex.blackpinkwallpapers.adapters.AdapterWallpaper;
import com.jalronex.blackpinkwallpapers.interfaces.InterAdListener;
import com.jalronex.blackpinkwallpapers.interfaces.RecyclerViewClickListener;
import com.jalronex.blackpinkwallpapers.models.WallpaperModel;
import com.jalronex.blackpinkwallpapers.utils.Constants;
import com.jalronex.blackpinkwallpapers.utils.EndlessRecyclerViewScrollListener;
import com.jalronex.blackpinkwallpapers.utils.Methods;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpapersByCatActivity extends AppCompatActivity {

    private RecyclerView rv_all;
    private GridLayoutManager grid;
    /**
     * Stays false until the endless-scroll listener first asks for more. setAdapter uses it to
     * choose between building a new adapter and notifying the existing one.
     */
    private Boolean isScroll = false;
    /**
     * Set when a batch comes back with no wallpapers. After that, scroll-triggered loads only hide
     * the adapter's header.
     */
    private Boolean isOver = false;
    /**
     * Offset sent to doGetWallpapers. It starts at 0, grows by 10 after each non-empty batch, and
     * goes to the details screen as current_page.
     */
    private int page = 0;
    private String cid = "1";
    private String catTitle = "";
    Activity activity;
    APIInterface apiInterface;
    /**
     * Adapter data: every wallpaper loaded so far plus null entries for ad slots, so its positions
     * run ahead of arrayListTemp's.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayList;
    /**
     * Holds only the batch from the latest response and is replaced on each one.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayListWall;
    /**
     * Wallpapers only, in load order. getRealPos maps clicks into this list's indexes, and it is
     * copied to Constants.arrayList.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayListTemp;

    private AdapterWallpaper adapterWallpaper;
    /**
     * Number of wallpapers between two ad slots in arrayList.
     */
    private int nativeAdPos = 10;

    TextView tvToolbarTitle;
    Intent intent;

    /**
     * Counts retries of failed wallpaper requests, which stop once it reaches 3.
     */
    int retry = 0;
    private Methods methods;
    private String aid = "";
    AdView adView;
    private SharedPreferences preferences;

    private FloatingActionButton fab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        initControls();

    }

    void initControls() {
        activity = WallpapersByCatActivity.this;
        // aid is read from the app's private preferences, falling back to "def" when the key is
        // absent, and it is sent with every wallpaper request.
        preferences = activity.getSharedPreferences("BlackpinkWallpapers", Activity.MODE_PRIVATE);
        aid = preferences.getString("aid", "def");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv_all.smoothScrollToPosition(0);
            }
        });

        intent = getIntent();
        // HomeFragment puts both extras when a category is tapped. cid is sent with each request
        // and passed on to the details screen.
        cid = intent.getStringExtra("cid");
        catTitle = intent.getStringExtra("c_title");

        tvToolbarTitle.setText(catTitle);

        // Receives an adapter position. getRealPos turns it into an index into arrayListTemp so
        // the ad slots in arrayList do not shift it. Constants.arrayList is refilled with every
        // wallpaper loaded so far before the details screen starts.
        InterAdListener onClick = new InterAdListener() {
            @Override
            public void onClick(int pos, String type) {
                int realPos = adapterWallpaper.getRealPos(pos, arrayListTemp);

                Intent intent = new Intent(activity, WallPaperDetailsActivity.class);
                intent.putExtra("position", realPos);
                intent.putExtra("pos_type", 3);
                intent.putExtra("current_page", page);
                intent.putExtra("cid", cid);

                Constants.arrayList.clear();
                Constants.arrayList.addAll(arrayListTemp);

                startActivity(intent);
            }
        };

        // Grid item clicks call methods.showInter, and this listener is the one handed to Methods.
        methods = new Methods(activity, onClick);

        grid = new GridLayoutManager(activity, 2);
        rv_all = (RecyclerView) findViewById(R.id.rv_home_wp);

        rv_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible cell is past position 6, for example
                // after scrolling beyond the first seven cells. It hides again near the top.
                if (grid.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        apiInterface = APIClient.getClient().create(APIInterface.class);


        // With a span count of 2, ad slots (view type at or above VIEW_AD) and the header fill a
        // whole row, while each wallpaper takes one column.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapterWallpaper.getItemViewType(position) >= AdapterWallpaper.VIEW_AD || adapterWallpaper.isHeader(position)) ?
                        grid.getSpanCount() : 1;
            }
        });

        rv_all.setLayoutManager(grid);

        rv_all.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {

                    // Posting with zero delay runs the load on a later pass of the main loop,
                    // after the scroll callback has returned. isScroll is set there so that
                    // setAdapter only notifies.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll = true;
                            getWallpapers();
                        }
                    }, 0);

                } else {
                    // Everything is loaded, so the header is removed instead of requesting again.
                    adapterWallpaper.hideHeader();
                }
            }
        });

        // First batch, with isScroll still false, so setAdapter builds the adapter.
        getWallpapers();

    }


    private void getWallpapers() {

        Call<WallpaperModel> call = apiInterface.doGetWallpapers(page, cid, aid);

        call.enqueue(new Callback<WallpaperModel>() {

            @Override
            public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {

                WallpaperModel mainData = response.body();

                // A null body, as Retrofit gives for a non-2xx response, leaves the lists and page
                // unchanged.
                if (mainData != null) {

                    // The total marks the category's last wallpaper, which gets no ad slot after
                    // it. A non-numeric value makes parseInt throw.
                    int totalWall = Integer.parseInt(mainData.getTotalNumber());

                    arrayListWall = mainData.getWallpapers();
                    if (arrayListWall.size() == 0) {
                        isOver = true;

                        // If the very first batch is empty, no adapter exists yet, and the catch
                        // absorbs the resulting exception.
                        try {
                            adapterWallpaper.hideHeader();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        arrayListTemp.addAll(arrayListWall);
                        for (int i = 0; i < arrayListWall.size(); i++) {
                            arrayList.add(arrayListWall.get(i));

                            // A null entry marks a native ad slot after every nativeAdPos wallpapers
                            int last_pos = arrayList.lastIndexOf(null);
                            // cnt counts wallpapers since the last ad slot, or since the start.
                            // Example: after the tenth wallpaper, lastIndexOf(null) is -1, cnt is
                            // 10 and a null follows. After the eleventh, last_pos is 10, size is
                            // 12 and cnt is 1.
                            int cnt = arrayList.size() - (last_pos + 1);
                            if (cnt % nativeAdPos == 0) {
                                // The slot is skipped only for the batch's last item when
                                // arrayListTemp has reached totalWall, so the grid does not end on
                                // an ad. With totalWall 20, the twentieth wallpaper gets no slot;
                                // with totalWall 25 it does.
                                if ((arrayListWall.size() - 1 != i || arrayListTemp.size() != totalWall)) {
                                    arrayList.add(null);
                                }
                            }
                        }

                        // Advances by 10 per batch, whatever the batch size was.
                        page = page + 10;
                        setAdapter();
                    }
                }
            }
            @Override
            public void onFailure(Call<WallpaperModel> call, Throwable t) {
                call.cancel();
                // Retries the same offset while retry is below 3. After that the failure is
                // dropped with no message.
                if (retry < 3) {
                    retry++;
                    getWallpapers();
                }
            }
        });
    }

    public void setAdapter() {
        // For the first batch, a new adapter is wrapped in a scale-in animation that runs only the
        // first time each item appears. Later batches append to arrayList, the list given to the
        // adapter, and only notify the wrapper.
        if (!isScroll) {
            adapterWallpaper = new AdapterWallpaper(activity, getString(R.string.portrait), arrayList,
                    new RecyclerViewClickListener() {
                        @Override
                        public void onClick(int pos) {
                            methods.showInter(pos, "");
                        }
                    });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            rv_all.setAdapter(animationAdapter);
        } else {
            rv_all.getAdapter().notifyDataSetChanged();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
