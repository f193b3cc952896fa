/*
 * Receives the outcome of a permission request, keyed by its request code.
 */
package com.talvetra.pelrovel.foundation.permission;

public abstract interface ILivePermission
{
  public abstract void onPermissionDenied(int paramInt);

  public abstract void onPermissionGranted(int paramInt);
}
