/*
 * Puts a window into fullscreen immersive mode by setting the fullscreen window flag and hiding
 * the status and navigation bars.
 */
package com.tapsdk.moment;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    public static void applyImmersiveFlags(Window window){
        // Below API 19 the window is left unchanged; the non-sticky immersive flag lets a user
        // swipe bring the bars back, and they then stay until this runs again.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }
}
