package com.jalronex.blackpinkwallpapers.APIs;

import com.jalronex.blackpinkwallpapers.models.WallpaperCategoriesModel;
import com.jalronex.blackpinkwallpapers.models.WallpaperModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    @GET("categories")
    Call<WallpaperCategoriesModel> doGetCategories();

    /**
     * page is the offset of the first wallpaper, cid the category.
     */
    @GET("wallpapers")
    Call<WallpaperModel> doGetWallpapers(@Query("page") int page, @Query("cid") String cid, @Query("aid") String aid);
}
