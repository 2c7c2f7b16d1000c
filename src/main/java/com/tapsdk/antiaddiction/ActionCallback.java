/*
 * Listener for an action that either completes with no value or fails with a Throwable.
 */
package com.tapsdk.antiaddiction;

/**
 * 简单回调接口：只有成功和失败两个方法
 */
public interface ActionCallback {
  void onComplete();
  void onError(Throwable e);
}
