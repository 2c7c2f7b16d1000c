package tds.androidx.core.graphics;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Immutable insets: a left, b top, c right, d bottom.
 */
public final class Insets {

    public static final Insets e = new Insets(0, 0, 0, 0);

    public final int a;
    public final int b;
    public final int c;
    public final int d;

    private Insets(int left, int top, int right, int bottom) {
        this.a = left;
        this.b = top;
        this.c = right;
        this.d = bottom;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Insets g(@NonNull android.graphics.Insets insets) {
        if (insets.left == 0 && insets.top == 0 && insets.right == 0 && insets.bottom == 0) {
            return e;
        }
        return new Insets(insets.left, insets.top, insets.right, insets.bottom);
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public android.graphics.Insets h() {
        return android.graphics.Insets.of(this.a, this.b, this.c, this.d);
    }
}
