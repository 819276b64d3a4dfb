/*
 * Holds the parsed categories response as a list of beans whose fields the Gson converter fills by
 * name, exposed only through getters.
 */
package com.jalronex.blackpinkwallpapers.models;

import java.util.ArrayList;

public class WallpaperCategoriesModel {

    /**
     * Stays null when the response lacks this key, since Gson leaves fields it does not find at
     * their default.
     */
    private ArrayList<CategoryBean> category;

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }

    /**
     * isApp "1" marks a link to another app at appUrl instead of a category.
     */
    public static class CategoryBean {

        private String id;
        private String name;
        /**
         * Kept as text, so callers compare it with a string such as "1" rather than a number.
         */
        private String isApp;
        private String appUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIsApp() {
            return isApp;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
