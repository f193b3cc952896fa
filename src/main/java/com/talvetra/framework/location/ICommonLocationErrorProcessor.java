package com.talvetra.framework.location;

import android.content.Context;

/**
 * Tells the user about a failed location request.
 */
public interface ICommonLocationErrorProcessor {

    void processError(Context context, int result);
}
