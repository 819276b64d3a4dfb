/*
 * Loads one wallpaper's image into the layout's image view through Picasso.
 */
package com.jalronex.blackpinkwallpapers.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalronex.blackpinkwallpapers.R;
import com.jalronex.blackpinkwallpapers.utils.Constants;
import com.squareup.picasso.Picasso;

/**
 * Shows the wallpaper at the extra "position" of Constants.arrayList, filling the screen.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        ImageView imageView = (ImageView) findViewById(R.id.iv_wallpaper);
        // Without the extra the position falls back to 0, the first wallpaper. The index must lie
        // inside Constants.arrayList, which the screen that starts this one fills beforehand.
        int position = getIntent().getIntExtra("position", 0);
        Picasso.with(this).load(Constants.arrayList.get(position).getImage()).into(imageView);
    }
}
