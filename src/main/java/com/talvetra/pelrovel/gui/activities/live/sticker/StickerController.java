/*
 * Manages the sticker layer of a live room: it shows, adds, edits, replaces and deletes stickers
 * on a StickerContainerView and sends each change to the server through a StickerPresenter that
 * has this controller attached as its view. Sticker lists reach the container only after a
 * storage-permission check: request code 10011 covers applying lists and 10010 covers opening the
 * author's sticker panel, and a list waiting on a grant is held in fields until
 * onPermissionGranted. The isAuthor flag, set in onFirstInitProfile, decides whether tapping a
 * text sticker opens the edit popup and whether tapping an interactive sticker navigates.
 * Visibility follows the activity mode, the live mode and the profile push type, and each time the
 * stickers are shown the default stickers are reloaded from settings.
 */
package com.talvetra.pelrovel.gui.activities.live.sticker;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.RoomStickersEntity;
import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.permission.PermissionTipTextUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.sticker.AuthorStickerPopup;
import com.talvetra.pelrovel.gui.common.view.sticker.IStickerView;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerContainerView;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerEditPopup;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerSyncListener;
import com.talvetra.pelrovel.gui.common.view.sticker.TextStickerHelper;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerController extends AbsLiveController implements IRoomStickerView, StickerClickCallback {
    /**
     * Text sticker limit that getTextStickerMaxCount uses while no per-type counts have arrived
     * from the server.
     */
    private static final int DEFAULT_TEXT_STICKER_COUNT = 3;
    private static final int DEFAULT_IMAGE_STICKER_COUNT = 1;

    private StickerContainerView mStickerContainerView;
    /**
     * Created in the constructor, attached with this controller as its view, and detached in
     * release.
     */
    private final StickerPresenter mPresenter;
    /**
     * Author's sticker picker; showStickerPanel creates it lazily and its dismiss listener sets it
     * back to null, so each opening after a dismiss builds a new popup.
     */
    private AuthorStickerPopup mAuthorStickerPopup;
    /**
     * True when the current user is the selected star; it is also overwritten with the flag of a
     * sticker list that is held back during a permission request.
     */
    private boolean isAuthor;
    /**
     * Sticker list kept while the storage permission for request 10011 is pending;
     * onPermissionGranted applies it.
     */
    private List<StickerEntity> mStickerEntities;
    private Log4Android mLog = new Log4Android("StickerController");
    /**
     * Maps sticker type to allowed count, filled from the server's select_count. While the array
     * is empty, checkSticker and getTextStickerMaxCount fall back to defaults; once it is filled,
     * a type with no entry reads as 0 and cannot be added.
     */
    private SparseIntArray mSelectCountArray = new SparseIntArray(4);
    private View mBottomRoot;
    private View mStarContainerLayout;
    /**
     * Quit button in the anchor bottom bar; it is looked up only in PHONE_ANCHOR mode and is used
     * to place the author sticker popup.
     */
    private View mBtnClose;
    /**
     * Text edit popup, created on first use by showStickerEditPopup.
     */
    private StickerEditPopup mStickerEditPopup;

    public StickerController(ILiveActivity liveActivity, StickerContainerView mStickerContainerView, View mBottomRoot, View mStarContainerLayout) {
        super(liveActivity);
        this.mStickerContainerView = mStickerContainerView;
        this.mBottomRoot = mBottomRoot;
        this.mStarContainerLayout = mStarContainerLayout;
        // The presenter takes this controller as its constructor argument, and attachView
        // registers the controller as its IRoomStickerView.
        mPresenter = new StickerPresenter(this);
        mPresenter.attachView(this);
        // Stickers are hidden in phone landscape mode. The next line also hides them in PHONE mode
        // when the profile push type is 5, whatever the orientation.
        boolean show = !getLiveActivity().getMode().isPhoneLand();
        handleStickerVisibility(getLiveActivity().getMode() == ILiveActivity.Mode.PHONE  && getLiveData().getProfile() !=null && getLiveData().getProfile().getLivePushType() == 5 ? false:show);
    }

    /**
     * Runs once the profile is known. It derives isAuthor by comparing the current user id with
     * the selected star id, and an empty or missing id gives false. Only in PHONE_ANCHOR mode does
     * it find the quit button and register the edit listener; the click listener is registered in
     * every mode.
     */
    @Override
    public void onFirstInitProfile() {
        String userId = SimpleUser.getCurrentUserId();
        isAuthor = !TextUtils.isEmpty(userId) && userId.equals(getLiveData().getSelectedStarId());
        if (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR) {
            if (mBtnClose == null) {
                mBtnClose = mBottomRoot.findViewById(R.id.phone_live_iv_quit);
            }
            initEvent();
        }
        initNormalEvent();
    }

    /**
     * Handles taps on shown stickers after hiding the delete button. A text sticker (type 1) opens
     * the edit popup for the author only, an interactive sticker (type 4) goes to
     * clickInteractSticker, and other types do nothing.
     */
    private void initNormalEvent() {
        mStickerContainerView.setStickerClickListener(new StickerContainerView.StickerClickListener() {
            @Override
            public void onStickerClick(IStickerView view) {
                hideDeleteBtn();
                StickerEntity stickerEntity = view.getStickerEntity();
                if (stickerEntity != null) {
                    if (stickerEntity.getType() == 1) {
                        if (isAuthor) {
                            showStickerEditPopup(stickerEntity);
                        }

                    } else if (stickerEntity.getType() == 4) {
                        clickInteractSticker(stickerEntity);
                    }
                }
            }
        });
    }

    /**
     * Interactive stickers act only for viewers who are not the author, and only when the sticker
     * has an action. Interact type 1 goes through the follow check; any other type opens the
     * action page directly.
     */
    protected void clickInteractSticker(StickerEntity stickerEntity) {
        if (!isAuthor && !TextUtils.isEmpty(stickerEntity.getSticker_action())) {
            if(stickerEntity.getInteract_type() == 1){//加入粉丝团贴纸
                clickInteractStickerEnterFansGroup(stickerEntity);
            }else{
                GotoHelper.gotoPage(stickerEntity.getSticker_action(), getActivty());
            }
        }
    }
    /**
     * Followers go straight to the action page. Others get a confirm dialog whose second button
     * sends a follow request and opens the page only on success, so a failed follow leaves the
     * user where they are.
     */
    protected void clickInteractStickerEnterFansGroup(final StickerEntity stickerEntity){
        if(getLiveData().getSelectedStar().isFollowed()){//已经关注播主，进入粉丝团
            GotoHelper.gotoPage(stickerEntity.getSticker_action(), getActivty());
        }else{
            PelrovelAlertDialog.createWithButtonTexts(getActivty(), "成为粉丝才可加入粉丝群，与播主更好互动，是否先成为粉丝", "取消", "成为粉丝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Push mode falls back to 0 when no profile is loaded yet.
                    new UserRelationFollowRequest(getLiveData().getSelectedStarId(), "src_follow_star", getLiveData().getSrc(), getLiveData().getProfile() != null ? getLiveData().getProfile().getMaster_push_mode() : 0)
                            .holdBy(null)
                            .postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                                @Override
                                public void onSuccess(UserRelationFollow data) {
                                    super.onSuccess(data);
                                    GotoHelper.gotoPage(stickerEntity.getSticker_action(), getActivty());
                                }

                            });
                }
            }).show();
        }
    }

    /**
     * Editing callbacks for the anchor; each one either toggles the star info area or syncs a
     * change to the server through the presenter.
     */
    private void initEvent() {
        if (mStickerContainerView != null) {
            mStickerContainerView.setStickerEditListener(new StickerContainerView.StickerEditListener() {
                @Override
                public void beginEdit() {
                    mLog.debug("beginEdit");
                    // The star info area is hidden while a sticker is being edited, and onEditUp
                    // brings it back with a fade-in after 300 ms.
                    mStarContainerLayout.setVisibility(View.GONE);
                }

                @Override
                public void endEdit(StickerEntity stickerEntity, String oldText) {
                    mLog.debug("endEdit");
                    // A sticker without a location has nothing to upload, so the edit stays local.
                    if (stickerEntity.getLocation() != null)
                        mPresenter.uploadStickerAttrs(stickerEntity.getLocation(), oldText, null);
                }

                @Override
                public void onDeleteSticker(IStickerView view) {
                    mLog.debug("onDeleteSticker");
                    // Ids are sent as strings, built by concatenating with an empty string here
                    // and in the other presenter calls.
                    mPresenter.deleteSticker("" + view.getStickerId());
                    // Only text stickers are tracked by the author panel (see showStickerPanel),
                    // so only their panel entry is refreshed after a deletion.
                    if (mAuthorStickerPopup != null && view.getType() == 1) {
                        mAuthorStickerPopup.refreshStickerById(view.getStickerId());
                    }
                }

                @Override
                public void editingStickerView(IStickerView view) {

                }

                @Override
                public void onUpdateImgSticker(StickerEntity stickerEntity, StickerEntity oldStickerEntity) {
                    // An image replacement is sent as a delete of the old id followed by an upload
                    // of the new sticker's location.
                    mPresenter.deleteSticker("" + oldStickerEntity.getId());
                    mPresenter.uploadStickerAttrs(stickerEntity.getLocation(), "" +  stickerEntity.getId(), null);
                }

                @Override
                public void onEditUp() {
                    showStarContainerLayout();
                    hideDeleteBtn();
                }

            });
        }
    }

    /**
     * Hides the delete button at once and again 500 ms later, so a show that happens within that
     * window is hidden as well. Nothing happens while the container is GONE or has no delete view.
     */
    private void hideDeleteBtn() {
        if (mStickerContainerView.deleteView != null && mStickerContainerView.getVisibility() != View.GONE) {
            mStickerContainerView.deleteView.setVisibility(View.GONE);
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStickerContainerView.deleteView.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    /**
     * Waits 300 ms before the fade-in. The activity check skips the animation when the screen has
     * gone in between, and a layout that is already visible is left alone.
     */
    private void showStarContainerLayout() {
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivty() != null) {
                    if (mStarContainerLayout.getVisibility() != View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(getActivty(), R.anim.hani_layout_alpha_in);
                        mStarContainerLayout.setVisibility(View.VISIBLE);
                        mStarContainerLayout.startAnimation(animation);
                    }
                }
            }
        }, 300);
    }

    /**
     * The popup is built on first use and then reused. Its length limit is reset from each
     * sticker's max_text before it is shown over the window's decor view, and every opening is
     * counted as a statistics event with no extra fields.
     */
    private void showStickerEditPopup(StickerEntity stickerEntity) {
        if (mStickerEditPopup == null)
            initStickerEditPopup();
        if (stickerEntity != null) {
            mStickerEditPopup.setMaxLength(stickerEntity.getMax_text());
            mStickerEditPopup.show(getActivty().getWindow().getDecorView(), stickerEntity);
            Map<String, String> ext = new HashMap<>();
            StatManager.getManager().trackEvent("honey_2_10_sticker_text_edit_count", ext);
        }
    }

    /**
     * When storage permission is already granted, the panel opens at once; otherwise
     * onPermissionGranted opens it under the same request code 10010.
     */
    private void checkAddStickerPermission() {
        if (getActivty() != null) {
            if (getPermissionManager().checkPermission(10010,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                showStickerPanel();
        }
    }

    /**
     * Text edits are applied optimistically: the container shows the new text first, and if the
     * upload fails, the old text is written back into the location and the sticker is redrawn.
     */
    private void initStickerEditPopup() {
        mStickerEditPopup = new StickerEditPopup(getActivty());
        mStickerEditPopup.setTextStickerEditListener(new StickerEditPopup.TextStickerEditListener() {
            @Override
            public void onTextStickerEdit(final String oldtext, final StickerEntity stickerEntity) {
                mStickerContainerView.refreshTextSticker(stickerEntity);
                mPresenter.uploadStickerAttrs(stickerEntity.getLocation(), "" + stickerEntity.getId(), new StickerSyncListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {
                        if (stickerEntity.getLocation() != null) {
                            stickerEntity.getLocation().setDefault_text(oldtext);
                            mStickerContainerView.refreshTextSticker(stickerEntity);
                        }
                    }
                });
            }
        });
        mStickerEditPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * Entry point for sticker lists. The list is applied 500 ms later through the main-thread
     * executor, after the storage permission check.
     */
    @Override
    public void updateStickers(final List<StickerEntity> stickers, final boolean isAuthor) {
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdateStickerPermission(stickers, isAuthor);
            }
        }, 500);
    }

    /**
     * With the permission granted and a container present, the list goes straight to the
     * container; otherwise the list and flag are stored for onPermissionGranted. If the activity
     * is gone, nothing is applied or stored.
     */
    private void checkUpdateStickerPermission(List<StickerEntity> stickers, boolean isAuthor) {
        if (getActivty() != null) {
            if (getPermissionManager().checkPermission(10011,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) && mStickerContainerView != null) {
                mStickerContainerView.setStickers(stickers, isAuthor);
            } else {
                mStickerEntities = stickers;
                // Overwrites the controller's isAuthor, which also decides whether tapping a text
                // sticker opens the edit popup.
                this.isAuthor = isAuthor;
            }
        }
    }

    /**
     * Passes the room id and the ids of the text stickers already on screen to the panel, then
     * shows the panel over the decor view. An empty id list is passed when the container reports
     * no stickers.
     */
    private void showStickerPanel() {
        if (mAuthorStickerPopup == null)
            initAuthorStickerPopupWindow();
        List<IStickerView> allList = mStickerContainerView.getAllStickerView();
        List<Long> stickerIds = new ArrayList<>();
        if (allList != null) {
            for (IStickerView stickerView : allList) {
                if (stickerView.getType() == 1) {
                    stickerIds.add(stickerView.getStickerId());
                }
            }
        }
        mAuthorStickerPopup.loadStickers(getLiveData().getRoomId(), stickerIds);
        mAuthorStickerPopup.showPopup(getActivty().getWindow().getDecorView());
    }

    /**
     * Creates the popup and places it under the quit button when that button exists. It routes
     * panel picks to the add methods and records per-type limits whenever the panel reports them.
     */
    private void initAuthorStickerPopupWindow() {
        mAuthorStickerPopup = new AuthorStickerPopup(getActivty());
        if (mBtnClose != null)
            mBtnClose.post(new Runnable() {
                @Override
                public void run() {
                    int[] point = new int[2];
                    mBtnClose.getLocationInWindow(point);
                    mAuthorStickerPopup.updateStickerLayout(point[0], point[1] + mBtnClose.getHeight(), mBtnClose.getWidth(), mBtnClose.getHeight());

                }
            });
        mAuthorStickerPopup.setStickerClickListener(new AuthorStickerPopup.StickerClickListener() {
            @Override
            public void onStickerClick(Point targetPoint, StickerEntity stickerBean, float scale) {
                // A rejected pick leaves the panel open. An accepted pick closes it after the add
                // attempt, even if that attempt threw.
                if (!checkSticker(stickerBean)) {
                    return;
                }
                try {
                    // Types 2 and 3 are image stickers, 1 is text, and 4 is interactive, which is
                    // placed like an image; other types are ignored.
                    if (stickerBean.getType() == 2 || stickerBean.getType() == 3)
                        addImgStickerFromPanel(targetPoint, stickerBean);
                    else if (stickerBean.getType() == 1)
                        addTextStickerFromPanel(targetPoint, stickerBean);
                    else if (stickerBean.getType() == 4)
                        addInteractStickerFromPanel(targetPoint, stickerBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (mAuthorStickerPopup.isShowing()) {
                    mAuthorStickerPopup.dismiss();
                }
            }

            @Override
            public void onSelectCountChanged(RoomStickersEntity.DataEntity data) {
                // Keys and values arrive as strings, and any that cannot be parsed become 0.
                // Entries are only added or overwritten, never cleared, so a type the server stops
                // listing keeps its last count. Example: {"1":"2","2":"1"} allows two text
                // stickers and one image sticker of type 2.
                Map<String, String> selectCount = data.getSelect_count();
                if (selectCount != null) {
                    for (Map.Entry<String, String> entry : selectCount.entrySet()) {
                        mSelectCountArray.put(PelrovelKit.parseIntOrDefault(entry.getKey(), 0),
                                PelrovelKit.parseIntOrDefault(entry.getValue(), 0));
                    }
                }
            }
        });
        mAuthorStickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping the reference makes showStickerPanel build a fresh popup next time.
                mAuthorStickerPopup = null;
            }
        });
    }

    /**
     * 检查该贴纸是否可添加
     *
     * @param stickerBean
     * @return true 为可添加
     */
    private boolean checkSticker(StickerEntity stickerBean) {
        // Only text stickers are compared against the count on screen. With a limit of 2 and two
        // text stickers shown, curCount 2 reaches the limit, a toast names the limit and false is
        // returned. A limit of 0 refuses silently. Other types only need a positive limit, which
        // defaults to 1 while no counts are known, because adding one replaces the last sticker of
        // that type rather than stacking.
        int curCount;
        List<IStickerView> stickerViews = mStickerContainerView.getStickersByType(stickerBean.getType());
        curCount = stickerViews != null ? stickerViews.size() : 0;
        if (stickerBean.getType() == 1) {
            int maxCount = getTextStickerMaxCount();
            if (maxCount <= 0) {
                return false;
            }
            if (curCount >= maxCount) {
                Toaster.showShortText(String.format(PelrovelKit.getStringById(R.string.hani_sticker_max_select_count_tip), maxCount));
                return false;
            }
            return true;
        }
        // Example: with counts known only for type 1, get(2) returns 0, so an image sticker of
        // type 2 is refused.
        int maxCount = mSelectCountArray != null && mSelectCountArray.size() > 0 ? mSelectCountArray.get(stickerBean.getType()) : 1;
        if (maxCount <= 0) {
            return false;
        }
        return true;
    }

    private void addInteractStickerFromPanel(Point targetPoint, final StickerEntity stickerBean) {
        addImgStickerFromPanel(targetPoint,stickerBean);
    }

    /**
     * Needs both a cover and a zip url. The zip is rendered into a bitmap, and the cover image is
     * used instead when the download fails. If addTextSticker returns false, the panel refreshes
     * that sticker's entry.
     */
    private void addTextStickerFromPanel(final Point targetPoint, final StickerEntity stickerBean) {
        if (TextUtils.isEmpty(stickerBean.getCover()) || TextUtils.isEmpty(stickerBean.getZipurl())) {
            return;
        }
        TextStickerHelper.load(stickerBean.getZipurl(), new TextStickerHelper.StickerDownloadListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                if (bitmap == null) return;
                if (!mStickerContainerView.addTextSticker(bitmap, targetPoint, stickerBean, true))
                    if (mAuthorStickerPopup != null) {
                        mAuthorStickerPopup.refreshStickerById(stickerBean.getId());
                    }
            }

            @Override
            public void onFailed() {
                CacheImageHelper.loadImage4(stickerBean.getCover(), new CacheImageHelper.ImageCallBack() {

                    @Override
                    public void onNewResultImpl(Bitmap bmp) {
                        if (!mStickerContainerView.addTextSticker(bmp, targetPoint, stickerBean, true))
                            if (mAuthorStickerPopup != null) {
                                mAuthorStickerPopup.refreshStickerById(stickerBean.getId());
                            }
                    }
                });
            }
        });
        // The upload is sent right after the download starts, without waiting for it; the
        // sticker's default text is first copied into its location.
        if (stickerBean.getLocation() != null) {
            stickerBean.getLocation().setDefault_text(stickerBean.getDefault_text());
            mPresenter.uploadStickerAttrs(stickerBean.getLocation(), "" + stickerBean.getId(), null);
        }
    }

    /**
     * Keeps only the newest sticker of this type. If one is shown, it is deleted on the server and
     * its view is reused for the new bitmap; otherwise a new view is added. Both paths upload the
     * new location last, after the container has converted the screen position.
     */
    private void addImgStickerFromPanel(Point targetPoint, StickerEntity stickerBean) {
        List<IStickerView> stickerViews = mStickerContainerView.getStickersByType(stickerBean.getType());
        IStickerView currentView = null;
        if (stickerViews != null && stickerViews.size() > 0) {
            currentView = stickerViews.get(stickerViews.size() - 1);
        }
        // The bitmap is taken from the image cache by the cover url, not downloaded here.
        Bitmap bmp = CacheImageHelper.getCachedBitmap(Uri.parse(stickerBean.getCover()));
        if (currentView != null) {
            mPresenter.deleteSticker(currentView.getStickerId() + "");
            replaceCurrentSticker(currentView, targetPoint, bmp, stickerBean);
            if (stickerBean.getLocation() != null)
                mPresenter.uploadStickerAttrs(stickerBean.getLocation(), "" + stickerBean.getId(), null);
        } else {
            addImgSticker(targetPoint, bmp, stickerBean);
            if (stickerBean.getLocation() != null)
                mPresenter.uploadStickerAttrs(stickerBean.getLocation(), "" + stickerBean.getId(), null);
        }
    }


    /**
     * The screen location must be set before applySticker, which reads it.
     * updateLocationFromScreen then derives the stored location that the caller uploads.
     */
    private void replaceCurrentSticker(IStickerView currentView, Point targetPoint, Bitmap bmp, StickerEntity stickerEntity) {
        StickerEntity.StickerLocationEntity stickerLocationEntity = getDefaultLocation(targetPoint, bmp);
        stickerEntity.setLocationScreen(stickerLocationEntity);
        mStickerContainerView.applySticker(bmp, currentView, stickerEntity.getId(), stickerEntity.getLocationScreen());
        mStickerContainerView.updateLocationFromScreen(stickerEntity);
    }

    /**
     * Example: counts {1: 2} give 2, an empty array gives 3, and counts without key 1 give 0,
     * which blocks text stickers.
     */
    private int getTextStickerMaxCount() {
        return mSelectCountArray != null && mSelectCountArray.size() > 0 ? mSelectCountArray.get(1) : DEFAULT_TEXT_STICKER_COUNT;
    }

    /**
     * Builds a screen rectangle of half the bitmap's size, run through dpToPx and centred on the
     * tap point, or on the screen centre when there is no tap point. Example: a 200x100 bitmap
     * gives dpToPx(100) by dpToPx(50); if those are 200 and 100, a tap at (500, 800) gives origin
     * (400, 750). The halving uses integer division, so an odd width of 201 also gives 100.
     */
    private StickerEntity.StickerLocationEntity getDefaultLocation(Point targetPoint, Bitmap bmp) {
        StickerEntity.StickerLocationEntity locationEntity = new StickerEntity.StickerLocationEntity();
        int w = PelrovelKit.dpToPx((float) (bmp.getWidth() / 2));
        int h = PelrovelKit.dpToPx((float) (bmp.getHeight() / 2));
        int originX;
        int originY;
        // 贴纸中心的坐标为点击的坐标
        if (targetPoint != null) {
            originX = targetPoint.x - w / 2;
            originY = targetPoint.y - h / 2;
        } else {
            originX = PelrovelKit.getScreenWidth() / 2 - w / 2;
            originY = PelrovelKit.getScreenHeight() / 2 - h / 2;
        }
        locationEntity.setOriginx(originX);
        mLog.debug("click addImgSticker originX:" + originX);
        locationEntity.setOriginy(originY);
        locationEntity.setWidth(w);
        locationEntity.setHeight(h);
        return locationEntity;
    }

    private void addImgSticker(Point targetPoint, Bitmap bmp, StickerEntity stickerBean) {
        StickerEntity.StickerLocationEntity stickerLocationEntity = getDefaultLocation(targetPoint, bmp);

        stickerBean.setLocationScreen(stickerLocationEntity);
        // The container is made editable before adding; the location is then converted from screen
        // coordinates, as in replaceCurrentSticker.
        mStickerContainerView.setEditable(true);
        mStickerContainerView.addImgSticker(bmp, stickerBean, stickerBean.getType());
        mStickerContainerView.updateLocationFromScreen(stickerBean);
    }

    /**
     * Settings carry the default stickers, so they are loaded as soon as settings arrive.
     */
    @Override
    public void onInitSettings() {
        tryUpdateSticker();
    }

    /**
     * Skipped quietly when live data or its settings are not yet available.
     */
    private void tryUpdateSticker() {
        LiveData liveData = getLiveData();
        if (liveData != null && liveData.getSettings() != null) {
            mPresenter.updateStickerBySettings(liveData.getSettings().getDefault_sticker());
        }
    }

    /**
     * Clears the container only; the held list and the counts stay.
     */
    @Override
    public void reset() {
        mStickerContainerView.removeAllStickers();
    }

    /**
     * Detaches the presenter after the base release.
     */
    @Override
    public void release() {
        super.release();
        if (mPresenter != null) {
            mPresenter.detachView(false);
        }
    }

    /**
     * Request 10010 opens the author panel, and 10011 applies the list held by
     * checkUpdateStickerPermission. Other codes go to the base class.
     */
    @Override
    public boolean onPermissionGranted(int requestCode) {
        if (requestCode == 10010) {
            showStickerPanel();
            return true;
        } else if (requestCode == 10011) {
            if (mStickerContainerView != null)
                mStickerContainerView.setStickers(mStickerEntities, isAuthor);
            return true;
        }
        return super.onPermissionGranted(requestCode);
    }

    /**
     * Both request codes show the same storage settings tip; other codes go to the base class.
     */
    @Override
    public boolean onPermissionDenied(int requestCode) {
        if (requestCode == 10010) {
            if (getPermissionManager() != null)
                getPermissionManager().showPermissionSettingTip(PermissionTipTextUtil.getStorageSettingTip());
            return true;
        } else if (requestCode == 10011) {
            if (getPermissionManager() != null)
                getPermissionManager().showPermissionSettingTip(PermissionTipTextUtil.getStorageSettingTip());
            return true;
        }
        return super.onPermissionDenied(requestCode);
    }

    /**
     * Every show also posts tryUpdateSticker to the container's message queue so that the defaults
     * are reloaded. Hiding only sets GONE and keeps the stickers.
     */
    public void handleStickerVisibility(boolean show){
        int visible = show ? View.VISIBLE :View.GONE;
        mStickerContainerView.setVisibility(visible);
        if (show) {
            mStickerContainerView.post(new Runnable() {
                @Override
                public void run() {
                    tryUpdateSticker();
                }
            });
        }
    }
    /**
     * Reapplies the default stickers from settings as a non-author, through the same delayed
     * permission path as presenter results.
     */
    public void resetStickers() {
        if(getLiveData().getSettings() != null && getLiveData().getSettings().getDefault_sticker() != null) {
            updateStickers(getLiveData().getSettings().getDefault_sticker(), false);
        }
    }
    /**
     * Switching a PHONE mode viewer into PhoneAid or PhoneAidLand resets the stickers to the
     * defaults. Stickers are then shown only in Phone, PhoneLianmai and AudioConnect, and stay
     * hidden in PHONE mode when the push type is 5.
     */
    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode mode, ILiveActivity.LiveMode newLiveMode) {
        super.onLiveModeChanged(mode, newLiveMode);
        if ((newLiveMode == ILiveActivity.LiveMode.PhoneAid || newLiveMode == ILiveActivity.LiveMode.PhoneAidLand)&& getLiveActivity().getMode() == ILiveActivity.Mode.PHONE) {
            resetStickers();
        }
        boolean show = newLiveMode == ILiveActivity.LiveMode.Phone || newLiveMode == ILiveActivity.LiveMode.PhoneLianmai || newLiveMode == ILiveActivity.LiveMode.AudioConnect;
        handleStickerVisibility(getLiveActivity().getMode() == ILiveActivity.Mode.PHONE  && getLiveData().getProfile() !=null && getLiveData().getProfile().getLivePushType() == 5 ? false:show);
    }

    /**
     * Sticker button handler: landscape anchor mode, and live modes other than Phone, PhoneLianmai
     * and AudioConnect, get a toast. Otherwise the storage permission check opens the panel.
     */
    @Override
    public void stickerClick() {
        if(getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND){
            Toaster.showShortResId(R.string.hani_sticker_not_support);
            return;
        }
        if(getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.Phone
                && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.PhoneLianmai && getLiveActivity().getLiveMode() != ILiveActivity.LiveMode.AudioConnect){
            Toaster.showShortResId(R.string.hani_sticker_curr_mode_not_support);
            return;
        }
        checkAddStickerPermission();
    }

}
