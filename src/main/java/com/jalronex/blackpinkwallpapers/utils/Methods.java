package com.jalronex.blackpinkwallpapers.utils;

import android.app.Activity;

import com.jalronex.blackpinkwallpapers.interfaces.InterAdListener;

public class Methods {

    private InterAdListener interAdListener;

    public Methods(Activity activity, InterAdListener interAdListener) {
        this.interAdListener = interAdListener;
    }

    /**
     * No interstitial ad service is served, so nothing is shown before the tap is handed on.
     */
    public void showInter(int pos, String type) {
        interAdListener.onClick(pos, type);
    }
}
