/*
 * Builds the home screen: a horizontal row of categories above a two-column wallpaper grid that
 * loads more as the user scrolls. initControls sets up views, listeners and empty lists, then
 * requests categories. The category response, or the final category failure, starts getWallpapers
 * for cid "1". Wallpaper batches fill arrayListTemp and arrayList, with a null ad slot after each
 * run of ten, and setAdapter creates or notifies the grid adapter. Both requests share one retry
 * counter. A failed first wallpaper batch shows a load-again button that allows three more tries.
 */
package com.jalronex.blackpinkwallpapers.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalronex.blackpinkwallpapers.APIs.APIClient;
import com.jalronex.blackpinkwallpapers.APIs.APIInterface;
import com.jalronex.blackpinkwallpapers.R;
import com.jalronex.blackpinkwallpapers.adapters.AdapterCategoriesHome;
import com.jalronex.blackpinkwallpapers.adapters.AdapterWallpaper;
import com.jalronex.blackpinkwallpapers.interfaces.InterAdListener;
import com.jalronex.blackpinkwallpapers.interfaces.RecyclerViewClickListener;
import com.jalronex.blackpinkwallpapers.models.WallpaperCategoriesModel;
import com.jalronex.blackpinkwallpapers.models.WallpaperModel;
import com.jalronex.blackpinkwallpapers.ui.WallPaperDetailsActivity;
import com.jalronex.blackpinkwallpapers.ui.WallpapersByCatActivity;
import com.jalronex.blackpinkwallpapers.utils.Constants;
import com.jalronex.blackpinkwallpapers.utils.DialogAsync;
import com.jalronex.blackpinkwallpapers.utils.EndlessRecyclerViewScrollListener;
import com.jalronex.blackpinkwallpapers.utils.Methods;
import com.jalronex.blackpinkwallpapers.utils.Utility;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements RecyclerViewClickListener, View.OnClickListener {

    /**
     * rv_all is the wallpaper grid; rv_cat is the horizontal category row.
     */
    private RecyclerView rv_all, rv_cat;
    private GridLayoutManager grid;
    /**
     * False until the endless-scroll listener asks for more, which tells setAdapter to notify
     * rather than rebuild.
     */
    private Boolean isScroll = false;
    /**
     * Set when a batch comes back empty. From then on, scroll-triggered loads only hide the
     * header.
     */
    private Boolean isOver = false;
    /**
     * Offset sent with each wallpaper request. It also tells whether a failure happened on the
     * first batch (0) or a later one.
     */
    private int page = 0;
    Activity activity;
    private AdapterWallpaper adapterWallpaper;
    private AdapterCategoriesHome adapterCategories;
    APIInterface apiInterface;
    /**
     * Replaced by the list from the categories response.
     */
    private ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList_cat;
    /**
     * Grid data: wallpapers plus null ad slots. arrayListTemp holds the wallpapers alone.
     */
    private ArrayList<WallpaperModel.WallpapersBean> arrayList;
    private ArrayList<WallpaperModel.WallpapersBean> arrayListWall;
    private ArrayList<WallpaperModel.WallpapersBean> arrayListTemp;

    /**
     * Shared by the category and wallpaper requests. Each successful answer resets it to 0.
     */
    int retry = 0;
    /**
     * Counts load-again presses that started a request. After three such presses, the next one
     * disables the button and shows tvError.
     */
    int loadAgain = 0;
    /**
     * Category id for the home grid. It is only ever "1" here and is passed to the details screen.
     */
    private String cid = "1";
    private int nativeAdPos = 10;

    private ProgressBar pLoadAgain;
    private Button bLoadAgain;
    TextView tvError;
    private Methods methods;
    private String aid = "";
    private SharedPreferences preferences;

    private FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        initControls(view);

        return view;
    }

    void initControls(View view) {
        activity = getActivity();
        preferences = activity.getSharedPreferences("BlackpinkWallpapers", Activity.MODE_PRIVATE);
        // aid comes from the app's private preferences, with "def" when the key is absent, and
        // goes with each wallpaper request.
        aid = preferences.getString("aid", "def");

        InterAdListener onClick = new InterAdListener() {
            @Override
            public void onClick(int pos, String type) {

                // Maps an adapter position past the ad slots to an index in arrayListTemp. The
                // whole loaded list is then copied into Constants.arrayList before the details
                // screen opens. Unlike the category screen, no pos_type extra is sent here.
                int realPos = adapterWallpaper.getRealPos(pos, arrayListTemp);

                Intent intent = new Intent(activity, WallPaperDetailsActivity.class);
                intent.putExtra("position", realPos);
                intent.putExtra("current_page", page);
                intent.putExtra("cid", cid);

                Constants.arrayList.clear();
                Constants.arrayList.addAll(arrayListTemp);

                startActivity(intent);
            }
        };

        // Grid clicks call methods.showInter, and this is the listener given to Methods.
        methods = new Methods(activity, onClick);

        pLoadAgain = (ProgressBar) view.findViewById(R.id.pbLoadAgain);
        bLoadAgain = (Button) view.findViewById(R.id.btnLoadAgain);
        tvError = (TextView) view.findViewById(R.id.tvError);

        // Both views get the font bundled in assets at fonts/appfont.ttf.
        bLoadAgain.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/appfont.ttf"));
        tvError.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/appfont.ttf"));

        bLoadAgain.setOnClickListener(this);

        grid = new GridLayoutManager(activity, 2);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        rv_all = (RecyclerView) view.findViewById(R.id.rv_home_wp);
        rv_cat = (RecyclerView) view.findViewById(R.id.rv_home_cat);

        rv_cat.setHasFixedSize(true);
        // Categories scroll sideways in a single row.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(llm);

        arrayList_cat = new ArrayList<>();
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        // A view made again, after the fragment was detached, gets a new grid, so paging starts over.
        page = 0;
        isScroll = false;
        isOver = false;
        apiInterface = APIClient.getClient().create(APIInterface.class);


        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, ad slots (view type at or above VIEW_AD) and the header
                // span the full row, and each wallpaper takes one column.
                return (adapterWallpaper.getItemViewType(position) >= AdapterWallpaper.VIEW_AD || adapterWallpaper.isHeader(position)) ?
                        grid.getSpanCount() : 1;
            }
        });

        rv_all.setLayoutManager(grid);

        rv_all.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {

                    // A zero delay still runs the load on a later main-loop pass, after the scroll
                    // callback returns. isScroll is set there so later batches only notify the
                    // adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll = true;
                            getWallpapers();
                        }
                    }, 0);

                } else {
                    // All wallpapers are in, so the header is removed instead of requesting more.
                    adapterWallpaper.hideHeader();
                }
            }
        });

        rv_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button shows once the first visible cell is past position 6 and hides near
                // the top.
                if (grid.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_all.smoothScrollToPosition(0);
            }
        });

        // Wallpapers are only requested from inside the category callbacks, so categories always
        // go first.
        getWallpaperCategories();
    }

    private void getWallpaperCategories() {

        // Clearing arrayList here empties the grid data before the first wallpaper batch arrives.
        arrayList_cat.clear();
        arrayList.clear();

        // A progress dialog covers the category request and is dismissed in both callbacks. Each
        // retry shows it again.
        DialogAsync.getInstance(activity).show();

        Call<WallpaperCategoriesModel> call = apiInterface.doGetCategories();

        call.enqueue(new Callback<WallpaperCategoriesModel>() {

            @Override
            public void onResponse(Call<WallpaperCategoriesModel> call, Response<WallpaperCategoriesModel> response) {
                // Resetting the shared counter gives the wallpaper request a fresh three retries.
                retry = 0;

                // Wallpapers are requested even when the body turns out to be null, so the grid
                // never waits on categories.
                getWallpapers();

                DialogAsync.getInstance(activity).dismiss();
                WallpaperCategoriesModel mainData = response.body();

                if (mainData != null) {

                    arrayList_cat = mainData.getCategory();
                    // A category whose isApp is "1" opens its URL through OpenApp. Any other opens
                    // WallpapersByCatActivity, which reads cid and c_title from these extras.
                    adapterCategories = new AdapterCategoriesHome(activity, arrayList_cat, new RecyclerViewClickListener() {
                        @Override
                        public void onClick(int pos) {
                            String id = adapterCategories.getID(pos);
                            String title = adapterCategories.getName(pos);
                            String isApp = adapterCategories.getIsApp(pos);
                            if (isApp.equals("1")) {
                                OpenApp(adapterCategories.getAppUrl(pos));
                            } else {
                                Intent intent = new Intent(activity, WallpapersByCatActivity.class);
                                intent.putExtra("cid", id);
                                intent.putExtra("c_title", title);
                                startActivity(intent);
                            }
                        }
                    });

                    // Categories slide in from the right, only on their first appearance.
                    AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(adapterCategories);
                    animationAdapter.setFirstOnly(true);
                    animationAdapter.setDuration(500);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
                    rv_cat.setAdapter(animationAdapter);
                }
            }

            @Override
            public void onFailure(Call<WallpaperCategoriesModel> call, Throwable t) {
                call.cancel();

                DialogAsync.getInstance(activity).dismiss();

                // Category retries use the shared counter. Once it reaches 3, wallpapers are
                // requested anyway. Because retry is still 3 at that point, a wallpaper failure
                // then goes straight to the error state without retrying.
                if (retry < 3) {
                    retry++;
                    getWallpaperCategories();
                } else {
                    getWallpapers();
                }
            }
        });
    }

    private void getWallpapers() {

        Call<WallpaperModel> call = apiInterface.doGetWallpapers(page, cid, aid);

        call.enqueue(new Callback<WallpaperModel>() {

            @Override
            public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {

                // Any answer ends the load-again spinner and resets the retry count.
                pLoadAgain.setVisibility(View.GONE);
                retry = 0;

                WallpaperModel mainData = response.body();

                // A body whose isSuccess is false is handled in the else branch, the same way as a
                // failed load.
                if (mainData != null && mainData.isSuccess()) {

                    // Lets the loop tell the category's last wallpaper, after which no ad slot is
                    // added. A non-numeric total makes parseInt throw.
                    int totalWall = Integer.parseInt(mainData.getTotalNumber());

                    if (mainData != null) {
                        bLoadAgain.setVisibility(View.GONE);

                        arrayListWall = mainData.getWallpapers();
                        if (arrayListWall.size() == 0) {
                            isOver = true;

                            try {
                                // An empty first batch leaves adapterWallpaper null, and the catch
                                // absorbs that exception.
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
                                // Wallpapers since the last null, or since the start. Example:
                                // adding the tenth gives size 10, last_pos -1, cnt 10, so a slot
                                // follows. The next wallpaper gives size 12, last_pos 10, cnt 1.
                                int cnt = arrayList.size() - (last_pos + 1);
                                if (cnt % nativeAdPos == 0)
                                    if ((arrayListWall.size() - 1 != i || arrayListTemp.size() != totalWall)) {
                                        arrayList.add(null);
                                    }
                            }

                            // Grows by 10 per non-empty batch, whatever the batch size was.
                            page = page + 10;
                            setAdapter();
                        }
                    }
                } else {
                    try {
                        // Page 0 means no batch has been added yet, so a toast and the load-again
                        // button take the grid's place. On later pages only the loading header is
                        // removed. The try keeps an exception from either branch, such as a
                        // missing adapter, inside this callback.
                        if (page == 0) {
                            Utility.toast(activity, getString(R.string.error_fail_loading));
                            pLoadAgain.setVisibility(View.GONE);
                            bLoadAgain.setVisibility(View.VISIBLE);
                        } else {
                            adapterWallpaper.hideHeader();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<WallpaperModel> call, Throwable t) {
                call.cancel();
                pLoadAgain.setVisibility(View.GONE);

                // A successful response resets retry, so each run of failures gets up to three
                // retries. After them, failure is shown as for a failed answer.
                if (retry < 3) {
                    retry++;
                    getWallpapers();
                } else if (page == 0) {
                    Utility.toast(activity, activity.getString(R.string.error_fail_loading));
                    bLoadAgain.setVisibility(View.VISIBLE);
                } else {
                    adapterWallpaper.hideHeader();
                }
            }
        });
    }

    public void setAdapter() {
        // For the first batch, a new adapter is wrapped in a one-time scale-in animation. Later
        // batches append to arrayList, the list the adapter was given, and just notify the
        // wrapper.
        if (!isScroll) {
            adapterWallpaper = new AdapterWallpaper(activity, activity.getString(R.string.portrait), arrayList,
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

    /**
     * Opens the URL in whichever app handles ACTION_VIEW. If none does, or the URL is null, the
     * thrown exception is caught and a long toast is shown.
     */
    public void OpenApp(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            Toast.makeText(activity, "Unable to Connect Try Again...",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Required by RecyclerViewClickListener. Clicks are handled by the listeners passed to each
     * adapter instead.
     */
    @Override
    public void onClick(int pos) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLoadAgain) {
            // Without a connection, only a toast appears and the press is not counted. With one,
            // each of the first three presses hides the button, shows the spinner and requests the
            // current page again. A fourth press disables the button and shows tvError.
            if (Utility.hasConnection(activity)) {
                if (loadAgain < 3) {
                    loadAgain++;
                    pLoadAgain.setVisibility(View.VISIBLE);
                    bLoadAgain.setVisibility(View.GONE);
                    getWallpapers();
                } else {
                    bLoadAgain.setEnabled(false);
                    tvError.setVisibility(View.VISIBLE);
                }

            } else {
                Utility.toast(activity, activity.getString(R.string.error_internet));
            }
        }
    }
}
