/*
 * Keeps one progress dialog in a static field and reuses it while callers pass the same activity.
 * A dialog made this way cannot be cancelled by back or outside taps.
 */
package com.jalronex.blackpinkwallpapers.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A plain progress dialog, the same one for the same activity.
 */
public class DialogAsync extends Dialog {

    private static DialogAsync instance;

    private DialogAsync(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setCancelable(false);
        setContentView(new ProgressBar(activity));
    }

    public static DialogAsync getInstance(Activity activity) {
        // Compares by identity, so a recreated activity gets a fresh dialog instead of one bound
        // to the old window.
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new DialogAsync(activity);
        }
        return instance;
    }
}
