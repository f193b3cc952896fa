/*
 * Full-screen dialog that pages through either local AlbumImages or a community entity's image
 * URLs and casts the image on screen. A ViewPager with PreviewAdapter shows the pages; its page
 * listener keeps currentPosition and the counter, and that position picks the image for validity
 * checks and bitmap loading. The cast button starts or stops casting, and while casting the
 * adapter's selection callback casts each newly selected page. setCastingUi loads the current
 * image with Glide, caps it at 1280 pixels per side and passes it to communityConfig before
 * starting or pausing the community cast.
 */
package com.talvetra.liveaid.module.photolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.framework.glide.GlideApp;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.module.community.CommunityEntity;
import com.talvetra.liveaid.utils.BitmapUtil;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.liveaid.view.dialog.BaseCastDialog;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.preference.AidCommonPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class AlbumPreviewDialog extends BaseCastDialog {

    //localImageClickStatistic 的切面连接点
    private static JoinPoint.StaticPart localImageClickStaticPart = null;

    static {
        // Builds the join point description once, before any instance exists, so each
        // localImageClickStatistic call can reuse it.
        preClinit();
    }

    private ViewPager viewPager;
    /**
     * 底部数字
     */
    private TextView numberText;

    //本地图片
    private List<AlbumImage> localImages = new ArrayList<>();
    /**
     * Built in initPager for whichever list is in use; stays null until then, which the cast
     * button's click handler checks.
     */
    private PreviewAdapter adapter;
    //网络图片名称
    private List<String> urlImageNames = new ArrayList<>();
    private CommunityEntity communityEntity; //运营位实体
    /**
     * One UrlImage per URL name, in the same order, so a page index selects the same image in both
     * lists.
     */
    private List<UrlImage> urlImages = new ArrayList<>();
    //判断是运营位图片浏览还是本地图片浏览
    private boolean fromCommunity = false;
    //当前图片的位置
    private int currentPosition;
    //记录上一次选中 cast button 时的位置,防止每次滑动都进行投屏
    private int lastSelectedPosition = 0;

    private static void preClinit() {
        Factory factory = new Factory("AlbumPreviewDialog.java", AlbumPreviewDialog.class);
        // Describes the execution of localImageClickStatistic; the resulting static part is passed
        // to Factory.makeJP on each call.
        localImageClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "localImageClickStatistic",
                        "com.talvetra.liveaid.module.photolist.AlbumPreviewDialog", "", "", "", "java.util.Map"), 126);
    }

    public AlbumPreviewDialog(Context context, CommunityEntity communityEntity) {
        super(context, R.style.AlbumDialogStyle_Preview);
        setContentView(R.layout.hani_dialog_album_preview);


        // With no entity or no URL list, both URL lists stay empty.
        if (communityEntity == null || communityEntity.getImgUrl() == null) {
        } else {
            urlImageNames = communityEntity.getImgUrl();
            for (String urlImageName : urlImageNames) {
                urlImages.add(new UrlImage(urlImageName));
            }
        }

        this.communityEntity = communityEntity;
        // Marks community mode, which makes indexing, the counter, bitmap loading and statistics
        // use the URL lists.
        fromCommunity = true;

        setSyncCommunity(false);

        initViews();
        bindCastButton();
        // initJoinPoints opens the pager at the first image; this path takes no start position.
        initJoinPoints();
    }

    public AlbumPreviewDialog(Context context, List<AlbumImage> images, int position) {
        super(context, R.style.AlbumDialogStyle_Preview);
        setContentView(R.layout.hani_dialog_album_preview);
        // Keeps the caller's list itself; fromCommunity stays false, so all lookups use this list.
        localImages = images;

        setSyncCommunity(false);

        initViews();
        bindCastButton();
        // Opens at the tapped image's position.
        initPager(position);
    }

    @Override
    public void initViews() {
        super.initViews();

        viewPager = findViewById(R.id.view_pager);
        numberText = findViewById(R.id.tv_num);
        // The cast guide appears until its overlay is tapped once, which stores KEY_CAST_GUIDE as
        // true so later dialogs skip it.
        if (!AidCommonPreference.getBoolean("KEY_CAST_GUIDE", false)) {
            ViewStub guideViewSub = findViewById(R.id.guide_container);
            guideViewSub.inflate();
            View container = findViewById(R.id.container);
            container.setVisibility(View.VISIBLE);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setVisibility(View.GONE);
                    AidCommonPreference.setBoolean("KEY_CAST_GUIDE", true);
                }
            });

        }
    }

    @Override
    public void bindCastButton() {
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When casting is off, this click reports a statistic and tries to cast the
                // current page; when on, it stops casting.
                if (!casting) {
                    if (fromCommunity) {
                        communityClickStatistic();
                    } else {
                        localImageClickStatistic();
                    }

                    // Recording the position first keeps the selection callback from casting this
                    // page a second time.
                    lastSelectedPosition = currentPosition;
                    // The adapter is null until initPager has run.
                    if (adapter != null) {
                        View view = adapter.getCurrentView();
                        tryCastView(view);
                    }
                } else {
                    stopCasting();
                }
            }
        });
    }

    @AidStatistic(statisticType = 2, logType = "honey_3_0_la_click_local_image_cast")
    private Map<String, String> localImageClickStatistic() {
        //通过 StatisticAspect 上报统计
        try {
            // Builds a join point for this call and lets StatisticAspect run the closure, which
            // returns buildStatisticMap's roomid and showid map.
            JoinPoint joinPoint = Factory.makeJP(localImageClickStaticPart, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            return (Map) aspect.doStatisticMethod(new AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The surrounding throw is never reached, because sneakyThrow always throws.
            throw sneakyThrow(throwable);
        }
    }


    /**
     * A view that fails isViewValid gets an error toast instead of a cast.
     */
    private void tryCastView(View view) {
        if (isViewValid(view)) {
            startCasting();
        } else {
            ToastUtils.showToast(R.string.img_erro_tip);
        }
    }

    /**
     * Same check as tryCastView, used when the pager's selection moves while casting.
     */
    private void tryCastPreviewed(View view) {
        if (isViewValid(view)) {
            startCasting();
        } else {
            ToastUtils.showToast(R.string.img_erro_tip);
        }
    }


    @Override
    public void loadLayout() {

        // The same mode is set in both cases; the community cover, nickname and id are copied only
        // in community mode.
        communityConfig.setMode(2);

        if (fromCommunity) {
            communityConfig.setCover(communityEntity.getImg());
            communityConfig.setName(communityEntity.getNickname());
            communityConfig.setMomoid(communityEntity.getMomoid());
        }
    }

    @Override
    public void setCastingUi(boolean enabled) {
        // Only onResourceReady is handled, so processBitmap runs only after a successful load,
        // using currentPosition as it was when the load began.
        if (fromCommunity) {
            GlideApp.with(AidKit.getContext())
                    .asBitmap()
                    .load(urlImageNames.get(currentPosition))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            processBitmap(enabled, resource);
                        }

                    });

        } else {
            // Local images are loaded from the file at the stored path.
            GlideApp.with(AidKit.getContext())
                    .asBitmap()
                    .load(new File(localImages.get(currentPosition).getPath()))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            processBitmap(enabled, resource);
                        }
                    });
        }
    }

    /**
     * Scales so the longer side is at most 1280 while keeping the aspect ratio, then stores the
     * bitmap and its size in communityConfig and starts or pauses the cast according to the flag.
     */
    private void processBitmap(boolean enabled, Bitmap resource) {
        int w = resource.getWidth();
        int h = resource.getHeight();
        if (w > 1280 || h > 1280) {
            if (w > h) {
                // Landscape: 2560x1440 becomes 1280x720, since 1440*1280/2560 is 720.
                h = h * 1280 / w;
                w = 1280;
            } else {
                // Portrait or square: 1000x2000 becomes 640x1280, since 1000*1280/2000 is 640.
                w = w * 1280 / h;
                h = 1280;
            }
            Bitmap scaledBitmap = BitmapUtil.scaleBitmap(resource, w, h);
            communityConfig.setBitmap(scaledBitmap);
            communityConfig.setWidth(w);
            communityConfig.setHeight(h);
        } else {
            communityConfig.setBitmap(resource);
            communityConfig.setWidth(w);
            communityConfig.setHeight(h);
        }
        if (enabled) {
            startCommunityCast();
        } else {
            pauseCommunityCast();
        }
    }

    /**
     * Community mode always starts on the first image.
     */
    private void initJoinPoints() {
        initPager(0);
    }

    /**
     * 初始化ViewPager
     *
     * @param position 点击的图片位置
     */
    private void initPager(int position) {
        // Only the local list size is checked, so in community mode the limit is left unchanged.
        if (localImages.size() > 2) {
            viewPager.setOffscreenPageLimit(2);
        }

        if (!fromCommunity)
            adapter = new PreviewAdapter(localImages);
        else adapter = new PreviewAdapter(urlImages, true);
        adapter.setCallback(new PreviewAdapter.AdapterCallback() {
            @Override
            public void onItemSelected(View view, int postion) {
                // Selections cast only while casting is on, and only when the page differs from
                // the last cast one.
                if (!casting) return;

                if (lastSelectedPosition == postion) return;
                lastSelectedPosition = postion;
                tryCastPreviewed(view);
            }
        });
        viewPager.setAdapter(adapter);
        // Keeps currentPosition and the counter in step with the pager; the counter is 1-based, so
        // page 0 of 5 shows 1 / 5.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;

                if (!fromCommunity) {
                    numberText.setText((currentPosition + 1) + " / " + localImages.size());
                } else {
                    numberText.setText((currentPosition + 1) + " / " + urlImageNames.size());
                }

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Called directly so the counter has text for page 0 before the pager reports any change;
        // setCurrentItem then moves to the requested page.
        pageChangeListener.onPageSelected(0);
        viewPager.setCurrentItem(position);
    }

    /**
     * Built on each local cast click: roomid from SocketConfig's device id and showid from its
     * display name.
     */
    static final Map buildStatisticMap(AlbumPreviewDialog object, org.aspectj.lang.JoinPoint pjp) {
        Map<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("roomid", SocketConfig.getInstance().getDeviceId());
        statisticsMap.put("showid", SocketConfig.getInstance().getDisplayName());
        return statisticsMap;
    }

    /**
     * 判断 view 可以投屏成功
     */
    private boolean isViewValid(View view) {
        // A view passes only when it has the photo image view, its image is marked valid, and the
        // layout width-to-height ratio lies between 0.5 and 2.0; for example 1080x1920 gives
        // 0.5625 and passes, while 500x1500 gives 0.33 and fails.
        if (view != null) {
            View imageView = view.findViewById(R.id.photo_imageview);
            if (imageView == null) return false;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A zero height gives Infinity or NaN, both outside the range, so such a view fails.
            float aspectRatio = (float) layoutParams.width / layoutParams.height;
            if (!fromCommunity) {
                // Uses currentPosition rather than the view's own index, so it checks whichever
                // page the pager last reported.
                AlbumImage image = localImages.get(currentPosition);
                if (!image.isValid()) return false;
            } else {
                UrlImage image = urlImages.get(currentPosition);
                if (!image.isValid()) return false;
            }
            return aspectRatio >= 0.5f && aspectRatio <= 2.0f;
        }
        return false;
    }

    /**
     * Casts to an erased type parameter, so any Throwable, checked or not, is thrown unchanged
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure handed to StatisticAspect; its state holds this dialog at index 0 and the join point
     * at index 1, matching closureState in localImageClickStatistic.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        /**
         * Ignores args and builds the statistic map from the saved state.
         */
        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            JoinPoint joinPoint = (JoinPoint) state[1];
            return AlbumPreviewDialog.buildStatisticMap((AlbumPreviewDialog) state[0], joinPoint);
        }
    }
}
