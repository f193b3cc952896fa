package com.talvetra.pelrovel.livesdk.facade.business;

/**
 * The host Activity registered for a business: the package and class name an Intent is built
 * from.
 */
public class CallBackActivityInfo {

  private final String packageName;

  private final String className;

  public CallBackActivityInfo(String packageName, String className) {
    this.packageName = packageName;
    this.className = className;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getClassName() {
    return className;
  }
}
