/*
 * Builds permission rationale and settings-hint texts, fitting the permission labels and the
 * settings template to the device maker that getRomType detects. The short tips are fixed strings.
 * Each SettingTip method appends a blank line and then the maker's settings template from
 * resources, formatted with the label of the permission to switch on.
 */
package com.talvetra.pelrovel.foundation.permission;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class PermissionTipTextUtil
{
  private static final int ROM_DEFAULT = 1013;
  private static final int ROM_HUAWEI = 1007;
  private static final int ROM_MEIZU = 1001;
  private static final int ROM_MI = 1003;
  private static final int ROM_OPPO = 1005;
  private static final int ROM_SAMSUNG = 1011;
  private static final int ROM_VIVO = 1009;

  /**
   * Returns the camera permission label for the detected maker; an unlisted maker (1013) gets an
   * empty string, which String.format inserts as is.
   */
  private static String getCameraLabel()
  {
    int i = getRomType();
    String str;
    switch (i)
    {
    case 1001:
      str = "拍照和录像";
      break;
    case 1003:
    case 1007:
    case 1011:
      str = "相机";
      break;
    case 1005:
      str = "使用摄像头";
      break;
    case 1009:
      str = "拍照";
      break;
    default:
      str = "";
    }
    return str;
  }

  public static String getCameraPermissionTip()
  {
    return String.format(getSettingTipTemplate(), new Object[] { getCameraLabel() });
  }

  public static String getCameraTip()
  {
    return "示例应用需使用相机权限，以正常使用拍照、视频、直播等功能。";
  }

  public static String getMicAndCameraSettingTip()
  {
    return getMicAndCameraTip() + "\n\n" + String.format(getSettingTipTemplate(), new Object[] { getMicLabel() + "和" + getCameraLabel() });
  }

  public static String getMicAndCameraTip()
  {
    return "示例应用需要麦克风权限和拍照权限, 以正常使用语音,视频聊天,发布视频动态等功能。";
  }

  /**
   * Same scheme as getCameraLabel, for the microphone; several makers share one label, and 1013
   * again yields an empty string.
   */
  private static String getMicLabel()
  {
    int i = getRomType();
    String str;
    switch (i)
    {
    case 1001:
      str = "通话及本地录音";
      break;
    case 1003:
    case 1009:
      str = "录音";
      break;
    case 1005:
      str = "录音或通话录音";
      break;
    case 1007:
    case 1011:
      str = "麦克风";
      break;
    default:
      str = "";
    }
    return str;
  }

  public static String getMicPermissionSettingTip()
  {
    return getMicTip() + "\n\n" + String.format(getSettingTipTemplate(), new Object[] { getMicLabel() });
  }

  public static String getMicTip()
  {
    return "示例应用需使用麦克风权限，以正常使用语音、视频、直播等功能。";
  }

  /**
   * The checks run in a fixed order and the first match wins, so a device that passes two tests
   * gets the earlier code; 1013 is returned when none match.
   */
  public static int getRomType()
  {
    if (PelrovelKit.isMeizu())
      return 1001;
    if (PelrovelKit.isXiaomi())
      return 1003;
    if (PelrovelKit.isOppo())
      return 1005;
    if (PelrovelKit.isHuawei())
      return 1007;
    if (PelrovelKit.isVivo())
      return 1009;
    if (PelrovelKit.isSamsung())
      return 1011;
    return 1013;
  }

  /**
   * Picks the template resource for the detected maker and loads it through PelrovelKit; callers
   * format it with a single argument.
   */
  private static String getSettingTipTemplate()
  {
    int i;
    switch (getRomType())
    {
    case 1001:
      i = R.string.hani_permission_setting_tip_meizu;
      break;
    case 1003:
      i = R.string.hani_permission_setting_tip_mi;
      break;
    case 1005:
      i = R.string.hani_permission_setting_tip_oppo;
      break;
    case 1007:
      i = R.string.hani_permission_setting_tip_huawei;
      break;
    case 1009:
      i = R.string.hani_permission_setting_tip_vivo;
      break;
    case 1011:
      i = R.string.hani_permission_setting_tip_sumsung;
      break;
    default:
      i = R.string.hani_permission_setting_tip_default;
    }
    return PelrovelKit.getStringById(i);
  }

  public static String getStorageSettingTip()
  {
    // Storage passes a fixed label instead of a maker-specific one.
    return getStorageTip() + "\n\n" + String.format(getSettingTipTemplate(), new Object[] { "存储" });
  }

  public static String getStorageTip()
  {
    return "示例应用需使用存储权限，以保证聊天信息的安全性。";
  }
}
