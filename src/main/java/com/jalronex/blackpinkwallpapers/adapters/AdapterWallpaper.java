/*
 * Shows a list of wallpaper beans as a grid of image cells that Picasso fills. A null entry
 * becomes a banner ad row as wide as its parent. One progress-bar row follows the last entry until
 * hideHeader is called. getItemViewType picks each row's kind from its position, and
 * onCreateViewHolder builds the matching view in code. Only wallpaper cells are bound and report
 * taps. Grid positions count the ad slots, so getRealPos maps a position back to an index in a
 * list that holds none.
 */
package com.jalronex.blackpinkwallpapers.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalronex.blackpinkwallpapers.R;
import com.jalronex.blackpinkwallpapers.interfaces.RecyclerViewClickListener;
import com.jalronex.blackpinkwallpapers.models.WallpaperModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The wallpaper grid over the caller's own list: a null entry is an ad slot row, and a loading row
 * (the header) follows the entries while more may come.
 */
public class AdapterWallpaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_WALLPAPER = 0;
    private static final int VIEW_PROGRESS = 1;
    /**
     * Public so code outside can test getItemViewType against it; it only has to differ from the
     * other two view types.
     */
    public static final int VIEW_AD = 1000;

    private Activity activity;
    /**
     * Compared with the portrait string resource to pick the cell height; any other value gives
     * square cells.
     */
    private String type;
    private ArrayList<WallpaperModel.WallpapersBean> arrayList;
    private RecyclerViewClickListener listener;
    /**
     * While true, getItemCount counts one row past the list for the loading indicator.
     */
    private boolean showHeader = true;

    public AdapterWallpaper(Activity activity, String type, ArrayList<WallpaperModel.WallpapersBean> arrayList,
                            RecyclerViewClickListener listener) {
        this.activity = activity;
        this.type = type;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_WALLPAPER) {
            // Ad slots and the loading row fill the whole row.
            View view;
            if (viewType == VIEW_AD) {
                AdView adView = new AdView(activity);
                // The ad is requested when the view is made, not when bound, so a reused ad row
                // keeps the ad it already loaded.
                adView.loadAd(new AdRequest.Builder().build());
                view = adView;
            } else {
                view = new ProgressBar(activity);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // A bare holder: these rows need no binding or clicks, and onBindViewHolder skips them
            // because they are not WallpaperHolder.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // A portrait cell is half the screen wide and one and a half times as high.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Example: on a 1080-pixel-wide screen the width is 540, so a portrait cell is 540 * 3 / 2
        // = 810 pixels high and any other type gives 540.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                type.equals(activity.getString(R.string.portrait)) ? width * 3 / 2 : width));
        return new WallpaperHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallpaperHolder) {
            // A WallpaperHolder only ever sits at a non-null entry below arrayList.size(), since
            // VIEW_WALLPAPER is returned only there.
            Picasso.with(activity).load(arrayList.get(position).getImage()).into((ImageView) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 11 entries with the loading row shown give 12 items; after hideHeader the same
        // list gives 11.
        return arrayList.size() + (showHeader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_PROGRESS;
        }
        // Checked after isHeader because the loading row's position equals arrayList.size(), which
        // would be out of range for get.
        return arrayList.get(position) == null ? VIEW_AD : VIEW_WALLPAPER;
    }

    public boolean isHeader(int position) {
        return showHeader && position == arrayList.size();
    }

    public void hideHeader() {
        showHeader = false;
        // Redraws every row so the row past the last entry disappears.
        notifyDataSetChanged();
    }

    /**
     * The index in list, which holds no ad slots, of the wallpaper at grid position pos.
     */
    public int getRealPos(int pos, ArrayList<WallpaperModel.WallpapersBean> list) {
        // indexOf matches with equals, which WallpapersBean does not override, so the same object
        // must be in list. Example: with an ad slot at position 10, grid position 11 maps to index
        // 10. A bean not in list gives -1.
        return list.indexOf(arrayList.get(pos));
    }

    class WallpaperHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        WallpaperHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only wallpaper cells get this listener; ad and loading rows never report taps.
            listener.onClick(getAdapterPosition());
        }
    }
}
