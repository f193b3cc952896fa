/*
 * Implements the trivia question view for a live room. The presenter built in the constructor
 * calls back into it to show question and result dialogs. Each dialog is a PelrovelWxDialog that
 * loads the competition's question_url or answer_url, with the bean's data serialised to JSON as
 * parameters. mDialog holds one dialog at a time, and each new show first dismisses the previous
 * one. Missing competition data in the profile ext is logged as an exception, and nothing is
 * shown.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia.question;

import com.talvetra.pelrovel.api.beans.TriviaQuestionInfo;
import com.talvetra.pelrovel.api.beans.TriviaQuestionResult;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;
import com.talvetra.pelrovel.bridge.MSInstanceBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaUpdateQaCardTipEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.SoundPlayer;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.weex.nativeui.PelrovelWxDialog;

public class TriviaQuestionController extends AbsLiveController implements ITriviaQuestionView {

    private TriviaQuestionPresenter mPresenter;

    private PelrovelWxDialog mDialog;

    public TriviaQuestionController(ILiveActivity liveActivity) {
        super(liveActivity);
        // Creates the sound player singleton if needed before the presenter is built.
        SoundPlayer.ensureInstance();
        mPresenter = new TriviaQuestionPresenter(liveActivity);
        // Attaching here lets presenter callbacks reach this view as soon as the controller
        // exists.
        mPresenter.attachView(this);
    }

    @Override
    public void onInitProfileExt() {
        super.onInitProfileExt();
        // Each link is checked because the competition block holds both dialog URLs; without it,
        // the error is only logged.
        if (getLiveData() == null || getLiveData().getProfileExt() == null || getLiveData().getProfileExt().getCompetition() == null) {
            BridgeManager.obtianBridger(FabricHelperBridger.class).logException(new Exception("trivia profile ext data error"));
        } else {
            MSInstanceBridger mSInstanceBridger = BridgeManager.obtianBridger(MSInstanceBridger.class);
            // Requests the offline package for the question page as soon as profile data arrives,
            // ahead of any question dialog that loads the same URL.
            mSInstanceBridger.getOfflinePackage(getLiveData().getProfileExt().getCompetition().getQuestion_url());
        }
    }

    @Override
    public void showTriviaQuestionResultDialog(TriviaQuestionResult result) {
        if (getLiveData() == null || getLiveData().getProfileExt() == null || getLiveData().getProfileExt().getCompetition() == null) {
            BridgeManager.obtianBridger(FabricHelperBridger.class).logException(new Exception("trivia profile ext data error"));
            return;
        }
        // A result without data is dropped silently, unlike missing profile data, which is logged.
        if (result==null||result.getData() == null) {
            return;
        }
        // Listeners receive the current resurrection count and whether resurrection is allowed
        // before the result page opens.
        NotifyDispatcher.dispatch(new TriviaUpdateQaCardTipEvent(
                result.getData().getResurrectionCount(), result.getData().isCanResurrection()));

        // Closes any question or result dialog still open; its reference is then overwritten by
        // the new dialog.
        dismissTriviaDialog();

        mDialog = new PelrovelWxDialog(getActivty(), R.style.TriviaPopupFromTopAnimation, false, false);
        String data = JsonUtil.getInstance().toJson(result.getData());
        // The result data, serialised to JSON, is passed as parameters to the competition's answer
        // page.
        mDialog.loadUrlWithParams(getLiveData().getProfileExt().getCompetition().getAnswer_url(), data);
        mDialog.show();
    }

    @Override
    public void showTriviaQuestionInfoDialog(TriviaQuestionInfo info) {
        if (getLiveData() == null || getLiveData().getProfileExt() == null || getLiveData().getProfileExt().getCompetition() == null) {
            BridgeManager.obtianBridger(FabricHelperBridger.class).logException(new Exception("trivia profile ext data error"));
            return;
        }
        if (info==null||info.getData() == null) {
            return;
        }
        NotifyDispatcher.dispatch(new TriviaUpdateQaCardTipEvent(
                info.getData().getResurrectionCount(), info.getData().isCanResurrection()));

        dismissTriviaDialog();

        mDialog = new PelrovelWxDialog(getActivty(), R.style.TriviaPopupFromTopAnimation, false, false);
        String data = JsonUtil.getInstance().toJson(info.getData());

        // Same flow as the result dialog, but it loads question_url, the page whose offline
        // package was requested in onInitProfileExt.
        mDialog.loadUrlWithParams(getLiveData().getProfileExt().getCompetition().getQuestion_url(), data);
        mDialog.show();
    }

    @Override
    public void dismissTriviaDialog() {
        // Does nothing when no dialog was ever created or it is already hidden; the reference is
        // kept after dismissing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    @Override
    public void release() {
        if (mPresenter != null) {
            // Detaches with false, then closes any open dialog before the base release runs.
            mPresenter.detachView(false);
        }
        dismissTriviaDialog();
        super.release();
    }

    @Override
    public void showAnswerFailedTip(String msg) {
        // The presenter's failure message appears as a short toast and leaves any open dialog
        // untouched.
        Toaster.showShortText(msg);
    }
}
