/*
 * Build and service settings held as compile-time constants: a debug switch, package name, build
 * type and flavor, version code and name, a primary and a backup API base address, and a public
 * key string.
 */
package com.tapsdk.antiaddiction;

public final class SdkConfig {
  
  
  /**
   * Because this is a constant false, the compiler can drop code guarded by if (DEBUG) elsewhere.
   */
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.tapsdk.antiaddiction";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Publish";
  
  
  public static final int VERSION_CODE = 10100001;
  public static final String VERSION_NAME = "1.1.0";
  
  public static final String API_URL = "https://api.service.example";
  
  /**
   * This currently holds the same value as API_URL, so falling back to it reaches the same host.
   */
  public static final String API_URL_BACKUP = "https://api.service.example";
  
  /**
   * As a static final String constant, this value is inlined into the classes that read it, so
   * changing it means recompiling those classes.
   */
  public static final String PUBLIC_KEY =
      "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1pM6yfulomBTXWKiQT5gK9fY4hq11Kv8D+ewum25oPGReuEn6dez7ogA8bEyQlnYYUoEp5cxYPBbIxJFy7q1qzQhTFphuFzoC1x7DieTvfZbh+b60psEottrCD8M0Pa3h44pzyIp5U5WRpxRcQ9iULolGLHZXJr9nW6bpOsyEIFG5tQ7qCBj8HSFoNBKZH+5Cwh3j5cjmyg55WdJTimg9ysbbwZHYmI+TFPuGo/ckHT6j4TQLCmmxI8Qf5pycn3/qJWFhjx/y8zaxgn2hgxbma8hyyGRCMnhM5tISYQv4zlQF+5RashvKa2zv+FHA5DALzIsGXONeTxk6TSBalX5gQIDAQAB";
}
