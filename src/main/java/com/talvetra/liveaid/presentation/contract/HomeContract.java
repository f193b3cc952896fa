/*
 * Groups the home screen's view, presenter and model interfaces. The presenter receives the
 * scanned QR text, and the view shows the scanning, invalid-code, network and connection outcomes.
 */
package com.talvetra.liveaid.presentation.contract;

import com.talvetra.liveaid.presentation.base.IBasePresenter;
import com.talvetra.liveaid.presentation.base.IBaseView;
import com.talvetra.liveaid.presentation.base.IModel;

public interface HomeContract {
    interface View extends IBaseView<Presenter> {
        void showScanning();

        void showConnected(String ip, int port);

        void showNetworkError();

        void showInvalidQr();

        void showConnectError();

        void showConnectFailed();
    }

    interface Presenter extends IBasePresenter {
        void onQrCodeScanned(String qrString);
    }

    interface Model extends IModel {

    }
}
