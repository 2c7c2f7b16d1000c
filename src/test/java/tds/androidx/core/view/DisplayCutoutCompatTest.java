/*
 * Tests DisplayCutoutCompat through both of its constructors. The first takes safe insets, four
 * side rects and waterfall insets; the second takes a safe-inset Rect and a list of rects. The
 * checks cover safe insets, waterfall insets, bounding rects, equals and hashCode, and wrapping to
 * and from the platform object.
 */
package tds.androidx.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tds.androidx.core.graphics.Insets;

@RunWith(RobolectricTestRunner.class)
public class DisplayCutoutCompatTest {

    /**
     * Builds platform Insets and converts them to the compat type the constructor takes.
     */
    private static Insets insets(int left, int top, int right, int bottom) {
        return Insets.toCompatInsets(android.graphics.Insets.of(left, top, right, bottom));
    }

    @Test
    public void cutoutFromInsetsReadsBack() {
        Rect top = new Rect(40, 0, 60, 10);
        Rect bottom = new Rect(40, 90, 60, 100);
        // The left and right rects are null, so only top and bottom describe the cutout.
        DisplayCutoutCompat cutout = new DisplayCutoutCompat(insets(1, 10, 3, 4), top, null, null, bottom, insets(5, 0, 7, 0));

        assertEquals(1, cutout.getSafeInsetLeft());
        assertEquals(10, cutout.getSafeInsetTop());
        assertEquals(3, cutout.getSafeInsetRight());
        assertEquals(4, cutout.getSafeInsetBottom());
        Insets waterfall = cutout.getWaterfallInsets();
        assertEquals(Arrays.asList(5, 0, 7, 0), Arrays.asList(waterfall.left, waterfall.top, waterfall.right, waterfall.bottom));
        // Only the non-null side rects are listed, top before bottom.
        assertEquals(Arrays.asList(top, bottom), cutout.getBoundingRects());

        assertEquals(cutout, new DisplayCutoutCompat(insets(1, 10, 3, 4), top, null, null, bottom, insets(5, 0, 7, 0)));
        assertEquals(cutout.hashCode(), new DisplayCutoutCompat(insets(1, 10, 3, 4), top, null, null, bottom, insets(5, 0, 7, 0)).hashCode());
        // Dropping the bottom rect is enough to make the cutouts unequal.
        assertNotEquals(cutout, new DisplayCutoutCompat(insets(1, 10, 3, 4), top, null, null, null, insets(5, 0, 7, 0)));
    }

    @Test
    public void cutoutFromRectAndListHasNoWaterfall() {
        List<Rect> rects = Collections.singletonList(new Rect(0, 0, 20, 8));
        // The Rect here gives the safe insets, so a top of 8 becomes the top inset.
        DisplayCutoutCompat cutout = new DisplayCutoutCompat(new Rect(0, 8, 0, 0), rects);

        assertEquals(8, cutout.getSafeInsetTop());
        assertEquals(rects, cutout.getBoundingRects());
        // This constructor sets no waterfall, so the value equals Insets.NONE.
        assertEquals(Insets.NONE, cutout.getWaterfallInsets());
        assertNull(DisplayCutoutCompat.wrap(null));
        // wrap(null) returns null, and a round trip through the platform object gives an equal
        // cutout.
        assertEquals(cutout, DisplayCutoutCompat.wrap(cutout.unwrap()));
    }
}
