/*
 * Receives the adapter position of a tapped row from the view holders of both adapters.
 */
package com.jalronex.blackpinkwallpapers.interfaces;

public interface RecyclerViewClickListener {

    void onClick(int pos);
}
