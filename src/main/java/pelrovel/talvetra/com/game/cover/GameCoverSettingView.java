/*
 * Shows a three-page cover carousel with a matching page of info text and lets the user pick, crop
 * and upload a new live cover. setCoverData builds the CoverPagerAdapter. Tapping the middle page
 * opens ImagePickerHelper, and the host activity passes the result back through onImagePickResult
 * into onImagePicked, which stores localCoverPath. The save button runs saveCover, which calls
 * uploadCover. The upload's finish callback calls onUploadFinished, which closes the activity when
 * no upload failed. A broadcast receiver, registered at construction, puts a draft video cover
 * onto the first page. Paths of successful uploads are kept in coverUrls for getCoverUrl.
 */
package pelrovel.talvetra.com.game.cover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.LiveTagUploadPhotoRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.RoomProfileCover;
import com.talvetra.pelrovel.api.beans.UserProfileUploadPhoto;
import com.talvetra.pelrovel.foundation.localimageloader.ImagePickerHelper;
import com.talvetra.pelrovel.foundation.util.MToaster;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelCoverSettingViewChildCoverItem;
import com.talvetra.pelrovel.gui.common.view.PelrovelCoverSettingViewChildTextItem;
import com.talvetra.pelrovel.gui.common.view.NoScrollViewPager;
import com.talvetra.pelrovel.gui.common.view.dialog.MoProcessDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelrovel.talvetra.com.game.R;

/**
 * 直播封面设置
 */

public class GameCoverSettingView extends FrameLayout {
    private Activity          activity;
    public String[] coverUrls;

    private View rootView;

    private FrameLayout   coverContainer;
    private ViewPager      coverViewPager;
    private NoScrollViewPager infoViewPager;
    private CoverPagerAdapter coverAdapter;
    private CoverInfoPagerAdapter infoAdapter;
    /**
     * One third of the screen width; for example, a 1080 px screen gives 360.
     */
    private float coverWidth;
    /**
     * One sixth of coverWidth; 360 gives 60. It is used as the page margin and in the edge-tap
     * zones.
     */
    private float coverMargin;
    /**
     * An empty value means nothing is waiting to upload. onImagePicked sets it, and a successful
     * type-0 upload clears it, so saving again does not re-send the image.
     */
    private String localCoverPath = "";
    private String                   roomId;
    private RoomProfileCover.DataBean coverData;
    private MoProcessDialog processDialog;
    /**
     * For a broadcast carrying a draft cover, this writes that cover to item 0's tag and URI and
     * to coverData's video cover. A feed id becomes a preview action.
     */
    private BroadcastReceiver draftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getExtras() != null) {
                    String draft_micro_cover = intent.getStringExtra("key_draft_micro_cover");
                    String draft_feed_id = intent.getStringExtra("key_draft_feed_id");
                    // Item 0 is written directly, so the item list must be non-empty.
                    if (coverData != null && !TextUtils.isEmpty(draft_micro_cover) && coverAdapter != null && coverAdapter.getItems() != null && !coverAdapter.getItems().isEmpty()) {
                        coverAdapter.getItems().get(0).setCoverTag(draft_micro_cover);
                        coverAdapter.getItems().get(0).setCoverUri(Uri.parse(draft_micro_cover));
                        coverData.setVideoCover(draft_micro_cover);
                    }
                    if (coverData != null && !TextUtils.isEmpty(draft_feed_id)) {
                        coverData.setPreviewAction("[点击查看|goto_feed_video|" + draft_feed_id + "|]");
                    }
                }
            }
            // This runs even when the intent had no extras, so every broadcast refreshes the
            // adapter with the current coverData.
            if (coverData != null && coverAdapter != null) {
                coverAdapter.setCoverData(coverData);
                coverAdapter.notifyDataSetChanged();
            }
        }
    };

    public GameCoverSettingView(Context context) {
        this(context, null);
    }

    public GameCoverSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCoverSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A context that is not an Activity makes this cast throw a ClassCastException.
        this.activity = (Activity) context;
        initViews(context);
        // The receiver is registered once here but unregistered from both release and
        // onDetachedFromWindow.
        registerDraftReceiver();
    }

    private void registerDraftReceiver() {
        IntentFilter filter = new IntentFilter();
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        filter.addAction(PelrovelKit.getPackageName() + ".action.draft.micro.video.success");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(draftReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(draftReceiver, filter);
        }
    }

    private void unregisterDraftReceiver() {
        try {
            // The second of the two unregister calls throws because the receiver is already gone;
            // the empty catch absorbs that.
            getContext().unregisterReceiver(draftReceiver);
        } catch (Exception ignored) {

        }
    }


    private void initViews(Context context) {
        rootView = inflate(context, R.layout.game_hani_include_start_switch_cover_new, this);
        coverContainer = (FrameLayout) rootView.findViewById(R.id.cover_vp_containter);
        coverViewPager = (ViewPager) rootView.findViewById(R.id.cover_vp);
        infoViewPager = (NoScrollViewPager) rootView.findViewById(R.id.info_vp);
        infoAdapter = new CoverInfoPagerAdapter();
        infoViewPager.setAdapter(infoAdapter);
        // A limit of 3 keeps all three info pages alive, because getCount is 3.
        infoViewPager.setOffscreenPageLimit(3);
        coverWidth = PelrovelKit.getScreenWidth() / 3f;
        coverMargin = coverWidth / 6f;
        // The cover pager is a square one cover wide. Touches beside it land in coverContainer,
        // and the listener below handles them.
        coverViewPager.getLayoutParams().height = (int) coverWidth;
        coverViewPager.getLayoutParams().width = (int) coverWidth;
        coverViewPager.setPageMargin((int) coverMargin);
        coverViewPager.setPageTransformer(false, new SorptionPagerTransformer());
        // 通过反射替换 ViewPager 的 Scroller，固定翻页时长
        try {
            Field mField;
            Class<?> cl = Class.forName("android.support.v4.view.ViewPager");
            mField = cl.getDeclaredField("mScroller");

            FixedSpeedScroller scroller = new FixedSpeedScroller(activity,
                                                                 new AccelerateInterpolator());
            // Every page change of the cover pager, including a smooth setCurrentItem, lasts 500
            // ms.
            scroller.setScrollDuration(500);
            mField.setAccessible(true);
            mField.set(coverViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View coverClose = rootView.findViewById(R.id.tag_cover_btn_close);
        rootView.findViewById(R.id.start_cover_save).setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> extra) {
                saveCover();
            }
        });
        coverClose.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> extra) {
                activity.finish();
            }
        });
        // The listener records the down x and whether a move happened. On lift it turns taps in
        // the edge zones into page changes and otherwise passes the event to the pager, so swipes
        // outside the pager still scroll it.
        coverContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragged = false;
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isDragged = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // currentPage is refreshed from the pager on each lift, so taps step from
                        // the page actually shown.
                        currentPage = coverViewPager.getCurrentItem();
                        int upX = (int) event.getX();
                        int upY = (int) event.getY();
                        if (isOnRightEdge(upX, upY)) {
                            // Pages run 0 to 2. Below 2 a right-edge tap advances one page. On
                            // page 2, a rightward drag ending in the zone returns to page 1.
                            if (currentPage < 2) {
                                coverViewPager.setCurrentItem(currentPage + 1, true);
                            }
                            else if (isDragged && event.getX() > touchDownX) {
                                coverViewPager.setCurrentItem(1, true);
                            }
                            else {
                                // Returning false leaves the event unconsumed and skips
                                // dispatching it to the pager.
                                return false;
                            }
                            return true;
                        }
                        else if (isOnLeftEdge(upX, upY)) {
                            // The same rule mirrored: above page 0 step back, and on page 0 a
                            // leftward drag returns to page 1.
                            if (currentPage > 0) {
                                coverViewPager.setCurrentItem(currentPage - 1, true);
                            }
                            else if (isDragged && event.getX() < touchDownX) {
                                coverViewPager.setCurrentItem(1, true);
                            }
                            else {
                                return false;
                            }
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return coverViewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Holds the number of uploads still outstanding, never more than 1 here. onUploadFinished
     * counts it down.
     */
    int pendingUploads = 0;
    /**
     * Counts upload errors. Any nonzero value stops onUploadFinished from closing the activity, so
     * the user stays on the screen after a failure.
     */
    int failCount = 0;

    private void saveCover() {
        // At most one upload is sent, for the picked middle cover; with no local image the count
        // is 0.
        pendingUploads = (!TextUtils.isEmpty(localCoverPath) ? 1 : 0);
        failCount = 0;
        // If the adapter is missing, released (empty list) or not set up, fewer than three items
        // exist, and saving just finishes through onUploadFinished.
        if (coverAdapter != null
            && coverAdapter.getItems() != null
            && coverAdapter.getItems().size() >= 3) {
            // The progress dialog stays up until onUploadFinished sees no pending uploads.
            if (pendingUploads > 0) {
                processDialog = new MoProcessDialog(activity);
                processDialog.setMessage("海报上传中，审核通过后生效");
                processDialog.show();

                if (!TextUtils.isEmpty(localCoverPath)) {
                    uploadCover(0, localCoverPath);
                }
            }
            else {
                onUploadFinished();
            }

        }
        else {
            onUploadFinished();
        }
    }

    /**
     * Synchronized so the shared counters change as one step. With nothing pending it dismisses
     * the dialog and, if no upload failed, finishes the activity. Nulling the activity makes a
     * repeat call unable to finish it again.
     */
    private synchronized void onUploadFinished() {
        if (pendingUploads > 0) {
            pendingUploads--;
        }
        if (pendingUploads <= 0) {
            if (processDialog != null) {
                processDialog.dismiss();
                processDialog = null;
            }
            if (activity != null & failCount == 0) {
                activity.finish();
                activity = null;
            }
        }
    }

    boolean isDragged = false;
    float   touchDownX = 0;

    // 抬起点落在右侧相邻页区域
    private boolean isOnRightEdge(int x, int y) {
        // Compares the lift x with screen width minus one cover plus two margins. With a 1080 px
        // screen, 360 cover and 60 margin, the zone is x > 840.
        return x > PelrovelKit.getScreenWidth() - coverWidth + coverMargin * 2;
    }

    // 抬起点落在左侧相邻页区域
    private boolean isOnLeftEdge(int x, int y) {
        // Zone is x < coverWidth − 2·margin; with 360 and 60, that means x < 240.
        return x < coverWidth - coverMargin * 2;
    }

    private void setupCoverAdapter() {
        // Without cover data or a live activity no adapter is built, so setCurrentItem and
        // onImagePicked stay no-ops.
        if (coverData == null || activity == null || activity.getResources() == null) {
            return;
        }
        // Each call builds a new adapter, replacing the previous one and its three item views.
        coverAdapter = new CoverPagerAdapter(activity, coverData, roomId, coverWidth);
        coverViewPager.setAdapter(coverAdapter);
        coverViewPager.setOffscreenPageLimit(3);
        // The carousel opens on the middle page, which holds the ordinary live cover.
        coverViewPager.setCurrentItem(1);
    }

    /**
     * 获取封面的 tag
     *
     * @param coverItem 当前封面
     * @return tag，出错时返回空串
     */
    private String getItemTag(PelrovelCoverSettingViewChildCoverItem coverItem) {
        try {
            return coverItem.getCoverTag();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts at 1 to match the middle page that setupCoverAdapter selects.
     */
    private int currentPage = 1;

    private void uploadCover(final int type, final String path) {
        // saveCover sends type 0. The type decides which coverUrls slot a success fills and which
        // item is reset.
        new LiveTagUploadPhotoRequest(type, new File(path)).post(new ResponseCallback<UserProfileUploadPhoto>() {
            @Override
            public void onSuccess(UserProfileUploadPhoto photoData) {
                super.onSuccess(photoData);
                // The path is recorded before the adapter checks, so getCoverUrl can report it
                // even after release.
                if (coverUrls == null) {
                    coverUrls = new String[2];
                }
                if (type == 0) {
                    coverUrls[0] = "file://" + path;
                }
                else if (type == 2) {
                    coverUrls[1] = "file://" + path;
                }
                // If the view was released or the item list was cleared, nothing more happens
                // after the path is recorded.
                if ( coverAdapter == null
                    || activity == null || coverAdapter.getItems() == null
                    || coverAdapter.getItems().size() < 3) {
                    return;
                }
                if (type == 0) {
                    if (coverAdapter.getItems().get(1) != null) {
                        // Clearing the pending path here stops a later save from uploading the
                        // same image again.
                        localCoverPath = "";
                    }
                }
                else if (type == 2) {
                    if (coverAdapter.getItems().get(2) != null) {
                        coverAdapter.getItems().get(2).setCoverTag(null);
                    }
                }

                // An alert mark of 1 with non-empty text shows that server text as a toast.
                if (photoData != null && photoData.getData() != null
                    && photoData.getData().getAlertmark() == 1
                    && StringUtils.isNotEmpty((CharSequence) photoData.getData().getText())) {
                    MToaster.showToast(photoData.getData().getText());
                }
            }

            @Override
            public void onError(int i, String s) {
                if (coverAdapter == null
                    || activity == null ) {
                    return;
                }
                // A nonzero failCount keeps onUploadFinished from closing the activity, so the
                // user stays on the screen.
                failCount++;
                if (!TextUtils.isEmpty(s) ) {
                    Toaster.showErrorTip2(s);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This hands back to onUploadFinished, which lowers the pending count and may
                // close the screen.
                onUploadFinished();
            }
        });
    }

    /**
     * 图片裁切成功后的回掉
     *
     * @param path
     */
    public void onImagePicked(String path, int requestCode) {
        // Picks that arrive before the adapter exists, or after release, are dropped.
        if (TextUtils.isEmpty(path)
            || coverAdapter == null
            || coverAdapter.getItems() == null
            || coverAdapter.getItems().size() < 3) {
            return;
        }
        // Other request codes passed in by the activity are ignored here.
        if (requestCode == 1001) {
            // The middle item's click calls onChangeCoverClick(0), so currentIndex 0 targets item
            // 1. In that case the path becomes the pending upload and coverData's live cover.
            // Index 2 only sets item 2's image and tag.
            if (coverAdapter.getCurrentIndex() == 2) {
                coverAdapter.getItems().get(2).setCoverUri(Uri.parse("file://" + path));
                coverAdapter.getItems().get(2).setCoverTag(path);
                coverAdapter.getItems().get(2).setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
            }
            else if (coverAdapter.getCurrentIndex() == 0) {
                coverAdapter.getItems().get(1).setCoverUri(Uri.parse("file://" + path));
                localCoverPath = path;
                if (coverAdapter.coverData != null) {
                    // When instantiateItem rebinds page 1 it reads coverData's live value, so the
                    // picked file stays shown after a refresh.
                    coverAdapter.coverData.setLive("file://" + path);
                }
                coverAdapter.getItems().get(1).setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
            }
        }
    }

    /**
     * The host activity calls this once the cover profile has loaded; it rebuilds the adapter from
     * scratch.
     */
    public void setCoverData(String roomId, RoomProfileCover.DataBean coverData) {
        this.roomId = roomId;
        this.coverData = coverData;
        setupCoverAdapter();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterDraftReceiver();
        super.onDetachedFromWindow();
    }

    public void onImagePickResult(int resultCode, Intent data, int requestCode) {
        // Exactly one path in "select_images_path" is accepted; an empty list or several paths are
        // ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("select_images_path");
            if (results != null && results.size() == 1) {
                String croppedImagePath = results.get(0);
                onImagePicked(croppedImagePath, requestCode);
            }
        }
        else if (resultCode == 1003) {
            // Each listed non-OK result code maps to its own error string shown as a tip; unlisted
            // codes show nothing.
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_poster_size));
        }
        else if (resultCode == 1000) {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_other));
        }
        else if (resultCode == 1001) {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_store));
        }
        else if (resultCode == 1002) {
            Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.cropimage_error_filenotfound));
        }
    }


    public void pickImage(int index) {
        // Index 2 passes 3 and 4, and any other index passes 1 and 1, the same pairs
        // onChangeCoverClick uses. Request code 1001 is the only one onImagePicked handles.
        ImagePickerHelper.pickImage(activity,
                                    index == 2 ? 3 : 1,
                                    index == 2 ? 4 : 1, 1001);
    }

    /**
     * 选中更换封面还是横图或者竖图
     *
     * @param index
     */
    public void setCurrentItem(int index) {
        // This is a no-op until setCoverData has built the adapter.
        if (coverAdapter == null) {
            return;
        }
        coverViewPager.setCurrentItem(index, false);
        // The page jumps without animation. currentIndex becomes 2 for index 2 and 1 for any other
        // index.
        coverAdapter.setCurrentIndex(index == 2 ? 2 : 1);
    }


    /**
     * 获取封面设置情况，用来设置直播间的封面
     *
     * @param index 要获取的封面索引
     * @return 封面url
     */

    public String getCoverUrl(int index) {
        if (coverUrls == null) {
            return null;
        }
        if (index == 0) {
            if (coverUrls[0] == null) {
                return coverUrls[1];
            }
            return coverUrls[0];
        }
        else if (index == 2) {
            if (coverUrls[1] == null) {
                return coverUrls[0];
            }
            return coverUrls[1];
        }
        return null;
    }

    private void onChangePosterClick() {
        // A non-empty change-poster notice shows a confirm-only dialog instead of opening the
        // picker; the click event is tracked in both cases.
        if (coverData != null && !StringUtils.isEmpty((CharSequence) coverData.getChangePosterNotice())) {
            PelrovelAlertDialog.createWithConfirmOnly(AppManager.getInstance().getCurrentActivity(), coverData.getChangePosterNotice(), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
        else {
            ImagePickerHelper.pickImage(activity, 1, 1, 1002);
        }

        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("roomid", roomId);
        StatManager.getManager().trackEvent("honey_tag_click_pic", stringStringHashMap);
    }

    public void release() {
        // Unregistering here and again on detach is covered by the catch in
        // unregisterDraftReceiver.
        unregisterDraftReceiver();
        if (coverAdapter != null) {
            coverAdapter.release();
        }
        coverAdapter = null;
        // A null activity makes pending upload callbacks return early and stops onUploadFinished
        // from finishing the screen.
        activity = null;
    }
    /** ------------------------------------------------- InnerClass Part -----------------------------------------------------------------------*/

    public static class FixedSpeedScroller extends Scroller {

        /**
         * Both startScroll overloads use this value instead of the duration they are given.
         */
        public int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            startScroll(startX, startY, dx, dy, mDuration);
        }

        public int getScrollDuration() {
            return mDuration;
        }

        public void setScrollDuration(int duration) {
            mDuration = duration;
        }
    }

    /**
     * 非当前页半透明
     */
    private static class SorptionPagerTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // Pages within one page width fade as they move off-centre, with a floor of 0.6. For
            // example, position 0.25 gives 0.75, 0.5 gives 0.6, and positions at or beyond ±1 get
            // 0.6.
            if (position > -1 && position < 1) {
                float t = 1 - Math.abs(position);
                page.setAlpha(t < 0.6f ? 0.6f : t);
            }
            else {
                page.setAlpha(0.6f);
            }
        }
    }

    /**
     * Holds three item views built once and reused on every instantiate and destroy. Items 0 and 2
     * are width·3/4 by width (270×360 for 360), and item 1 is square. Items 0 and 2 start fully
     * transparent.
     */
    private static class CoverPagerAdapter extends PagerAdapter {

        int currentIndex;

        float itemWidth;
        RoomProfileCover.DataBean coverData;
        String roomId;
        Activity activity;
        List<PelrovelCoverSettingViewChildCoverItem> items = new ArrayList<>();
        public CoverPagerAdapter(Activity activity, RoomProfileCover.DataBean coverData, String roomId, float width) {
            this.coverData = coverData;
            this.activity = activity;
            this.roomId = roomId;
            this.itemWidth = width;
            PelrovelCoverSettingViewChildCoverItem item1 = new PelrovelCoverSettingViewChildCoverItem(activity);
            item1.setCoverSize((int) (itemWidth * 3 / 4f), (int) itemWidth);
            PelrovelCoverSettingViewChildCoverItem item2 = new PelrovelCoverSettingViewChildCoverItem(activity);
            item2.setCoverSize((int) itemWidth, (int) itemWidth);
            PelrovelCoverSettingViewChildCoverItem item3 = new PelrovelCoverSettingViewChildCoverItem(activity);
            item3.setCoverSize((int) (itemWidth * 3 / 4f), (int) itemWidth);
            items.add(item1);
            items.add(item2);
            items.add(item3);
            item1.setAlpha(0);
            item3.setAlpha(0);
        }

        public void release() {
            activity = null;
            // After clearing, callers that check for at least three items return early.
            items.clear();
            coverData = null;
        }

        public void setCoverData(RoomProfileCover.DataBean data) {
            coverData = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PelrovelCoverSettingViewChildCoverItem coverviewItem = null;
            switch (position) {
                case 0:
                    coverviewItem = items.get(0);
                    break;
                case 1:
                    coverviewItem = items.get(1);
                    // Page 1 shows a pending local tag first, then coverData's live cover, then a
                    // default drawable. Exceptions are swallowed so the item is still added.
                    try {
                        if (!TextUtils.isEmpty(coverviewItem.getCoverTag())) {
                            coverviewItem.setCoverUri(Uri.parse("file://" + coverviewItem.getCoverTag()));
                            coverviewItem.setInfoContent(PelrovelKit.getStringById(R.string.hani_checking));
                        }
                        else if (coverData != null && !TextUtils.isEmpty(coverData.getLive())) {
                            coverviewItem.setCoverUri(Uri.parse(coverData.getLive()));
                            coverviewItem.setInfoContent("更改普通封面");
                        }
                        else {
                            coverviewItem.setCoverSrc(R.drawable.hani_icon_cover_normal_bg);
                            coverviewItem.setInfoContent("普通封面");
                        }
                        coverviewItem.setCoverTagClickEvent(new PelrovelOnClickListener("") {
                            @Override
                            public void doClick(View v, HashMap<String, String> extra) {
                                // Index 0 is what makes onImagePicked put a picked image onto item
                                // 1.
                                onChangeCoverClick(0);
                            }
                        });
                    } catch (Exception ignored) {

                    }
                    break;
                case 2:
                    coverviewItem = items.get(2);
                    break;
                default:
                    break;
            }
            // The view itself is the page key, which is why isViewFromObject compares with ==.
            container.addView(coverviewItem);
            return coverviewItem;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 点击更换封面或横图或者竖图
         *
         * @param index 当前点击的index
         */
        private void onChangeCoverClick(int index) {
            // With a notice set, only the dialog shows and currentIndex is left unchanged; the
            // click event is tracked in both cases.
            if (coverData != null && !StringUtils.isEmpty((CharSequence) coverData.getChangePosterNotice())) {
                PelrovelAlertDialog.createWithConfirmOnly(AppManager.getInstance().getCurrentActivity(), coverData.getChangePosterNotice(), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
            else {
                currentIndex = index;
                ImagePickerHelper.pickImage(activity,
                                            currentIndex == 2 ? 3 : 1,
                                            currentIndex == 2 ? 4 : 1, 1001);
            }

            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("roomid", roomId);
            StatManager.getManager().trackEvent("honey_tag_click_pic", stringStringHashMap);
        }

        public List<PelrovelCoverSettingViewChildCoverItem> getItems() {
            return items;
        }

        int getCurrentIndex() {
            return currentIndex;
        }

        void setCurrentIndex(int index) {
            currentIndex = index;
        }
    }

    private static class CoverInfoPagerAdapter extends PagerAdapter {

        /**
         * Holds one title and body per cover page, in page order; getCount's 3 matches the three
         * entries.
         */
        List<String[]> infoItems = new ArrayList<>();

        public CoverInfoPagerAdapter() {
            infoItems.add(new String[]{"直播封面", "直播间介绍显示在非直播状态的直播间，可以用来介绍自己的特长及直播时间。"});
            infoItems.add(new String[]{"直播封面", "直播封面将显示在所有的直播入口，上传后有专人审核。请勿上传与主题无关、过度暴露或者模糊的照片。"});
            infoItems.add(new String[]{"直播封面", "显示在长图封面列表，上传后有专人审核，请勿上传与主题无关、过度暴露或者模糊的照片。"});
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new text view is made for each instantiation and removed in destroyItem.
            PelrovelCoverSettingViewChildTextItem textItem = new PelrovelCoverSettingViewChildTextItem(container.getContext());
            textItem.setTitleContent(infoItems.get(position)[0]);
            textItem.setInfoContent(infoItems.get(position)[1]);
            container.addView(textItem);
            return textItem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
