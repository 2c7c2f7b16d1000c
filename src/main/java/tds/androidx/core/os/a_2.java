package tds.androidx.core.os;

import android.os.Build;

public final class a_2 {

    private a_2() {
    }

    /**
     * True from API 30 (R) on.
     */
    public static boolean g() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
