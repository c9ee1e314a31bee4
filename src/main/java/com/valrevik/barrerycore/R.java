package com.valrevik.barrerycore;

/**
 * 自动生成的资源引用类
 */
public final class R {

  /**
   * 字符串资源引用类
   */
  public static final class string {
    /**
     * 应用名称
     */
    public static final int app_name = 2131230850;
  }
}
