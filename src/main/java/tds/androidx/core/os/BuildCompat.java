package tds.androidx.core.os;

import android.os.Build;

public final class BuildCompat {

    private BuildCompat() {
    }

    /**
     * True from API 30 (R) on.
     */
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
