/*
 * Full-screen dialog shown when a live broadcast ends. The constructor sizes the window, wires
 * views and click handlers, then asks the server for end-of-live guide data for the room. A
 * successful response fills the host profile (avatar, nick, follow state), stores the guide list,
 * shows two guides, and shows the replay button only when a back action exists. showGuides picks
 * the next two guides in a cycle and posts a 50 ms tick to ConvertHandler. The handler counts both
 * recommendation views down, then calls showGuides again with animation, so pairs keep rotating
 * until dismiss clears the pending ticks.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPNewendGuideRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.view.ProgressImageView;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class LiveStopDialog extends LifeSafetyDialog {

    private static final int DELAY_MS = 5000;
    /**
     * The only message ConvertHandler acts on; each one is a 50 ms countdown tick for the
     * recommendation views.
     */
    private static final int MSG_PROGRESS = 0x2711;
    View loadingView;
    View closeView;
    Button followButton;
    PelrovelImageView avatarImage;
    EmoteTextView nickText;
    ProgressImageView recommendLeft;
    ProgressImageView recommendRight;
    Button replayButton;
    StopDialogCallBack callBack;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the
     * constructing thread; the dialog must therefore be created on a thread that has one, normally
     * the main thread.
     */
    ConvertHandler convertHandler = new ConvertHandler(this);
    /**
     * Stays null until a response with at least one guide arrives; showGuides returns early while
     * it is null.
     */
    List<RoomPNewendGuide.DataEntity.GuidesEntity> guides;
    /**
     * Cursor into guides; showGuides advances it twice per call and wraps it to 0 at the end of
     * the list.
     */
    int guideIndex;
    RoomPNewendGuide.DataEntity.GuidesEntity leftGuide;
    RoomPNewendGuide.DataEntity.GuidesEntity rightGuide;
    /**
     * Set from the loaded profile; while it is empty, follow taps send nothing.
     */
    String momoId;
    BaseActivity activity;
    String roomId;
    int source;
    /**
     * Navigation target for the replay button; an empty value goes with a hidden replay button.
     */
    String backAction;
    View followTip;
    private boolean followClicked = false;

    /**
     * The content view is set before initViews because findViewById needs the layout. loadGuides
     * runs last because its callbacks write into the views found earlier.
     */
    public LiveStopDialog(BaseActivity act, String roomId, int source, StopDialogCallBack callBack) {
        super(act, R.style.CustomDialog);
        setContentView(R.layout.hani_dialog_view_live_stop);
        activity = act;
        this.roomId = roomId;
        this.source = source;
        this.callBack = callBack;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = PelrovelKit.getScreenWidth();
        params.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.PopupFromBottomAnimation);
        setCanceledOnTouchOutside(true);
        initViews();
        initListeners();
        loadGuides();
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        closeView = findViewById(R.id.live_stop_iv_close);
        followButton = (Button) findViewById(R.id.live_stop_follow_btn);
        replayButton = (Button) findViewById(R.id.live_stop_replay_btn);
        avatarImage = (PelrovelImageView) findViewById(R.id.live_stop_iv_avatar);
        recommendLeft = (ProgressImageView) findViewById(R.id.live_stop_dialog_recommend_left);
        recommendRight = (ProgressImageView) findViewById(R.id.live_stop_dialog_recommend_right);
        nickText = (EmoteTextView) findViewById(R.id.live_stop_tv_nick);
        followTip = findViewById(R.id.live_stop_follow_tip);
    }

    private void initListeners() {
        // Starts hidden; loadGuides shows it again straight after, and every response path hides
        // it.
        loadingView.setVisibility(View.GONE);
        // Tapping the content area dismisses the dialog, as does the close icon below.
        findViewById(R.id.user_card_layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                dismiss();
            }
        });
        replayButton.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                // Replay only navigates and leaves the dialog open, unlike gotoGuide, which
                // dismisses.
                if (!TextUtils.isEmpty(backAction)) {
                    GotoHelper.gotoPage(backAction, getContext());
                }
            }
        });
        followButton.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                // Guests get a login request event instead of a follow request.
                if (SimpleUser.isGuestMode2()) {
                    NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_user_card_follow"));
                    return;
                }
                // momoId is still empty before the profile has loaded, so an early tap does
                // nothing.
                if (!TextUtils.isEmpty(momoId)) {
                    followClicked = true;
                    // Only a successful response is handled here; it disables the button and shows
                    // the followed text. Other outcomes leave the button as it was.
                    new UserRelationFollowRequest(momoId, "src_end_live_follow_star", "", source)
                            .tryHoldBy(getContext())
                            .postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                                @Override
                                public void onSuccess(UserRelationFollow data) {
                                    super.onSuccess(data);
                                    updateFollowState(true);
                                }
                            });
                }
            }
        });
        recommendLeft.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                gotoGuide(leftGuide);
            }
        });
        recommendRight.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                gotoGuide(rightGuide);
            }
        });
        // Removing every pending tick stops the guide rotation, so the handler no longer writes
        // into views after the dialog is gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (convertHandler != null) {
                    convertHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * A guide is null when no guides were ever loaded. The callback runs before navigation even
     * when the action is empty, but the dialog closes only when there is an action to open.
     */
    private void gotoGuide(RoomPNewendGuide.DataEntity.GuidesEntity guide) {
        if (guide == null) {
            return;
        }
        if (callBack != null) {
            callBack.doBeforeToNextLive();
        }
        String action = guide.getActions();
        if (!TextUtils.isEmpty(action)) {
            GotoHelper.gotoPage(action, getContext());
            dismiss();
        }
    }

    /**
     * The request is held by the activity. Its success callback fills the profile, guides and
     * replay state, then reports the contribution action to the callback.
     */
    private void loadGuides() {
        showLoading();
        new RoomPNewendGuideRequest(roomId, null, new ResponseCallback<RoomPNewendGuide>() {
            @Override
            public void onSuccess(RoomPNewendGuide data) {
                super.onSuccess(data);
                // An empty guide list returns here, before the profile is read, so the avatar,
                // nick and follow state stay unset in that case too.
                if (data == null || data.getData() == null || data.getData().getGuides() == null || data.getData().getGuides().size() == 0) {
                    hideLoading();
                    return;
                }
                if (data.getData().getProfile() != null) {
                    if (!TextUtils.isEmpty(data.getData().getProfile().getPhoto())) {
                        avatarImage.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(data.getData().getProfile().getPhoto())));
                    }
                    if (!TextUtils.isEmpty(data.getData().getProfile().getNick())) {
                        nickText.setText(data.getData().getProfile().getNick());
                    }
                    momoId = data.getData().getProfile().getMomoid();
                    // Only a value of 1 counts as followed; any other value shows the follow
                    // button enabled.
                    updateFollowState(data.getData().getProfile().getFollowed() == 1);
                }
                guides = data.getData().getGuides();
                // showGuides increments before reading, so the first pair is indices 1 and 2, not
                // 0 and 1.
                guideIndex = 0;
                showGuides(false);
                if (data.getData().getPlayback() == null) {
                    setReplayVisible(false);
                    backAction = "";
                } else {
                    String action = data.getData().getPlayback().getBack_action();
                    setReplayVisible(!TextUtils.isEmpty(action));
                    backAction = action;
                }
                hideLoading();
                if (callBack != null) {
                    // Passes the response's contribution action to the callback, which may receive
                    // null or empty.
                    callBack.getContributionGoto(data.getData().getTougaoAction());
                }
            }

            @Override
            public void onError(int responseCode, String msg) {
                super.onError(responseCode, msg);
                hideLoading();
            }

            @Override
            public void onFinish() {
                // Hides the loading view again after success or error; hideLoading can safely run
                // more than once.
                super.onFinish();
                hideLoading();
            }
        }).holdBy(activity).headSafeRequest();
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void updateFollowState(boolean isFollow) {
        // A followed state disables the button so it cannot be pressed twice, and hides the tip
        // without giving up its layout space.
        followButton.setEnabled(!isFollow);
        followButton.setText(isFollow ? R.string.followed : R.string.follow);
        if (isFollow) {
            followTip.setVisibility(View.INVISIBLE);
        } else {
            followTip.setVisibility(View.VISIBLE);
        }
    }

    private void setReplayVisible(boolean isVisible) {
        replayButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call advances guideIndex by two with wraparound. With 3 guides and index 0, the pairs
     * are (1,2), then (0,1), then (2,0). With 1 guide, both sides show entry 0. Every call posts
     * one tick, which starts a new countdown.
     */
    public void showGuides(boolean anim) {
        if (guides == null) {
            return;
        }
        guideIndex++;
        if (guideIndex >= guides.size()) {
            guideIndex = 0;
        }
        leftGuide = guides.get(guideIndex);
        Uri uriLeft = Uri.parse(leftGuide.getCover());
        guideIndex++;
        if (guideIndex >= guides.size()) {
            guideIndex = 0;
        }
        rightGuide = guides.get(guideIndex);
        Uri uriRight = Uri.parse(rightGuide.getCover());
        // anim is false for the first pair from loadGuides and true when the handler rotates after
        // a countdown.
        if (anim) {
            recommendLeft.setDataWithAnimm(leftGuide);
            recommendRight.setDataWithAnimm(rightGuide);
        } else {
            recommendLeft.setData(leftGuide);
            recommendRight.setData(rightGuide);
        }
        convertHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 50);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Implemented by the host: getContributionGoto receives the contribution action after guides
     * load, and doBeforeToNextLive runs before a recommended guide is opened.
     */
    public interface StopDialogCallBack {
        void getContributionGoto(String action);

        void doBeforeToNextLive();
    }

    /**
     * Holds the dialog through a weak reference, so queued ticks do not keep a discarded dialog
     * reachable; a cleared reference makes ticks no-ops.
     */
    static class ConvertHandler extends Handler {
        private WeakReference<LiveStopDialog> dialogRef;

        public ConvertHandler(LiveStopDialog dialog) {
            super();
            this.dialogRef = new WeakReference<LiveStopDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveStopDialog dialog = dialogRef.get();
            int what = msg.what;
            if (dialog != null) {
                if (what == MSG_PROGRESS) {
                    dialog.recommendLeft.decrementProgress();
                    dialog.recommendRight.decrementProgress();
                    // Only the left view's progress decides when to rotate; both sides are
                    // replaced together by showGuides.
                    if (dialog.recommendLeft.getProcess() > 0) {
                        sendEmptyMessageDelayed(MSG_PROGRESS, 50);
                    } else {
                        dialog.showGuides(true);
                    }
                }
            }
        }
    }

}
