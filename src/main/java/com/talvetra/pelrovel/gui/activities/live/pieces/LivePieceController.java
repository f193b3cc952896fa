/*
 * Controller that serves as the gift-piece view. It creates a LivePiecePresenter, attaches itself
 * to it, and forwards each view call to the LivePieceMixGroup from the view holder. Vertical mode
 * simply means not landscape. The presenter is detached on release and again on activity destroy.
 * A product-list init reaches the presenter only while the mix group is shown.
 */
package com.talvetra.pelrovel.gui.activities.live.pieces;

import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveViewHolder;

public class LivePieceController extends AbsLiveController implements ILivePieceView {

    ILiveViewHolder mViewHolder;
    LivePiecePresenter mPresenter;

    @Override
    public boolean isVercialMode() {
        return !isLand();
    }

    public interface IPieceMixGroupViewProvider {
        LivePieceMixGroup getLivePieceMixGroup();
    }


    public LivePieceController(ILiveActivity activity, ILiveViewHolder viewHolder) {
        super(activity);
        this.mViewHolder = viewHolder;
        mPresenter = new LivePiecePresenter(activity);
        // Attaching registers the presenter's IM and gift-menu subscribers. From this point, piece
        // messages and menu events can call back into this controller.
        mPresenter.attachView(this);
    }

    @Override
    public void release() {
        super.release();
        mPresenter.detachView(false);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        mPresenter.detachView(false);
    }

    @Override
    public void showDynamicAnimation(String name, String url, String action, int num) {
        // The mix group takes the count before the action, so the argument order changes here.
        mViewHolder.getLivePieceMixGroup().showDynmicAnimation(name, url, num, action);
    }

    @Override
    public void showStaticView(String mPieceName, String iconUrl, String action, int pieceNum) {
        mViewHolder.getLivePieceMixGroup().showStaticAnimation(mPieceName, iconUrl, pieceNum, action);
    }

    @Override
    public void goneViewAnimation() {
        mViewHolder.getLivePieceMixGroup().goneView();
    }

    @Override
    public void transLationDistance(int distance) {
        mViewHolder.getLivePieceMixGroup().transLationDistance(distance);
    }

    @Override
    public void goneViewWithoutAnimator() {
        mViewHolder.getLivePieceMixGroup().goneViewWithoutAnimator();
    }

    @Override
    public void updateViewData(String name, String iconUrl, String action, int stock) {
        mViewHolder.getLivePieceMixGroup().updateViewData(name, iconUrl, action, stock);
    }

    @Override
    public void onInitProductList() {
        super.onInitProductList();
        // Skips the presenter when the mix group is missing or not shown, so a hidden widget gets
        // no refresh and no hide call.
        if (mPresenter != null && mViewHolder.getLivePieceMixGroup() != null && mViewHolder.getLivePieceMixGroup().isShown()) {
            mPresenter.onInitProductList();
        }
    }
}
