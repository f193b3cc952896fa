/*
 * Audience-side controller for the trivia hookup connect mode. onBind creates a presenter that
 * listens for quiz notice messages and calls back into handleQaNoticeOption, then a view manager
 * that puts the title window into the window container. onUnbind detaches both again. Option 2
 * from a notice is the only one acted on: it posts a connect mode change.
 */
package com.talvetra.pelrovel.connect.trivia.audience;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.manager.audience.AudienceModeManagerEvents;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;

/**
 * <b>包名：</b>com.talvetra.pelrovel.connect.trivia.audience<br>
 * <b>类名：</b>TriviaHookupAudienceController<br>
 */
public class TriviaHookupAudienceController extends BaseAudienceConnectController implements ITriviaHookupAudiencePresenterView {

    private TriviaHookupAudiencePresenter mPresenter;
    private TriviaHookupAudienceViewManager mViewManager;

    public TriviaHookupAudienceController(ILiveActivity ctx) {
        super(ctx);
    }


    @Override
    protected void onBind(DecoratePlayer parent, WindowContainerView windowContainer) {
        PelrovelLog.log("spr_ypt", "TriviaHookupAudienceController onBind");
        // The presenter is attached to this controller as soon as it is created, so it starts
        // listening before the title window is added.
        mPresenter = new TriviaHookupAudiencePresenter();
        mPresenter.attachAudienceView(this);
        mViewManager = new TriviaHookupAudienceViewManager(windowContainer, this);
        mViewManager.attach();
    }


    @Override
    protected void onUnbind() {
        PelrovelLog.log("spr_ypt", "TriviaHookupAudienceController onUnbind");
        // Both fields are null-checked, so an unbind that comes without a prior onBind does
        // nothing instead of throwing.
        if (mPresenter != null) {
            mPresenter.detachView(true);
        }
        if (mViewManager != null) {
            mViewManager.detach();
        }
    }


    @Override
    public void handleQaNoticeOption(int option) {
        PelrovelLog.log("spr_ypt", "TriviaHookupAudienceController pbQaNoticeUser option==" + option);
        // Only option 2 leads to an action, a connect mode change with value 1. Every other option
        // is logged and ignored.
        if (option == 2) {
            AudienceModeManagerEvents.postConnectModeChange(1);
        }
    }

    @Override
    protected StatusHolder getStatusHolder() {
        // This mode supplies no StatusHolder; it always returns null.
        return null;
    }

}
