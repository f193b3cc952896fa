/*
 * Thin singleton wrapper over the support-library permission calls, with a shortcut for API levels
 * below 23. Callers check which permissions are missing, ask whether a rationale is due, start the
 * request, and later test the result array with allGranted.
 */
package com.talvetra.pelrovel.foundation.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil
{
  private static PermissionUtil instance = new PermissionUtil();

  public static PermissionUtil getInstance()
  {
    return instance;
  }

  private PermissionUtil()
  {
  }

  /**
   * Zero is PackageManager.PERMISSION_GRANTED; an empty array has nothing to fail, so it returns
   * true.
   */
  public boolean allGranted(int... paramArrayOfInt)
  {
    int i = paramArrayOfInt.length;
    for (int j = 0; j < i; j++)
      if (paramArrayOfInt[j] != 0)
        return false;
    return true;
  }

  /**
   * Returns null below API 23, where no runtime checks apply. Otherwise it returns the missing
   * permissions in input order, keeping duplicates, so callers must handle both null and empty.
   */
  public List<String> getDeniedPermissions(Context paramContext, String[] paramArrayOfString)
  {
    if (Build.VERSION.SDK_INT < 23)
      return null;
    ArrayList<String> localArrayList = new ArrayList<>();
    for (int i = 0; i < paramArrayOfString.length; i++)
      if (!hasPermission(paramContext, paramArrayOfString[i]))
        localArrayList.add(paramArrayOfString[i]);
    return localArrayList;
  }

  /**
   * Below API 23 permissions are granted at install time, so true is returned without asking.
   */
  public boolean hasPermission(Context paramContext, String paramString)
  {
    if (Build.VERSION.SDK_INT < 23)
      return true;
    return ContextCompat.checkSelfPermission(paramContext, paramString) == 0;
  }

  public void requestPermission(Activity paramActivity, String paramString, int paramInt)
  {
    requestPermissions(paramActivity, new String[] { paramString }, paramInt);
  }

  public void requestPermissions(Activity paramActivity, String[] paramArrayOfString, int paramInt)
  {
    ActivityCompat.requestPermissions(paramActivity, paramArrayOfString, paramInt);
  }

  public boolean shouldShowRationale(Activity paramActivity, String paramString)
  {
    return ActivityCompat.shouldShowRequestPermissionRationale(paramActivity, paramString);
  }

  /**
   * True when every permission is granted; otherwise the denied ones are requested and false
   * returned.
   */
  public static boolean checkAndRequestPermissions(Activity paramActivity, int paramInt, String... paramArrayOfString)
  {
    // Requests only the missing subset and shows no rationale; the result reaches the activity's
    // own callback under paramInt.
    List<String> localList = getInstance().getDeniedPermissions(paramActivity, paramArrayOfString);
    if ((localList == null) || (localList.isEmpty()))
      return true;
    getInstance().requestPermissions(paramActivity, localList.toArray(new String[0]), paramInt);
    return false;
  }
}
