/*
 * Runs runtime permission requests for one BaseActivity and reports their outcome to an
 * ILivePermission listener. Callers start with ensurePermission for a single permission or
 * requestPermissions for a set. Both ask PermissionUtil which permissions are still denied, then
 * either call the platform request at once or first show a single-button MAlertDialog whose button
 * triggers that request. The platform answer reaches the listener only when the host activity
 * passes its result into onRequestPermissionsResult with the same request code.
 * showPermissionGuide and its alias methods show a PermissionGuideDialog instead, and can close
 * the activity when that dialog is dismissed.
 */
package com.talvetra.pelrovel.foundation.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PermissionGuideDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.livesdk.FunctionChecker;

import java.util.List;

public class PermissionManager
{
  public static final int REQUEST_CODE_10003 = 10003;
  public static final int REQUEST_CODE_10004 = 10004;
  public static final int REQUEST_CODE_10006 = 10006;
  public static final int REQUEST_CODE_10007 = 10007;
  public static final int REQUEST_CODE_10008 = 10008;
  public static final int REQUEST_CODE_10009 = 10009;
  public static final int REQUEST_CODE_10010 = 10010;
  public static final int REQUEST_CODE_10011 = 10011;
  public static final int REQUEST_CODE_10012 = 10012;
  public static final int REQUEST_CODE_10013 = 10013;
  public static final int REQUEST_LIANMAI = 10005;
  public static final int REQUEST_MIC_CAMERA = 10001;
  private BaseActivity activity;
  private Log4Android log = new Log4Android("PermissionManager");
  /**
   * May be null; onRequestPermissionsResult then reports nothing.
   */
  private ILivePermission listener;

  public PermissionManager(BaseActivity paramBaseActivity, ILivePermission paramILivePermission)
  {
    this.activity = paramBaseActivity;
    this.listener = paramILivePermission;
  }

  /**
   * Rationale text for a multi-permission request. Only REQUEST_MIC_CAMERA (10001) has one; every
   * other code gets an empty string, which makes requestPermissionsWithTip skip its dialog.
   */
  private String getMicCameraTip(int paramInt)
  {
    String str = "";
    if (paramInt == 10001)
      str = "示例应用需要麦克风权限和拍照权限, 以正常使用语音,视频聊天,发布视频动态等功能。";
    return str;
  }

  /**
   * Maps one permission name to its rationale text. Both storage permissions share one text, and
   * any other permission yields an empty string, so requestPermissionWithTip falls back to a
   * direct request.
   */
  private String getPermissionTip(String paramString)
  {
    String str = "";
    switch (paramString)
    {
    case "android.permission.RECORD_AUDIO":
      str = PermissionTipTextUtil.getMicTip();
      break;
    case "android.permission.CAMERA":
      str = PermissionTipTextUtil.getCameraTip();
      break;
    case "android.permission.READ_EXTERNAL_STORAGE":
    case "android.permission.WRITE_EXTERNAL_STORAGE":
      str = PermissionTipTextUtil.getStorageTip();
      break;
    default:
      break;
    }
    return str;
  }

  /**
   * True when nothing in the array is denied; a null list, which PermissionUtil returns below API
   * 23, counts as all granted.
   */
  protected boolean checkPermissions(String[] paramArrayOfString)
  {
    List localList = PermissionUtil.getInstance().getDeniedPermissions(this.activity, paramArrayOfString);
    return (localList == null) || (localList.size() <= 0);
  }

  /**
   * Returns whether the permission was already held, not the outcome of any request. When it is
   * missing, a request is started: with a rationale dialog if the platform says one should be
   * shown, otherwise straight away. The answer arrives later through onRequestPermissionsResult
   * with paramInt as the code.
   */
  public boolean ensurePermission(String paramString, int paramInt)
  {
    boolean bool = PermissionUtil.getInstance().hasPermission((Context) this.activity, paramString);
    if (!bool)
    {
      if (PermissionUtil.getInstance().shouldShowRationale(this.activity, paramString))
        requestPermissionWithTip(paramString, paramInt);
      else
        requestPermissionDirectly(paramString, paramInt);
    }
    return bool;
  }

  private void requestPermissionDirectly(String paramString, int paramInt)
  {
    PermissionUtil.getInstance().requestPermission(this.activity, paramString, paramInt);
  }

  /**
   * Shows the tip dialog and holds back the request until its button is pressed; with no tip text
   * it requests immediately.
   */
  protected void requestPermissionWithTip(final String paramString, final int paramInt)
  {
    String str = getPermissionTip(paramString);
    if (TextUtils.isEmpty(str))
    {
      requestPermissionDirectly(paramString, paramInt);
    }
    else
    {
      MAlertDialog localMAlertDialog = MAlertDialog.createSingleButtonDialog(this.activity, str, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int which)
        {
          PermissionManager.this.requestPermissionDirectly(paramString, paramInt);
        }
      });
      this.activity.showDialog(localMAlertDialog);
    }
  }

  /**
   * Returns true only when no permission in the set is missing, and then starts nothing. For
   * REQUEST_LIANMAI the feature check runs first, so a disabled feature returns false with no
   * request and no listener call. Otherwise only the denied subset is requested, so the result
   * arrays hold just those names.
   */
  public boolean requestPermissions(int paramInt, String... paramArrayOfString)
  {
    if ((paramInt == REQUEST_LIANMAI) && (!FunctionChecker.isFeatureEnabled("Func_Lianmai")))
    {
      FunctionChecker.notifyAppNoSupport("Func_Lianmai");
      return false;
    }
    this.log.debug("dev--- requestPermission requestCode:" + paramInt);
    List localList = PermissionUtil.getInstance().getDeniedPermissions(this.activity, paramArrayOfString);
    if ((localList != null) && (localList.size() > 0))
    {
      // set once any denied permission should show a rationale
      int i = 0;
      // Example: denied [RECORD_AUDIO, CAMERA] with a rationale due only for CAMERA leaves i = 0
      // after RECORD_AUDIO and sets i = 1 after CAMERA, so the tip path is taken.
      for (int j = 0; j < localList.size(); j++)
      {
        if ((i == 0) && (!PermissionUtil.getInstance().shouldShowRationale(this.activity, (String)localList.get(j))))
          i = 0;
        else
          i = 1;
        if (i != 0)
          break;
      }
      if (i != 0)
        requestPermissionsWithTip((String[])localList.toArray(new String[0]), paramInt);
      else
        PermissionUtil.getInstance().requestPermissions(this.activity, (String[])localList.toArray(new String[0]), paramInt);
      // False here means a request or dialog is now pending, not that the user refused.
      return false;
    }
    return true;
  }

  /**
   * Must be called with the code, names and results the activity received; each call gives the
   * listener exactly one of its two callbacks, unless the listener is null.
   */
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    // An empty result array means the request was cancelled, so it counts as not granted.
    boolean bool = (paramArrayOfInt != null) && (paramArrayOfInt.length > 0) && PermissionUtil.getInstance().allGranted(paramArrayOfInt);
    this.log.debug("dev--- onRequestPermissionsResult:" + bool);
    if (bool)
    {
      if (this.listener != null)
        this.listener.onPermissionGranted(paramInt);
    }
    else if (this.listener != null)
      this.listener.onPermissionDenied(paramInt);
  }

  public void showPermissionGuide(String paramString)
  {
    showPermissionGuide(paramString, false);
  }

  /**
   * The guide's button only closes the current dialog through the activity. When paramBoolean is
   * true, dismissing the guide also finishes the activity.
   */
  public void showPermissionGuide(String paramString, boolean paramBoolean)
  {
    PermissionGuideDialog localPermissionGuideDialog = new PermissionGuideDialog(this.activity, paramString, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        PermissionManager.this.activity.closeDialog();
      }
    }
    , null);
    if (paramBoolean)
      localPermissionGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
        @Override
        public void onDismiss(DialogInterface paramDialogInterface)
        {
          PermissionManager.this.activity.finish();
        }
      });
    this.activity.showDialog(localPermissionGuideDialog);
  }

  /**
   * Used when at least one denied permission wants a rationale. The whole denied set is requested
   * together after the tip button, in a single platform request.
   */
  protected void requestPermissionsWithTip(final String[] paramArrayOfString, final int paramInt)
  {
    String str = getMicCameraTip(paramInt);
    if (TextUtils.isEmpty(str))
    {
      PermissionUtil.getInstance().requestPermissions(this.activity, paramArrayOfString, paramInt);
    }
    else
    {
      MAlertDialog localMAlertDialog = MAlertDialog.createSingleButtonDialog(this.activity, str, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int which)
        {
          PermissionUtil.getInstance().requestPermissions(PermissionManager.this.activity, paramArrayOfString, paramInt);
        }
      });
      this.activity.showDialog(localMAlertDialog);
    }
  }

  // Other names that callers use for requestPermissions and showPermissionGuide.

  /**
   * True when every permission is granted; otherwise a request is started and false returned.
   */
  public boolean checkPermissions(int paramInt, String... paramArrayOfString)
  {
    // Overloads the protected checkPermissions(String[]) by adding a request code; unlike that
    // method, it can start a request.
    return requestPermissions(paramInt, paramArrayOfString);
  }

  public boolean checkPermission(int paramInt, String... paramArrayOfString)
  {
    return requestPermissions(paramInt, paramArrayOfString);
  }

  public boolean requestPermission(int paramInt, String... paramArrayOfString)
  {
    return requestPermissions(paramInt, paramArrayOfString);
  }

  public void showPermissionTip(String paramString)
  {
    showPermissionGuide(paramString, false);
  }

  public void showPermissionTip(String paramString, boolean paramBoolean)
  {
    showPermissionGuide(paramString, paramBoolean);
  }

  /**
   * Like the other one-argument aliases, this never finishes the activity on dismiss; only the
   * two-argument forms can.
   */
  public void showPermissionSettingTip(String paramString)
  {
    showPermissionGuide(paramString, false);
  }

  public void showPermissionDialog(String paramString)
  {
    showPermissionGuide(paramString, false);
  }

  public void showPermissionDeniedDialog(String paramString)
  {
    showPermissionGuide(paramString, false);
  }
}
