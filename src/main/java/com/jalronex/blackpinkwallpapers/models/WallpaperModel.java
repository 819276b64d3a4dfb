/*
 * Gson target for one wallpapers response, read only through getters. totalNumber arrives as text,
 * so it must be parsed before it is compared with a count of loaded items.
 */
package com.jalronex.blackpinkwallpapers.models;

import java.util.ArrayList;

/**
 * One page of a category's wallpapers; totalNumber is the category's count of all wallpapers.
 */
public class WallpaperModel {

    private boolean success;
    private String totalNumber;
    private ArrayList<WallpapersBean> wallpapers;

    public boolean isSuccess() {
        return success;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public ArrayList<WallpapersBean> getWallpapers() {
        return wallpapers;
    }

    public static class WallpapersBean {

        private String id;
        /**
         * Handed to Picasso's load as it stands by both the grid cells and the details screen.
         */
        private String image;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }
    }
}
