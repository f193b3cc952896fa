/*
 * Drives the live trivia quiz dialogs for one screen by listening on the event bus for pushed quiz
 * messages and local UI events. A question or result can arrive in two ways: pushed as a full
 * message, or as a sync step that makes the presenter fetch it over HTTP. Either way it becomes a
 * TriviaQuestionInfo or TriviaQuestionResult bean and is shown at once or handed to a
 * DelaySyncEvent, depending on the live room's competition config. The shared answerType field
 * records which way the last question came, and the user's answer is sent back the same way.
 * Subscribers receive events only between attachView and detachView.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia.question;

import com.talvetra.pelrovel.api.ResponseWithErrorDataCallback;
import com.talvetra.pelrovel.api.TriviaAnswerRequest;
import com.talvetra.pelrovel.api.TriviaQuestionInfoRequest;
import com.talvetra.pelrovel.api.TriviaQuestionResultRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.TriviaQuestionInfo;
import com.talvetra.pelrovel.api.beans.TriviaQuestionResult;
import com.talvetra.pelrovel.foundation.eventcenter.event.DelaySyncEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaAnswerEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaAnswerRetMessageEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaDismissDialogEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQAQuestionInfoMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQAQuestionResultMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQASyncMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.log.NewPbLogHelper;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.packet.TaskType;
import com.talvetra.pelrovel.impb.sendtask.PBAnswerTask;
import com.talvetra.pelrovel.impb.sendtask.PBSyncMessageTask;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one mutable field, answerType, written by the sync and question-info subscribers and read
 * by the answer subscriber, all on the main thread.
 */
public class TriviaQuestionPresenter extends MvpBasePresenter<ITriviaQuestionView> {

    /**
     * Values for answerType; the initial -1 matches neither, so answer events are ignored until a
     * question has arrived.
     */
    private static final int ANSWER_BY_API = 1;
    private static final int ANSWER_BY_IM = 2;

    /**
     * Option keys for the stat events; every stat method logs under the single event name
     * KEY_RECEIVE_TRIVIA, and the im_type value tells the message kinds apart.
     */
    private static final String KEY_QUESTION_ID = "question_id";
    private static final String KEY_IM_ID = "im_id";
    private static final String KEY_CLIENT_TIME = "client_time";
    private static final String KEY_SERVER_TIME = "server_time";
    private static final String KEY_IM_TYPE = "im_type";
    private static final String KEY_RECEIVE_TRIVIA = "honey_4_0_receive_trivia";

    /**
     * The last write wins: a pushed question after an API-fetched one switches answers to the IM
     * route, and the reverse also holds.
     */
    private int answerType = -1;

    /**
     * Source of the competition config that controls dialog delay; it may be null, and both config
     * readers then fall back to defaults.
     */
    private ILiveActivity mActivity;

    public TriviaQuestionPresenter(ILiveActivity activity) {
        mActivity = activity;
    }

    /**
     * Handles sync messages. Type 1 asks the client to fetch a question or result over HTTP, type
     * 2 is sent back through the send-task dispatcher and logged, and any other type is ignored.
     */
    MainThreadSubscriber<PbQASyncMessage> mSubscriber = new MainThreadSubscriber<PbQASyncMessage>() {
        @Override
        public void onEventMainThread(PbQASyncMessage message) {
            if (message.getMsg().getSyncType() == 1) {
                switch (message.getMsg().getSyncEventStep()) {
                    // The route is set before the request starts, so an answer given to the
                    // fetched question goes through answerTriviaQuestionByApi.
                    case Trivia_RequestQuestion:
                        answerType = ANSWER_BY_API;
                        getTriviaQuestionInfo(message.getMsg().getSyncEventId());
                        break;
                    // A result fetch leaves answerType unchanged, because results take no answer.
                    case Trivia_RequestQuestionResult:
                        getTriviaQuestionResult(message.getMsg().getSyncEventId());
                        break;
                }
            } else if (message.getMsg().getSyncType() == 2) {
                // The received message itself is wrapped into an outgoing task, then logged with
                // im_type 4.
                PBSyncMessageTask task = new PBSyncMessageTask(TaskType.AsyncExpress,message);
                PbSendTaskDispatcher.getInstance().send(task);
                statPbQASyncMessage(message);
            }
        }
    };

    /**
     * Converts a pushed question into the same TriviaQuestionInfo bean the HTTP request returns,
     * so the view has a single entry point for both sources.
     */
    MainThreadSubscriber<PbQAQuestionInfoMessage> mQuestionInfoSubscriber = new MainThreadSubscriber<PbQAQuestionInfoMessage>() {
        @Override
        public void onEventMainThread(PbQAQuestionInfoMessage infoMessage) {
            // With no attached view or a null message nothing happens, not even the route switch
            // or the stat log.
            if (getView() == null || infoMessage == null) {
                return;
            }
            // Later answers to this question go out as a PBAnswerTask rather than an HTTP request.
            answerType = ANSWER_BY_IM;

            statPbQAQuestionInfoMessage(infoMessage);

            // Both config values are read once here, before the bean is built; the HTTP callbacks
            // instead read them when the response arrives.
            boolean isCloseTriviaDelay = isCloseTriviaDelay();
            int maxDelayTime = getMaxDelayTime();
            final TriviaQuestionInfo triviaQuestionInfo = new TriviaQuestionInfo();
            TriviaQuestionInfo.TriviaQuestionInfoItem triviaQuestionInfoItem = new TriviaQuestionInfo.TriviaQuestionInfoItem();
            final  DownProtos.Set.QuestionInfo questionInfo = infoMessage.getMsg();
            triviaQuestionInfoItem.setQuestionId(questionInfo.getQuestionId());
            triviaQuestionInfoItem.setBottomText(questionInfo.getBottomText());
            triviaQuestionInfoItem.setCanAnswer(questionInfo.getCanAnswer());
            triviaQuestionInfoItem.setClickButtonTime(questionInfo.getClickButtonTime());
            triviaQuestionInfoItem.setCountdownSec(questionInfo.getCountdownSec());
            triviaQuestionInfoItem.setQuestionTitle(questionInfo.getQuestionTitle());
            triviaQuestionInfoItem.setQuestStep(questionInfo.getQuestStep());
            triviaQuestionInfoItem.setResurrectionCount(questionInfo.getResurrectionCount());
            triviaQuestionInfoItem.setCanResurrection(questionInfo.getCanResurrection());
            triviaQuestionInfoItem.setQaMode(questionInfo.getQaMode());
            triviaQuestionInfoItem.setExt(questionInfo.getExt());
            // A notice block is copied only when the message carries it, so the item's savant
            // notice stays unset otherwise.
            if (questionInfo.hasSavantTopNotice() && questionInfo.getSavantTopNotice()!=null) {
                TriviaQuestionInfo.QuestionSavantInfo questionSavantInfo = new TriviaQuestionInfo.QuestionSavantInfo();
                questionSavantInfo.setNoticeText(questionInfo.getSavantTopNotice().getNoticeText());
                questionSavantInfo.setNoticeBackgroundColor(questionInfo.getSavantTopNotice().getNoticeBackgroundColor());
                questionSavantInfo.setNoticeSubText(questionInfo.getSavantTopNotice().getNoticeSubText());
                questionSavantInfo.setNoticeTextColor(questionInfo.getSavantTopNotice().getNoticeTextColor());
                questionSavantInfo.setNoticeSubTextColor(questionInfo.getSavantTopNotice().getNoticeSubTextColor());
                triviaQuestionInfoItem.setSavantTopNotice(questionSavantInfo);
            }
            if (questionInfo.hasSavantBreviaryNotice() && questionInfo.getSavantBreviaryNotice()!=null) {
                TriviaQuestionInfo.QuestionSavantInfo questionSavantInfo = new TriviaQuestionInfo.QuestionSavantInfo();
                questionSavantInfo.setNoticeText(questionInfo.getSavantBreviaryNotice().getNoticeText());
                questionSavantInfo.setNoticeBackgroundColor(questionInfo.getSavantBreviaryNotice().getNoticeBackgroundColor());
                questionSavantInfo.setNoticeSubText(questionInfo.getSavantBreviaryNotice().getNoticeSubText());
                questionSavantInfo.setNoticeTextColor(questionInfo.getSavantBreviaryNotice().getNoticeTextColor());
                questionSavantInfo.setNoticeSubTextColor(questionInfo.getSavantBreviaryNotice().getNoticeSubTextColor());
                triviaQuestionInfoItem.setSavantBreviaryNotice(questionSavantInfo);
            }
            // Each answer choice keeps its number and text; an empty list from the message gives
            // an empty, non-null list on the item.
            List<TriviaQuestionInfo.TriviaQuestionInfoItemEntity> entities = new ArrayList<>();
            for (DownProtos.Set.QuestionItemInfo itemEntity : questionInfo.getQuestionListList()) {
                TriviaQuestionInfo.TriviaQuestionInfoItemEntity entity = new TriviaQuestionInfo.TriviaQuestionInfoItemEntity();
                entity.setQuestionNum(itemEntity.getQuestionNum());
                entity.setQuestionText(itemEntity.getQuestionText());
                entities.add(entity);
            }
            triviaQuestionInfoItem.setQuestionList(entities);
            triviaQuestionInfo.setData(triviaQuestionInfoItem);
            // When the chase delay is switched off or unconfigured, the dialog opens straight
            // away; otherwise display is deferred through the event dispatcher.
            if (isCloseTriviaDelay) {
                getView().showTriviaQuestionInfoDialog(triviaQuestionInfo);
            } else {
                // The event carries the question's clickButtonTime as its delay and the configured
                // maxDelayTime as its timestamp; how they are applied is up to whoever handles
                // DelaySyncEvent.
                DelaySyncEvent event = new DelaySyncEvent();
                event.setDelayMillis(triviaQuestionInfo.getData().getClickButtonTime());
                event.setSync(true);
                event.setTimestamp(maxDelayTime);
                event.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs later, and the view may have been detached by then, so
                        // it checks again before showing.
                        if (getView() == null) return;
                        getView().showTriviaQuestionInfoDialog(triviaQuestionInfo);
                    }
                });
                NotifyDispatcher.dispatch(event);
            }
        }
    };

    /**
     * Mirrors the question-info subscriber for pushed results, building a TriviaQuestionResult,
     * but it never changes answerType.
     */
    MainThreadSubscriber<PbQAQuestionResultMessage> mQuestionResultSubscriber = new MainThreadSubscriber<PbQAQuestionResultMessage>() {
        @Override
        public void onEventMainThread(PbQAQuestionResultMessage infoMessage) {
            if (getView() == null || infoMessage == null) {
                return;
            }

            statPbQAQuestionResultMessage(infoMessage);

            boolean isCloseTriviaDelay = isCloseTriviaDelay();
            int maxDelayTime = getMaxDelayTime();
            final TriviaQuestionResult triviaQuestionResult = new TriviaQuestionResult();
            TriviaQuestionResult.TriviaQuestionResultItem resultItem = new TriviaQuestionResult.TriviaQuestionResultItem();
            DownProtos.Set.QuestionResult questionResult = infoMessage.getMsg();
            resultItem.setQuestionId(questionResult.getQuestionId());
            resultItem.setAllCount(questionResult.getAllCount());
            resultItem.setBottomText(questionResult.getBottomText());
            resultItem.setClickButtonTime(questionResult.getClickButtonTime());
            resultItem.setExecuteResurrection(questionResult.getExecuteResurrection());
            resultItem.setQuestionTitle(questionResult.getQuestionTitle());
            resultItem.setQuestStep(questionResult.getQuestStep());
            resultItem.setResurrectionCount(questionResult.getResurrectionCount());
            resultItem.setRightQuestionNum(questionResult.getRightQuestionNum());
            resultItem.setUserChooseQuestionNum(questionResult.getUserChooseQuestionNum());
            resultItem.setCanResurrection(questionResult.getCanResurrection());
            resultItem.setQaMode(questionResult.getQaMode());
            resultItem.setExt(questionResult.getExt());
            // Maps the result enum to the int codes the bean uses: Right 1, Wrong 2, Eliminate 3,
            // NotJoin 4. Any other value leaves setQuestionResultType uncalled, so the item keeps
            // its default.
            switch (questionResult.getQuestionResultType()){
                case Right:
                    resultItem.setQuestionResultType(1);
                    break;
                case Wrong:
                    resultItem.setQuestionResultType(2);
                    break;
                case Eliminate:
                    resultItem.setQuestionResultType(3);
                    break;
                case NotJoin:
                    resultItem.setQuestionResultType(4);
                    break;
            }
            resultItem.setCountdownSec(questionResult.getCountdownSec());
            if (questionResult.hasSavantTopNotice() && questionResult.getSavantTopNotice()!=null) {
                TriviaQuestionResult.QuestionSavantInfo questionSavantInfo = new TriviaQuestionResult.QuestionSavantInfo();
                questionSavantInfo.setNoticeText(questionResult.getSavantTopNotice().getNoticeText());
                questionSavantInfo.setNoticeBackgroundColor(questionResult.getSavantTopNotice().getNoticeBackgroundColor());
                questionSavantInfo.setNoticeSubText(questionResult.getSavantTopNotice().getNoticeSubText());
                questionSavantInfo.setNoticeTextColor(questionResult.getSavantTopNotice().getNoticeTextColor());
                questionSavantInfo.setNoticeSubTextColor(questionResult.getSavantTopNotice().getNoticeSubTextColor());
                resultItem.setSavantTopNotice(questionSavantInfo);
            }
            if (questionResult.hasSavantBreviaryNotice() && questionResult.getSavantBreviaryNotice()!=null) {
                TriviaQuestionResult.QuestionSavantInfo questionSavantInfo = new TriviaQuestionResult.QuestionSavantInfo();
                questionSavantInfo.setNoticeText(questionResult.getSavantBreviaryNotice().getNoticeText());
                questionSavantInfo.setNoticeBackgroundColor(questionResult.getSavantBreviaryNotice().getNoticeBackgroundColor());
                questionSavantInfo.setNoticeSubText(questionResult.getSavantBreviaryNotice().getNoticeSubText());
                questionSavantInfo.setNoticeTextColor(questionResult.getSavantBreviaryNotice().getNoticeTextColor());
                questionSavantInfo.setNoticeSubTextColor(questionResult.getSavantBreviaryNotice().getNoticeSubTextColor());
                resultItem.setSavantBreviaryNotice(questionSavantInfo);
            }
            List<TriviaQuestionResult.TriviaQuestionResultItemEntity> entities = new ArrayList<>();
            // Unlike question entities, result entities also carry each choice's answerCount, the
            // figure a result dialog can show per choice.
            for (DownProtos.Set.QuestionResultItemInfo itemEntity : questionResult.getQuestionResultListList()) {
                TriviaQuestionResult.TriviaQuestionResultItemEntity entity = new TriviaQuestionResult.TriviaQuestionResultItemEntity();
                entity.setQuestionNum(itemEntity.getQuestionNum());
                entity.setQuestionText(itemEntity.getQuestionText());
                entity.setAnswerCount(itemEntity.getAnswerCount());
                entities.add(entity);
            }
            resultItem.setQuestionResultList(entities);

            triviaQuestionResult.setData(resultItem);

            // Same display choice as for questions: show immediately, or defer with the result's
            // clickButtonTime and the configured max delay.
            if (isCloseTriviaDelay) {
                getView().showTriviaQuestionResultDialog(triviaQuestionResult);
            } else {
                DelaySyncEvent event = new DelaySyncEvent();
                event.setDelayMillis(triviaQuestionResult.getData().getClickButtonTime());
                event.setSync(true);
                event.setTimestamp(maxDelayTime);
                event.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) return;
                        getView().showTriviaQuestionResultDialog(triviaQuestionResult);
                    }
                });
                NotifyDispatcher.dispatch(event);
            }
        }
    };

    /**
     * Sends the user's choice back the same way the question came. The API path turns the int
     * answer into a string (answer 2 becomes "2"); while answerType is still -1 the event is
     * dropped.
     */
    MainThreadSubscriber<TriviaAnswerEvent> mTriviaAnswerSubscriber = new MainThreadSubscriber<TriviaAnswerEvent>() {
        @Override
        public void onEventMainThread(TriviaAnswerEvent triviaAnswerEvent) {
            if (answerType == ANSWER_BY_API) {
                answerTriviaQuestionByApi(triviaAnswerEvent.getQuestionId(), triviaAnswerEvent.getAnswer() + "");
            } else if (answerType == ANSWER_BY_IM) {
                answerTriviaQuestionByIm(triviaAnswerEvent.getQuestionId(), triviaAnswerEvent.getAnswer());
            }
        }
    };

    /**
     * Closes the trivia dialog when asked, if a view is still attached.
     */
    MainThreadSubscriber<TriviaDismissDialogEvent> mTriviaDismissSubscriber = new MainThreadSubscriber<TriviaDismissDialogEvent>() {
        @Override
        public void onEventMainThread(TriviaDismissDialogEvent triviaDismissDialogEvent) {
            if (getView() == null) {
                return;
            }
            getView().dismissTriviaDialog();
        }
    };

    /**
     * Passes the failed answer from the event to the view so it can show a failure tip.
     */
    MainThreadSubscriber<TriviaAnswerRetMessageEvent> mTriviaAnswerRetMessageEvent = new MainThreadSubscriber<TriviaAnswerRetMessageEvent>() {
        @Override
        public void onEventMainThread(TriviaAnswerRetMessageEvent message) {
            if (getView() == null || message == null) {
                return;
            }

            getView().showAnswerFailedTip(message.getAnswer());
        }
    };


    /**
     * super.attachView runs first so that getView() is already non-null when the first event
     * reaches a subscriber.
     */
    @Override
    public void attachView(ITriviaQuestionView view) {
        super.attachView(view);
        mSubscriber.register();
        mQuestionInfoSubscriber.register();
        mQuestionResultSubscriber.register();
        mTriviaAnswerSubscriber.register();
        mTriviaDismissSubscriber.register();
        mTriviaAnswerRetMessageEvent.register();
    }

    /**
     * Unregisters the same six subscribers that attachView registered; any one left registered
     * would keep receiving events after the view is gone.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mSubscriber.unregister();
        mQuestionInfoSubscriber.unregister();
        mQuestionResultSubscriber.unregister();
        mTriviaAnswerSubscriber.unregister();
        mTriviaDismissSubscriber.unregister();
        mTriviaAnswerRetMessageEvent.unregister();
    }

    /**
     * Fetches a question over HTTP, tied to the view through tryHoldBy. A null body, missing data
     * or a detached view shows nothing, and an error shows the error string as a toast. The delay
     * config is read at response time.
     */
    public void getTriviaQuestionInfo(final String questionId) {
        new TriviaQuestionInfoRequest(questionId).tryHoldBy(getView())
                .postHeadSafe(new ResponseWithErrorDataCallback<TriviaQuestionInfo>() {
                    @Override
                    public void onSuccess(final  TriviaQuestionInfo triviaQuestionInfo) {
                        super.onSuccess(triviaQuestionInfo);
                        if (triviaQuestionInfo != null && triviaQuestionInfo.getData() != null && getView() != null) {

                            if (isCloseTriviaDelay()) {
                                getView().showTriviaQuestionInfoDialog(triviaQuestionInfo);
                            } else {
                                DelaySyncEvent event = new DelaySyncEvent();
                                event.setDelayMillis(triviaQuestionInfo.getData().getClickButtonTime());
                                event.setSync(true);
                                event.setTimestamp(getMaxDelayTime());
                                event.setRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() == null) return;
                                        getView().showTriviaQuestionInfoDialog(triviaQuestionInfo);
                                    }
                                });
                                NotifyDispatcher.dispatch(event);
                            }
                        }
                    }

                    @Override
                    public void onError(int errno, String error, String message) {
                        super.onError(errno, error, message);
                        Toaster.showShortText(error);
                    }
                });
    }

    /**
     * Result counterpart of getTriviaQuestionInfo, with the same null checks, the same
     * immediate-or-delayed display and a toast on error.
     */
    public void getTriviaQuestionResult(final String questionId) {
        new TriviaQuestionResultRequest(questionId).tryHoldBy(getView())
                .postHeadSafe(new ResponseWithErrorDataCallback<TriviaQuestionResult>() {
                    @Override
                    public void onSuccess(final  TriviaQuestionResult triviaQuestionResult) {
                        super.onSuccess(triviaQuestionResult);
                        if (triviaQuestionResult != null && triviaQuestionResult.getData() != null && getView() != null) {

                            if (isCloseTriviaDelay()) {
                                getView().showTriviaQuestionResultDialog(triviaQuestionResult);
                            } else {
                                DelaySyncEvent event = new DelaySyncEvent();
                                event.setDelayMillis(triviaQuestionResult.getData().getClickButtonTime());
                                event.setSync(true);
                                event.setTimestamp(getMaxDelayTime());
                                event.setRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() == null) return;
                                        getView().showTriviaQuestionResultDialog(triviaQuestionResult);
                                    }
                                });
                                NotifyDispatcher.dispatch(event);
                            }
                        }
                    }

                    @Override
                    public void onError(int errno, String error, String message) {
                        super.onError(errno, error, message);
                        Toaster.showShortText(error);
                    }
                });
    }

    /**
     * Posts the answer over HTTP; success adds nothing beyond the base callback, and a failure
     * only shows the error text as a toast.
     */
    private void answerTriviaQuestionByApi(String questionId, String answer) {
        new TriviaAnswerRequest(questionId, answer).postHeadSafe(new ResponseWithErrorDataCallback() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
            }

            @Override
            public void onError(int errno, String error, String message) {
                super.onError(errno, error, message);
                Toaster.showShortText(error);

            }
        });
    }

    /**
     * Sends the answer as an async express task through the shared dispatcher, then logs it with
     * im_type 3.
     */
    private void answerTriviaQuestionByIm(String questionId, int answer) {
        PBAnswerTask task = new PBAnswerTask(TaskType.AsyncExpress,answer,questionId);
        PbSendTaskDispatcher.getInstance().send(task);
        statPbAnswerQuestion(questionId, answer+"");
    }

    /**
     * Walks activity → live data → profile ext → competition; if any link is null the result is 1,
     * for example when the room has no competition config.
     */
    private int getMaxDelayTime() {
        return mActivity != null && mActivity.getLiveData() != null && mActivity.getLiveData().getProfileExt() != null
                && mActivity.getLiveData().getProfileExt().getCompetition() != null ?
                mActivity.getLiveData().getProfileExt().getCompetition().getMaxDelayTime() : 1;
    }

    /**
     * 是不是关闭了答题弹窗追赶延时
     *
     * @return 开关开启, 不需要延时, 关闭,了开关, 需要延时
     */
    private boolean isCloseTriviaDelay() {
        // Any null link in the same chain gives true, so the dialog shows without delay; with
        // config present, only closeChaseDelay == 1 gives true, and a value of 0 gives false,
        // which defers the dialog.
        return mActivity == null || mActivity.getLiveData() == null || mActivity.getLiveData().getProfileExt() == null
                || mActivity.getLiveData().getProfileExt().getCompetition() == null ? true : mActivity.getLiveData().getProfileExt().getCompetition().getCloseChaseDelay() == 1;
    }

    /**
     * Logs receipt of a pushed question with im_type 0, together with the question id, message id,
     * local clock time and server time.
     */
    private void statPbQAQuestionInfoMessage(PbQAQuestionInfoMessage infoMessage){

        Map<String, String> options = new HashMap<>();
        options.put(KEY_QUESTION_ID, "" + infoMessage.getMsg().getQuestionId());
        options.put(KEY_IM_ID, "" + infoMessage.getMsgId());
        options.put(KEY_CLIENT_TIME, "" + System.currentTimeMillis());
        options.put(KEY_SERVER_TIME, "" + infoMessage.getServerTime());
        options.put(KEY_IM_TYPE, "0");
        NewPbLogHelper.getInstance().statEvent(KEY_RECEIVE_TRIVIA, options);

    }

    /**
     * Same fields as the question log, but with im_type 1 to mark a pushed result.
     */
    private void statPbQAQuestionResultMessage(PbQAQuestionResultMessage infoMessage){

        Map<String, String> options = new HashMap<>();
        options.put(KEY_QUESTION_ID, "" + infoMessage.getMsg().getQuestionId());
        options.put(KEY_IM_ID, "" + infoMessage.getMsgId());
        options.put(KEY_CLIENT_TIME, "" + System.currentTimeMillis());
        options.put(KEY_SERVER_TIME, "" + infoMessage.getServerTime());
        options.put(KEY_IM_TYPE, "1");
        NewPbLogHelper.getInstance().statEvent(KEY_RECEIVE_TRIVIA, options);

    }

    /**
     * The IM answer log records only the question id, client time and im_type 3; it has no message
     * id or server time, since nothing was received.
     */
    private void statPbAnswerQuestion(String questionId, String answer) {

        Map<String, String> options = new HashMap<>();
        options.put(KEY_QUESTION_ID, "" + questionId);
        options.put(KEY_CLIENT_TIME, "" + System.currentTimeMillis());
        options.put(KEY_IM_TYPE, "3");
        NewPbLogHelper.getInstance().statEvent(KEY_RECEIVE_TRIVIA, options);

    }

    /**
     * The sync log has no question id, because a type 2 sync message is logged without reading its
     * payload.
     */
    private void statPbQASyncMessage(PbQASyncMessage asyncMessage) {

        Map<String, String> options = new HashMap<>();
        options.put(KEY_IM_ID, "" + asyncMessage.getMsgId());
        options.put(KEY_CLIENT_TIME, "" + System.currentTimeMillis());
        options.put(KEY_SERVER_TIME, "" + asyncMessage.getServerTime());
        options.put(KEY_IM_TYPE, "4");
        NewPbLogHelper.getInstance().statEvent(KEY_RECEIVE_TRIVIA, options);

    }
}
