/*
 * Passes results and errors from the service chains to callbacks, doing nothing when the callback
 * is null. Failures are turned into TapError through TapError.fromThrowable. Separate overloads
 * serve FriendsCallback and ListCallback.
 */
package com.tapsdk.friends.service;

import com.tapsdk.friends.FriendsCallback;
import com.tapsdk.friends.ListCallback;

import java.util.List;

import errors.TapError;

/**
 * Hands a service's outcome to its callback, which may be null.
 */
final class Reply {

    static <T> void success(FriendsCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    static void failure(FriendsCallback<?> callback, Throwable throwable) {
        if (callback != null) {
            callback.onFailure(TapError.fromThrowable(throwable));
        }
    }

    /**
     * Kept apart from success because ListCallback receives the whole list.
     */
    static <T> void list(ListCallback<T> callback, List<T> result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    static void failure(ListCallback<?> callback, Throwable throwable) {
        if (callback != null) {
            callback.onFailure(TapError.fromThrowable(throwable));
        }
    }
}
