/*
 * Event holding a request code, a result code and an Intent, in the same order as the arguments of
 * Android's Activity.onActivityResult.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import android.content.Intent;

public class ScreenRecoderPermissionEvent extends BaseEvent {
    /**
     * The fields are declared in a different order from the parameters, but each is assigned by
     * name. The Intent is stored exactly as given, including null.
     */
    public ScreenRecoderPermissionEvent(int requestCode, int resultCode, Intent intent){
        this.requestCode = requestCode;
        this.data = intent;
        this.resultCode = resultCode;
    }

    private Intent data ;
    private int resultCode;
    private int requestCode;

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
