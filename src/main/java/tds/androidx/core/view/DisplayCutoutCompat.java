/*
 * Wraps the platform DisplayCutout in one Object field and answers each query with a neutral value
 * when the running API level lacks the call. The public constructors pick the richest platform
 * constructor the release offers. wrap and unwrap convert to and from the platform object. Each
 * getter checks the API level before it casts, and returns 0, Insets.NONE or an empty list on
 * older releases. Equality and hashing are delegated to the wrapped cutout.
 */
package tds.androidx.core.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import tds.androidx.core.graphics.Insets;
import tds.androidx.core.os.BuildCompat;
import util.ObjectUtil;

public final class DisplayCutoutCompat {
    // Platform DisplayCutout, or null below API 28
    private final Object displayCutout;

    /**
     * Below API 28 the wrapper holds null, so every getter returns its fallback.
     */
    public DisplayCutoutCompat(Rect safeInsets, List<Rect> boundingRects) {
        this(Build.VERSION.SDK_INT >= 28 ? new DisplayCutout(safeInsets, boundingRects) : null);
    }

    private DisplayCutoutCompat(Object displayCutout) {
        this.displayCutout = displayCutout;
    }

    /**
     * Builds the platform cutout through createPlatformCutout, which gives null below API 28.
     */
    public DisplayCutoutCompat(@NonNull Insets safeInsets, @Nullable Rect boundTop, @Nullable Rect boundLeft, @Nullable Rect boundRight, @Nullable Rect boundBottom, @NonNull Insets waterfallInsets) {
        this(createPlatformCutout(safeInsets, boundTop, boundLeft, boundRight, boundBottom, waterfallInsets));
    }

    /**
     * Chooses by API level. R and later keep the waterfall insets, 29 drops them, and 28 turns the
     * safe insets into a Rect and collects the non-null bounds. For example, on API 28 with only
     * boundTop and boundBottom set, the list is [boundTop, boundBottom], always in top, left,
     * right, bottom order.
     */
    private static DisplayCutout createPlatformCutout(@NonNull Insets safeInsets, @Nullable Rect boundTop, @Nullable Rect boundLeft, @Nullable Rect boundRight, @Nullable Rect boundBottom, @NonNull Insets waterfallInsets) {
        if (BuildCompat.isAtLeastR()) {
            return new DisplayCutout(safeInsets.toPlatformInsets(), boundTop, boundLeft, boundRight, boundBottom, waterfallInsets.toPlatformInsets());
        }
        if (Build.VERSION.SDK_INT >= 29) {
            return new DisplayCutout(safeInsets.toPlatformInsets(), boundTop, boundLeft, boundRight, boundBottom);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            // The API 28 constructor takes the safe insets as a Rect that holds one inset per
            // edge.
            Rect safeRect = new Rect(safeInsets.left, safeInsets.top, safeInsets.right, safeInsets.bottom);
            ArrayList<Rect> boundingRects = new ArrayList<>();
            if (boundTop != null) {
                boundingRects.add(boundTop);
            }
            if (boundLeft != null) {
                boundingRects.add(boundLeft);
            }
            if (boundRight != null) {
                boundingRects.add(boundRight);
            }
            if (boundBottom != null) {
                boundingRects.add(boundBottom);
            }
            return new DisplayCutout(safeRect, boundingRects);
        }
        return null;
    }

    /**
     * A null cutout gives a null wrapper, so callers must check the result.
     */
    static DisplayCutoutCompat wrap(Object displayCutout) {
        return displayCutout == null ? null : new DisplayCutoutCompat(displayCutout);
    }

    /**
     * Marked for API 28 and up, the level the platform type is tied to here.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    DisplayCutout unwrap() {
        return (DisplayCutout) this.displayCutout;
    }

    /**
     * Calls the platform getter from API 28 and reports 0 on older releases.
     */
    public int getSafeInsetLeft() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.displayCutout).getSafeInsetLeft();
        }
        return 0;
    }

    public int getSafeInsetTop() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.displayCutout).getSafeInsetTop();
        }
        return 0;
    }

    public int getSafeInsetRight() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.displayCutout).getSafeInsetRight();
        }
        return 0;
    }

    public int getSafeInsetBottom() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.displayCutout).getSafeInsetBottom();
        }
        return 0;
    }

    @NonNull
    public Insets getWaterfallInsets() {
        // Without this check, the waterfall call is not made, and Insets.NONE is returned instead.
        if (BuildCompat.isAtLeastR()) {
            return Insets.toCompatInsets(((DisplayCutout) this.displayCutout).getWaterfallInsets());
        }
        return Insets.NONE;
    }

    /**
     * Below API 28 this is an immutable empty list rather than a platform list.
     */
    @NonNull
    public List<Rect> getBoundingRects() {
        if (Build.VERSION.SDK_INT >= 28) {
            return ((DisplayCutout) this.displayCutout).getBoundingRects();
        }
        return Collections.emptyList();
    }

    /**
     * Zero for a null cutout, so all wrappers built below API 28 share one hash.
     */
    @Override
    public int hashCode() {
        Object obj = this.displayCutout;
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    /**
     * Two wrappers are equal when they are the same class and ObjectUtil.equal accepts their
     * cutouts.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DisplayCutoutCompat other = (DisplayCutoutCompat) obj;
        return ObjectUtil.equal(this.displayCutout, other.displayCutout);
    }

    @Override
    public String toString() {
        // Prints the platform cutout's own text, or "null" below API 28.
        return "DisplayCutoutCompat{" + this.displayCutout + "}";
    }
}
