/*
 * Presents the home scan screen. create is routed through StatisticAspect by way of CreateClosure,
 * and the closure registers a NetworkSubscriber that switches the view between its Wi-Fi connected
 * and disconnected states. verifyQRCode shows progress and hands the text to
 * QRCodeResultVerifyHelper. That helper may report from a thread-pool worker, so the presenter
 * posts each of its four outcomes through handler as a view update that also hides progress.
 * destroy unregisters the subscriber if one was registered.
 */
package com.talvetra.liveaid.module.home;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.module.base.BasePresenter;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.NetworkSubscriber;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    private static JoinPoint.StaticPart createStaticPart = null;

    private NetworkSubscriber networkSubscriber;
    // 校验数据的帮助类
    private QRCodeResultVerifyHelper verifyHelper;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("HomePresenter.java", HomePresenter.class);
        createStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "create", "com.talvetra.liveaid.module.home.HomePresenter", "", "", "", "void"),
                56);
    }

    public HomePresenter(HomeContract.View view) {
        super(view);
        initVerifyHelper();
    }

    private void initVerifyHelper() {
        verifyHelper = new QRCodeResultVerifyHelper();
        verifyHelper.setListener(new QRCodeResultVerifyHelper.OnQRCodeResultVerifyListener() {
            @Override
            public void onVerified(String ip, int port) {
                HomePresenter.this.showVerifiedResult(ip, port);
            }

            @Override
            public void onConnectFailed() {
                HomePresenter.this.onConnectFailed();
                LiveAidRoute.getInstance().connectFailedStatistic(1);
            }

            @Override
            public void onWifiInvalid() {
                HomePresenter.this.onVerifyInvalid();
            }

            @Override
            public void onVerifyFailed() {
                HomePresenter.this.onVerifyFailed();
            }
        });
    }

    @Override
    @AidStatistic(logType = "honey_2_12_camera_ext_la_setup", statisticType = 2)
    public void create() {
        // 注册逻辑交由统计切面执行
        try {
            // The args order matches CreateClosure.run: presenter at index 0, join point at 1. The
            // subscriber exists only once the aspect has run the closure.
            JoinPoint point = Factory.makeJP(createStaticPart, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, point};
            aspect.doStatisticMethod(new CreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void verifyQRCode(String qrCode) {
        // Progress is hidden by whichever of the four listener callbacks verifyResult ends in.
        view.showProgress();
        verifyHelper.verifyResult(qrCode);
    }

    /**
     * Stored on the presenter so that destroy can find the subscriber and unregister it later.
     */
    static final void registerNetworkSubscriber(final HomePresenter presenter, JoinPoint point) {
        presenter.networkSubscriber = new NetworkSubscriber() {
            @Override
            public void onEventMainThread(NetworkEvent networkEvent) {
                if (networkEvent.getNetworkType() == 1) {
                    // Wifi 网络
                    presenter.view.showWifiConnected();
                } else {
                    presenter.view.showWifiDisconnected();
                }
            }
        };
        presenter.networkSubscriber.register();
    }

    @Override
    public void destroy() {
        // The null check covers a presenter whose create closure never ran. Clearing the field
        // makes a second destroy a no-op.
        if (networkSubscriber != null) {
            networkSubscriber.unregister();
            networkSubscriber = null;
        }
        super.destroy();
    }

    private void onVerifyFailed() {
        // notifyResult runs on a PelrovelThreadPool worker, so view calls are posted through
        // handler instead of being made directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view may be null by the time the posted task runs, and in that case the
                // update is skipped.
                if (view != null) {
                    view.showLoading();
                    view.hideProgress();
                }
            }
        });
    }

    private void onVerifyInvalid() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showVerifyError();
                    view.hideProgress();
                }
            }
        });
    }

    private void showVerifiedResult(final String ip, final int port) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showQRCodeResult(ip, port);
                    view.hideProgress();
                }
            }
        });
    }

    private void onConnectFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showConnectFailed();
                    view.hideProgress();
                }
            }
        });
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
