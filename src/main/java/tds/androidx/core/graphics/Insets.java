/*
 * Holds immutable four-side insets and converts them to and from android.graphics.Insets from API
 * 29 (Q) on. All-zero input maps to the shared NONE instance.
 */
package tds.androidx.core.graphics;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Immutable insets.
 */
public final class Insets {

    public static final Insets NONE = new Insets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Insets toCompatInsets(@NonNull android.graphics.Insets insets) {
        // Zero insets return NONE, so two zero results may be the same object; compare their
        // fields, not their references.
        if (insets.left == 0 && insets.top == 0 && insets.right == 0 && insets.bottom == 0) {
            return NONE;
        }
        return new Insets(insets.left, insets.top, insets.right, insets.bottom);
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public android.graphics.Insets toPlatformInsets() {
        return android.graphics.Insets.of(this.left, this.top, this.right, this.bottom);
    }
}
