/*
 * End-of-live summary screen. It reads the room, show, cover, anchor flag and guest duration from
 * the starting intent, then fetches either the anchor's summary or the lianmai guest summary
 * behind a progress dialog. On success the content view receives the data and the card animates
 * in; a failure toasts the message and finishes. Closing fades the root content view out before
 * finishing, and every finish plays the card-out transition. mDestroyed keeps success and error
 * responses from touching the screen after onDestroy.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.BaseApiRequeset;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomLianmaiEndGuideRequest;
import com.talvetra.pelrovel.api.RoomPAnchorEndGuideRequest;
import com.talvetra.pelrovel.api.beans.RoomLianmaiEndEntity;
import com.talvetra.pelrovel.api.beans.RoomPAnchorEndGuide;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.PelrovelEndGuidContentView;
import com.talvetra.pelrovel.gui.common.view.dialog.MoProcessDialog;
import com.talvetra.pelrovel.sdk.R;

public class AnchorEndGuideActivity extends BaseActivity {

    public static final String KEY_ROOM_ID = "key_room_id";
    public static final String KEY_SHOW_ID = "key_show_id";
    public static final String KEY_COVER_IMG = "key_cover_img";
    public static final String KEY_IS_ANCHOR = "key_is_anchor";
    public static final String KEY_LIANMAI_DURATION = "key_lianmai_duration";

    private LinearLayout mCardLayout;
    private PelrovelEndGuidContentView mEndGuidContentView;
    private RoomPAnchorEndGuideRequest mRoomPAnchorEndGuideRequest;
    private RoomLianmaiEndGuideRequest mRoomLianmaiEndGuideRequest;
    private String mCoverUrl;
    private String mRoomId;
    private String mShowId;
    private Animation cardAnimation;
    private boolean mIsAnchor;
    private View mRootView;
    private String mDuration;
    private boolean mDestroyed;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the extras must be read before initDatas uses the room id, and the views
        // must exist before initEvents attaches the dismiss listener.
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.hani_activity_anchor_end_guide);
        handleIntent();
        initViews();
        initEvents();
        initDatas();
    }


    private void handleIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            try {
                mRoomId = intent.getStringExtra(KEY_ROOM_ID);
                mShowId = intent.getStringExtra(KEY_SHOW_ID);
                mCoverUrl = intent.getStringExtra(KEY_COVER_IMG);
                // A missing anchor flag defaults to true, so the anchor summary is requested
                // unless the caller says otherwise.
                mIsAnchor = intent.getBooleanExtra(KEY_IS_ANCHOR, true);
                mDuration = intent.getStringExtra(KEY_LIANMAI_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initEvents() {
        mEndGuidContentView.setOnDissmissListner(new PelrovelEndGuidContentView.OnDissmissListner() {
            @Override public void dismiss() {
                closeAnimation();
            }
        });
    }

    @Override
    protected void initViews() {
        // Full-screen mode above KitKat is applied only for non-default channels.
        if (!AppManager.getInstance().isDefaultChannel()) {
            PelrovelKit.setFullScreenAboveKitKat(true, this);
        }
        mCardLayout = (LinearLayout) findViewById(R.id.user_card_layout_card);
        mEndGuidContentView = (PelrovelEndGuidContentView) findViewById(R.id.end_content_view);
        mRootView = findViewById(android.R.id.content);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // With no room id there is nothing to fetch, so the screen closes before any dialog or
        // request is made.
        if (TextUtils.isEmpty(mRoomId)) {
            finish();
            return;
        }
        showDialog(new MoProcessDialog(this));

        if (mIsAnchor) {
            mRoomPAnchorEndGuideRequest = new RoomPAnchorEndGuideRequest(mRoomId, "honey11", new ResponseCallback<RoomPAnchorEndGuide>() {
                @Override
                public void onSuccess(RoomPAnchorEndGuide data) {
                    super.onSuccess(data);
                    if (mDestroyed) return;
                    closeDialog();
                    // Needs both a success code and non-null data; otherwise the response's em
                    // text is toasted and the screen closes.
                    if (BaseApiRequeset.isSuccess(data.getEc()) && data.getData() != null && mEndGuidContentView != null) {
                        mEndGuidContentView.setActivity(AnchorEndGuideActivity.this);
                        mEndGuidContentView.setRoomId(mRoomId);
                        mEndGuidContentView.setShowId(mShowId);
                        mEndGuidContentView.setData(data.getData());
                        starAnim();
                    } else {
                        Toaster.showErrorTip2(data.getEm());
                        finish();
                    }
                }

                @Override
                public void onError(int errno, String error) {
                    super.onError(errno, error);
                    if (mDestroyed) return;
                    Toaster.showErrorTip2(error);
                    finish();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    finish();
                }

                // Closes the progress dialog again once the request ends, whatever the outcome,
                // including cancel.
                @Override public void onFinish() {
                    super.onFinish();
                    closeDialog();
                }
            });
            mRoomPAnchorEndGuideRequest.headSafeRequest();
        } else {
            mRoomLianmaiEndGuideRequest = new RoomLianmaiEndGuideRequest(mRoomId, new ResponseCallback<RoomLianmaiEndEntity>() {
                @Override public void onSuccess(RoomLianmaiEndEntity roomLianmaiEndEntity) {
                    super.onSuccess(roomLianmaiEndEntity);
                    if (mDestroyed) return;
                    closeDialog();
                    if (BaseApiRequeset.isSuccess(roomLianmaiEndEntity.getEc()) && roomLianmaiEndEntity.getData() != null && mEndGuidContentView != null) {
                        // The guest duration comes from the intent, not from the response: it
                        // overwrites the time object's value and is null if the extra was absent.
                        roomLianmaiEndEntity.getData().getTime().setDuration(mDuration);
                        mEndGuidContentView.setSalveData(roomLianmaiEndEntity.getData());
                        starAnim();
                    } else {
                        Toaster.showErrorTip2(roomLianmaiEndEntity.getEm());
                        finish();
                    }
                }

                @Override public void onError(int errno, String error) {
                    super.onError(errno, error);
                    if (mDestroyed) return;
                    Toaster.showErrorTip2(error);
                    finish();
                }

                @Override public void onCancel() {
                    super.onCancel();
                    finish();
                }

                @Override public void onFinish() {
                    super.onFinish();
                    closeDialog();
                }
            });
            mRoomLianmaiEndGuideRequest.headSafeRequest();
        }
    }

    public void starAnim() {
        // The card becomes visible as its enter animation starts. Without the layout there is
        // nothing to show, so the screen closes.
        if (mCardLayout != null) {
            cardAnimation = AnimationUtils.loadAnimation(this, R.anim.hani_popup_cardlayout_in);
            mCardLayout.setVisibility(View.VISIBLE);
            mCardLayout.startAnimation(cardAnimation);
        } else {
            finish();
        }
    }

    public void closeAnimation() {
        // Alpha falls from 1 to 0 over 300 ms on an accelerating curve, so the fade starts slowly.
        // At half the time the default curve gives 0.25, which leaves alpha at 0.75. Finishing on
        // both end and cancel means the screen always closes once the fade starts.
        ValueAnimator closeAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        closeAnim.setDuration(300);
        closeAnim.setInterpolator(new AccelerateInterpolator());
        closeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                mRootView.setAlpha(alpha);
            }
        });
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }

            @Override public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                finish();
            }
        });
        closeAnim.start();
    }

    @Override
    public void onBackPressed() {
        // While either summary request is still running, back uses the base handling instead of
        // the fade. Once loading is over, back fades out like the dismiss listener.
        if (mRoomPAnchorEndGuideRequest != null && mRoomPAnchorEndGuideRequest.isRunning()) {
            super.onBackPressed();
        } else if (mRoomLianmaiEndGuideRequest != null && mRoomLianmaiEndGuideRequest.isRunning()) {
            super.onBackPressed();
        } else {
            closeAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        if (mEndGuidContentView != null) {
            mEndGuidContentView.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the content view after the base handling.
        mEndGuidContentView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Every finish path, error paths included, leaves with no enter animation and the card-out
        // exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.hani_popup_card_out);
    }
}
