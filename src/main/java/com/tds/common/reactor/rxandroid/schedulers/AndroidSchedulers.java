/*
 * Provides a single shared RxJava Scheduler whose work runs on the Android main thread.
 */
package com.tds.common.reactor.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {

    /**
     * Schedulers.from wraps an Executor that posts each command to one Handler bound to the main
     * Looper, so work scheduled from any thread runs there in post order.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    private AndroidSchedulers() {
    }

    /**
     * A Scheduler that runs its work on the main Looper.
     */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
