/*
 * Callbacks PermissionUtil calls per request code: granted, denied, rationale with the
 * still-missing permissions, and a gate that decides whether rationale replaces the system
 * request.
 */
package com.talvetra.lib_permission;

import java.util.List;

/**
 * 动态权限管理，callback
 */

public interface IPermission {
    public void onPermissionGranted(int requestCode);

    public void onPermissionRationale(int requestCode, List<String> permissions);
    
    public void onPermissionDenied(int requestCode);

    // todo 暂未实现，直接执行系统申请权限代码
    public boolean isRationaleEnabled(int requestCode);
}
