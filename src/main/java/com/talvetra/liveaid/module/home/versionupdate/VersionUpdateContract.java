/*
 * Pairs a presenter that asks whether a newer app version exists with a view that shows either an
 * optional or a forced update.
 */
package com.talvetra.liveaid.module.home.versionupdate;

import com.talvetra.pelrovel.aid.beans.UserSettingsCheckversion;

public interface VersionUpdateContract {
    interface Presenter {
        void checkVersion();

        void detach();
    }

    interface View {
        void showOptionalUpdate(UserSettingsCheckversion data);
        void showForceUpdate(UserSettingsCheckversion data);
    }
}
