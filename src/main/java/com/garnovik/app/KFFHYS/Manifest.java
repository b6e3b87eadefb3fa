/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.garnovik.app.KFFHYS;

public final class Manifest {
  public static final class permission {
    public static final String KFFHYS="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.xht.app.KFFHYS";
  }
}
