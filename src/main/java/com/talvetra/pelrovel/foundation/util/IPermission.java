package com.talvetra.pelrovel.foundation.util;

import java.util.List;

/**
 * Callbacks of MPermissionUtil for one request code.
 */
public interface IPermission {

    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);

    boolean shouldShowRationale(int requestCode);

    void onShowRationale(int requestCode, List<String> permissions);
}
