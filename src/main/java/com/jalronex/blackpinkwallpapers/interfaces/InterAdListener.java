package com.jalronex.blackpinkwallpapers.interfaces;

/**
 * Called once the interstitial ad step is over, with the tapped position.
 */
public interface InterAdListener {

    void onClick(int pos, String type);
}
