/*
 * Feeds a RecyclerView one TextView per category bean, built in code with padding. Each row
 * reports taps to the listener given at construction, by adapter position. The caller then uses
 * the getters to look up that position's id, name, isApp flag and app URL in the same list the
 * adapter shows. A position therefore only means the same category while that list is unchanged.
 */
package com.jalronex.blackpinkwallpapers.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.blackpinkwallpapers.interfaces.RecyclerViewClickListener;
import com.jalronex.blackpinkwallpapers.models.WallpaperCategoriesModel;

import java.util.ArrayList;

/**
 * The category strip: one item a category, showing its name.
 */
public class AdapterCategoriesHome extends RecyclerView.Adapter<AdapterCategoriesHome.MyViewHolder> {

    private Activity activity;
    /**
     * Kept as the caller's own list, not copied, so the caller's changes show here once it
     * notifies the adapter.
     */
    private ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList;
    private RecyclerViewClickListener listener;

    public AdapterCategoriesHome(Activity activity, ArrayList<WallpaperCategoriesModel.CategoryBean> arrayList,
                                 RecyclerViewClickListener listener) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tvName = new TextView(activity);
        // Converts 16 density-independent pixels to pixels: at a density of 2.0 this is (int) (16
        // * 2.0) = 32 on every side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        tvName.setPadding(padding, padding, padding, padding);
        return new MyViewHolder(tvName);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Reads the name through getName, the same lookup the caller gets for a tapped position.
        holder.tvName.setText(getName(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public String getID(int pos) {
        return arrayList.get(pos).getId();
    }

    public String getName(int pos) {
        return arrayList.get(pos).getName();
    }

    public String getIsApp(int pos) {
        return arrayList.get(pos).getIsApp();
    }

    public String getAppUrl(int pos) {
        return arrayList.get(pos).getAppUrl();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvName;

        MyViewHolder(TextView view) {
            super(view);
            tvName = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, not bind time, so it reflects any moves since the
            // row was bound.
            listener.onClick(getAdapterPosition());
        }
    }
}
