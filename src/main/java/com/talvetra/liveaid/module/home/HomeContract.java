/*
 * Defines the home module's contract: the presenter verifies scanned QR text, and the view shows
 * the Wi-Fi state and the outcome of verification.
 */
package com.talvetra.liveaid.module.home;

import com.talvetra.liveaid.module.base.IBasePresenter;
import com.talvetra.liveaid.module.base.IBaseView;
import com.talvetra.liveaid.module.base.IModel;

public interface HomeContract {

    interface View extends IBaseView<Presenter> {

        void showWifiConnected();

        void showWifiDisconnected();

        // 定义二维码扫描成功后的操作
        void showQRCodeResult(String address, int port);

        void showVerifyError();

        void showConnectFailed();

        /**
         * HomePresenter calls this when the QR text fails the pre-checks, then hides progress.
         */
        void showLoading();
    }

    interface Presenter extends IBasePresenter {

        void verifyQRCode(String qrCode);
    }

    interface Model extends  IModel {

    }
}
