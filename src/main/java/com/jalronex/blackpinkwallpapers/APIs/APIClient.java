package com.jalronex.blackpinkwallpapers.APIs;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the wallpaper server. The server's address is the system property
 * "wallpaper.server", by default the server stand-in on this machine.
 */
public class APIClient {

    public static final String BASE_URL = "http://localhost:8080/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("wallpaper.server", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
