package com.tapsdk.antiaddictionui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.tapsdk.antiaddiction.ResultCallback;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/** Shared steps of the dialog tests: an activity, showing a dialog, waiting for the main thread. */
final class DialogTests {

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T extends DialogFragment> T show(Activity activity, T dialog) {
        dialog.show(activity.getFragmentManager(), "dialog");
        idle();
        return dialog;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for at most 5 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs an AntiAddictionApi call and returns what it reported. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static Object result(Consumer<ResultCallback> call) throws InterruptedException {
        AtomicReference<Object> box = new AtomicReference<>();
        call.accept(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                box.set(response);
            }

            @Override
            public void onError(Throwable e) {
                box.set(e);
            }
        });
        await(() -> box.get() != null);
        return box.get();
    }
}
