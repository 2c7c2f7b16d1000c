package toast;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Shows text in a short Toast; does nothing without an activity.
     */
    public static void show(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The throwable's message, or fallback when it has none.
     */
    public static String errorMessage(Throwable throwable, String fallback) {
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return fallback;
        }
        return throwable.getMessage();
    }
}
