/*
 * Puts the home fragment into the activity's content view when the activity is created afresh.
 */
package com.jalronex.blackpinkwallpapers.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalronex.blackpinkwallpapers.ui.fragments.HomeFragment;

/**
 * The launcher: hosts the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, and adding again
        // would stack a second home screen on it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
