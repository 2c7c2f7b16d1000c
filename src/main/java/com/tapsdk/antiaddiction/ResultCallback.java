package com.tapsdk.antiaddiction;

/**
 * 泛型回调接口：支持成功、失败和带数据返回
 * @param <T> 返回数据类型
 */
public interface ResultCallback<T> {
  /**
   * T is the result type, e.g. IdentifyState for authenticate and fetchStatus.
   */
  void onSuccess(T response);
  void onError(Throwable e);
}
