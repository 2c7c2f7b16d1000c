package com.tapsdk.antiaddiction.reactor;

import rx.Subscriber;

/**
 * A Subscriber whose subclasses give onNext, onCompleted and onError.
 */
public abstract class SimpleObserver<T> extends Subscriber<T> {
}
