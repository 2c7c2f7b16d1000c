package uiutils;

import android.app.Activity;
import android.widget.Toast;
import com.tapsdk.sdk.R;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * True for a null activity, or one that is finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Tells the user in a short Toast that something went wrong.
     */
    public static void handleError(Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        Toast.makeText(activity, R.string.anti_error, Toast.LENGTH_SHORT).show();
    }
}
