/*
 * Pairs the live-type chooser's view and presenter. The view shows the offered options and can
 * close itself; the presenter sends the chosen type, disconnects and loads the options.
 */
package com.talvetra.liveaid.module.chooselivetype;

import com.talvetra.liveaid.module.base.IBasePresenter;
import com.talvetra.liveaid.module.base.IBaseView;
import com.talvetra.pelrovel.aid.beans.HelperUserSettingsOptionsBean;

public interface ChooseLiveTypeContract {
    interface View extends IBaseView<Presenter> {
        void showOptions(HelperUserSettingsOptionsBean bean);

        void closeView();
    }

    interface Presenter extends IBasePresenter {
        void sendLiveType(int type);
        void disconnect();

        void loadOptions();
    }
}
