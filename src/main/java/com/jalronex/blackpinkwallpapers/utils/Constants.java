package com.jalronex.blackpinkwallpapers.utils;

import com.jalronex.blackpinkwallpapers.models.WallpaperModel;

import java.util.ArrayList;

public class Constants {

    /**
     * The wallpapers that WallPaperDetailsActivity shows, filled before it is started.
     */
    public static ArrayList<WallpaperModel.WallpapersBean> arrayList = new ArrayList<>();
}
