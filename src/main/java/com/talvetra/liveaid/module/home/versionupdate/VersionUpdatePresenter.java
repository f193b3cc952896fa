/*
 * Asks the server whether a newer build exists and tells the view which kind of update dialog to
 * show. checkVersion sends the local inner version code and, when a reply arrives, compares that
 * code with the code returned; detach clears the view, so replies that arrive later are dropped.
 */
package com.talvetra.liveaid.module.home.versionupdate;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.UserSettingsCheckversionRequest;
import com.talvetra.pelrovel.aid.beans.UserSettingsCheckversion;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

public class VersionUpdatePresenter implements VersionUpdateContract.Presenter {
    private VersionUpdateContract.View view;

    public VersionUpdatePresenter(VersionUpdateContract.View view) {
        this.view = view;
    }

    @Override
    public void checkVersion() {
        UserSettingsCheckversionRequest request = new UserSettingsCheckversionRequest(AidKit.getInnerVersionCode(), new BaseApiRequeset.ResponseCallback<UserSettingsCheckversion>() {
            @Override
            public void onSuccess(UserSettingsCheckversion settingsCheckversion) {
                super.onSuccess(settingsCheckversion);
                // A missing body or data entry is treated as no update.
                if (settingsCheckversion == null || settingsCheckversion.getData() == null) {
                    return;
                }
                // Only a strictly higher server code leads to a dialog: local 120 against server
                // 121 with forceFlag 0 shows the optional dialog, forceFlag 1 shows the forced
                // one, and equal codes show nothing.
                if (AidKit.getInnerVersionCode() < settingsCheckversion.getData().getCode()) {
                    if (view != null) {
                        if (settingsCheckversion.getData().getForceFlag() == 1) { // 强制更新
                            view.showForceUpdate(settingsCheckversion);
                        } else { // 可选更新
                            view.showOptionalUpdate(settingsCheckversion);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                L.logWithTime(msg);
            }
        });
        // Sends the request; the outcome arrives later through the callback above.
        request.headSafeRequest();
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
