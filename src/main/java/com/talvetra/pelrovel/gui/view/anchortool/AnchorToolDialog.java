/*
 * Shows a bottom-anchored dialog with a pager of anchor tool tabs (filter, beauty, scene, effect,
 * magic effect), picked by bit flags. Each setting change from a tab goes to three places: the
 * bound PublishSettings, the weakly held publisher, and the listener. The dialog also runs a
 * connect preview in one of two modes. In player mode an OnlinePlayer draws into a new
 * SurfaceView. In push mode a camera input and a 320x320 pipeline are built on a pool thread and
 * delivered through an Rx subscription on the main thread. Setting changes reach PublishSettings
 * only after bindRoom supplies it. dismiss stops that subscription, may keep the dialog open
 * depending on link status and the effect purchase state, then releases the preview, saves every
 * tab and the settings, and posts the real dismiss.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.foundation.eventcenter.event.InteractionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.SimpleViewPagerAdapter;
import com.talvetra.pelrovel.gui.common.view.PagerSlidingTabStrip;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.media.ext.factory.InputFactory;
import com.talvetra.pelrovel.media.ext.input.base.IInput;
import com.talvetra.pelrovel.media.ext.input.camera.ICameraInput;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.input.common.PushSurfaceView;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.model.base.MoOnceObserver;
import com.talvetra.pelrovel.media.ext.pipeline.PipelineFactory;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;
import com.talvetra.pelrovel.media.publish.IPublishSettingsable;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorToolDialog extends LifeSafetyDialog {
    /**
     * Bit values OR-ed into the constructor's flags; rebuildTabs adds one tab per set bit, always
     * in this order. Example: FLAG_FILTER | FLAG_EFFECT = 0x9 gives two tabs, filter then effect.
     */
    public static final int FLAG_FILTER      = 0x1;
    public static final int FLAG_BEAUTY      = 0x2;
    public static final int FLAG_SCENE       = 0x4;
    public static final int FLAG_EFFECT      = 0x8;
    public static final int FLAG_EFFECT_MAGIC = 0x10;

    /**
     * Values of connectStatus; setConnectStatus maps each to the OK button text, and the OK click
     * handler and dismiss branch on them.
     */
    public static final int STATUS_APPLY = 0;//申请连麦

    public static final int STATUS_CANCEL_CONNECT = 1;//取消连麦

    public static final int STATUS_START_LINK = 2;//开始连麦

    public static final int STATUS_STOP_LINK = 3;//停止连麦

    /**
     * Records which preview is live so releaseResources knows what to tear down; createPipeline
     * also checks for MODE_PUSH after building, to drop a pipeline whose preview was closed in the
     * meantime.
     */
    static final int MODE_NONE = 0;
    static final int MODE_PUSH = 1;
    static final int MODE_PLAYER = 2;
    /**
     * Only cleared, in releaseResources, of any pending callbacks or messages.
     */
    Handler handler = new Handler();
    int flags;
    Activity activity;


    OnlinePlayer player;
    /**
     * Held weakly so the dialog does not keep the publisher alive; every use checks both the
     * reference and get() for null.
     */
    WeakReference<IPublishSettingsable> publisherRef;

    PublishSettings publishSettings;

    LinearLayout rootLayout;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;

    View cameraFlipView;
    TextView okButton;
    SurfaceView previewSurface;
    FrameLayout publishPreviewLayout;
    View connectPreviewView;

    View connectView;

    /**
     * The same list backs ViewPagerAdapter, so rebuildTabs edits it in place and then notifies the
     * adapter.
     */
    ArrayList<View> tabViews;

    FilterSettingsView   filterSettingsView;
    BeautySettingsView   beautySettingsView;
    SceneSettingsView    sceneSettingsView;
    EffectSettingsView   effectSettingsView;
    EffectMagicSettingsView effectMagicSettingsView;

    /**
     * Assigned on a pool thread in createPipeline and cleared in releaseInput, both under lock.
     */
    private Pipeline pipeline;

    /**
     * Set under lock in createPipeline and again on the main thread in onInputReady; released
     * together with pipeline.
     */
    IInput input;

    /**
     * A "stop" emission ends the input subscription through bindUntilEvent; created anew by each
     * startCameraPreview and cleared in dismiss.
     */
    PublishSubject<String> stopSubject;

    /**
     * Guards input and pipeline between the pool thread and the main thread.
     */
    private Object lock = new Object();
    AnchorToolListener listener;

    String roomId;
    String showId;

    /**
     * Starts as MODE_PUSH even though no preview exists until one of the show methods runs.
     */
    int mode = MODE_PUSH;
    ImageView framePreview;
    TextView noticeText;
    int connectStatus = STATUS_APPLY;

    /**
     * Inflates the layout, sizes the window to full width and content height at the bottom with
     * hardware acceleration and a slide animation, lets an outside touch cancel it, then builds
     * the views and tabs.
     */
    public AnchorToolDialog(@NonNull Activity activity, int flags) {
        super(activity, R.style.AnchorToolDialog);
        LayoutInflater inflate = LayoutInflater.from(activity);
        rootLayout = (LinearLayout) inflate.inflate(R.layout.hani_view_anchor_tool, null);
        setContentView(rootLayout);
        this.activity = activity;

        this.flags = flags;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.LiveSlideNormalAnimation);
        setCanceledOnTouchOutside(true);

        // Must follow setContentView, because initViews finds the connect views through the
        // dialog's findViewById.
        initViews(activity);
    }

    /**
     * In online mode the pager jumps to the effect tab and each existing tab view is told to
     * restrict itself for the given id. Otherwise the tab strip's click interceptor is cleared,
     * and the views still get onlineMode false.
     */
    public void setLinkState(boolean onlineMode, String momoId) {
        if (onlineMode) {
            viewPager.setCurrentItem(tabViews.indexOf(effectSettingsView));
        } else {
            tabStrip.setTabClickInterceptor(null);
        }

        if (filterSettingsView != null) {
            filterSettingsView.setRestriction(onlineMode, momoId);
        }
        if (beautySettingsView != null) {
            beautySettingsView.setTouchToastEnabled(onlineMode, momoId);
        }
        if (effectSettingsView != null) {
            effectSettingsView.setRestriction(onlineMode, momoId);
        }

    }

    /**
     * A null or empty notice clears the text instead of passing null to setText.
     */
    public void setNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            noticeText.setText("");
        } else {
            noticeText.setText(notice);
        }
    }

    /**
     * Finds the views, wires the pager, adapter and tab strip, and attaches a tracking listener
     * for the magic tab and the click handlers. It ends by filling tabViews from flags.
     */
    private void initViews(Context context) {
        viewPager = rootLayout.findViewById(R.id.viewpager);
        tabStrip = rootLayout.findViewById(R.id.tab);
        framePreview = rootLayout.findViewById(R.id.frame_connect_preview);
        noticeText = rootLayout.findViewById(R.id.tv_notice);

        tabViews = new ArrayList<>();
        viewPager.setAdapter(new ViewPagerAdapter(tabViews));

        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Bounds check before get, since the adapter may report a page the list no longer
                // holds.
                if (position < tabViews.size()
                        && tabViews.get(position) instanceof EffectMagicSettingsView) {
                    // roomId and showId stay null until bindRoom runs, so an early tab click is
                    // tracked with null values.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("roomid", roomId);
                    map.put("showid", showId);
                    StatManager.getManager().trackEvent("honey_2_10_decoration_click_magic_tab", map);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        connectView = findViewById(R.id.fl_connect);
        connectPreviewView = findViewById(R.id.fl_connect_preview);
        publishPreviewLayout = findViewById(R.id.fl_connect_publish_preview);
        cameraFlipView = findViewById(R.id.iv_connect_camera_flip);
        okButton = findViewById(R.id.btn_connect_ok);
        publishPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current camera position from the publisher, or 0 when there is none,
                // and flips it: 1 becomes 0 and any other value becomes 1. Example: 0 → 1, 1 → 0.
                // The new value goes to the settings and the publisher, and the player is handed
                // the surface again at the layout's size.
                int pos = publisherRef == null || publisherRef.get() == null ? 0 : publisherRef.get().getCameraPos();

                // toggle between the two camera positions
                pos = pos == 1 ? 0 : 1;
                if (publishSettings != null) publishSettings.setCameraPos(pos);
                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setCameraPos(pos);
                    if (player != null) {
                        player.setPreviewSurface(previewSurface, publishPreviewLayout.getWidth(), publishPreviewLayout.getHeight());
                    }
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While applying or starting a link, a true isEffectEditing (the purchase confirm)
                // swallows the click. In the other statuses an unpaid effect is cancelled first.
                if (connectStatus == STATUS_APPLY || connectStatus == STATUS_START_LINK) {
                    if (isEffectEditing()) {
                        return;
                    }
                } else {
                    if (tabViews.contains(effectSettingsView)) {
                        effectSettingsView.cancelUnpaidEffect();
                    }
                }

                if (listener != null) {
                    // The listener gets the status as it was before the switch to STATUS_STOP_LINK
                    // below.
                    listener.onConnectOkClicked(connectStatus);
                }
                // Because the status is now STATUS_STOP_LINK, dismiss checks isEffectEditing again
                // and may keep the dialog open.
                setConnectStatus(STATUS_STOP_LINK);
                dismiss();
            }
        });
        // A tap on the preview area outside the publish frame closes the dialog.
        connectPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Makes sure the camera flip click handler gets touches.
        publishPreviewLayout.setClickable(true);
        rebuildTabs();
    }

    /**
     * Rebuilds the list from scratch; each tab view is created only the first time its flag is
     * seen and reused afterwards. Tab order is fixed by this method, not by the bit order in
     * flags.
     */
    private void rebuildTabs() {
        tabViews.clear();
        if ((flags & FLAG_FILTER) != 0) {
            if (filterSettingsView == null) {
                createFilterView();
            }
            tabViews.add(filterSettingsView);
        }

        if ((flags & FLAG_BEAUTY) != 0) {
            if (beautySettingsView == null) {
                createBeautyView();
            }
            tabViews.add(beautySettingsView);
        }

        if ((flags & FLAG_SCENE) != 0) {
            if (sceneSettingsView == null) {
                createSceneView();
            }
            tabViews.add(sceneSettingsView);
        }

        if ((flags & FLAG_EFFECT) != 0) {
            if (effectSettingsView == null) {
                createEffectView();
            }
            tabViews.add(effectSettingsView);
        }

        if ((flags & FLAG_EFFECT_MAGIC) != 0) {
            if (effectMagicSettingsView == null) {
                createEffectMagicView();
            }
            tabViews.add(effectMagicSettingsView);
        }

        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * This and the other create methods fan each change out to publishSettings, the live publisher
     * and the listener, skipping any that is null.
     */
    private void createFilterView() {
        filterSettingsView = new FilterSettingsView(getActivity());
        filterSettingsView.setOnFilterChangedListener(new FilterSettingsView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int index) {
                if (publishSettings != null) {
                    publishSettings.setFilterIndex(index);
                }
                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setFilterIndex(index);
                }
                if (listener != null) {
                    listener.onFilterChanged(index);
                }
            }
        });
    }

    private void createSceneView() {
        sceneSettingsView = new SceneSettingsView(getActivity());
        sceneSettingsView.setOnSceneChangedListener(new SceneSettingsView.OnSceneChangedListener() {

            @Override
            public void onSceneChanged(String scene) {
                if (listener != null) {
                    listener.onSceneChanged(scene);
                }
            }
        });
    }

    private void createEffectView() {
        effectSettingsView = new EffectSettingsView(getActivity(), EffectSettingsView.Mode.EFFECT);
        effectSettingsView.setOnEffectChangedListener(new EffectSettingsView.OnEffectChangedListener() {
            @Override
            public void onEffectChanged(String name, File effectFile, boolean isApply) {


                // A null file becomes an empty path, and that empty path is what settings,
                // publisher and listener receive. The name is stored as given.
                String path = effectFile != null ? effectFile.getAbsolutePath() : "";
                if (publishSettings != null) {
                    publishSettings.setEffectPath(path);
                    publishSettings.setEffectName(name);
                }

                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setEffect(path);
                }
                if (listener != null) {
                    listener.onEffectChanged(path);
                }
            }
        });
    }

    /**
     * Each of the four beauty sliders follows the same pattern: store the level, apply it live,
     * then notify.
     */
    private void createBeautyView() {
        beautySettingsView = new BeautySettingsView(getActivity());
        beautySettingsView.setBeautySettingsListener(new BeautySettingsView.BeautySettingsListener() {
            @Override
            public void onSkinLightChanged(float level) {
                if (publishSettings != null) {
                    publishSettings.setSkinLightLevel(level);
                }
                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setSkinLightLevel(level);
                }
                if (listener != null) {
                    listener.onSkinLightChanged(level);
                }
            }

            @Override
            public void onSkinSmoothChanged(float level) {
                if (publishSettings != null) {
                    publishSettings.setSkinSmoothLevel(level);
                }
                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setSkinSmoothLevel(level);
                }
                if (listener != null) {
                    listener.onSkinSmoothChanged(level);
                }
            }

            @Override
            public void onFaceThinChanged(float level) {
                if (publishSettings != null) {
                    publishSettings.setFaceThinScale(level);
                }
                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setFaceThinScale(level);
                }
                if (listener != null) {
                    listener.onFaceThinChanged(level);
                }
            }

            @Override
            public void onFaceEyeChanged(float level) {
                if (publishSettings != null) {
                    publishSettings.setFaceEyeScale(level);
                }
                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setFaceEyeScale(level);
                }
                if (listener != null) {
                    listener.onFaceEyeChanged(level);
                }
            }
        });
    }

    private void createEffectMagicView() {
        effectMagicSettingsView = new EffectMagicSettingsView(getActivity());
        effectMagicSettingsView.setOnEffectMagicChangedListener(new EffectMagicSettingsView.OnEffectMagicChangedListener() {

            @Override
            public void onEffectMagicChanged(String key, EffectMagic effectMagic) {
                // Stores the magic effect by key, replacing any earlier one with the same key, and
                // marks the map as changed.
                if (publishSettings != null) {
                    publishSettings.getEffectMagics().put(key, effectMagic);
                    publishSettings.setEffectMagicChanged(true);
                }
                if (publisherRef != null && publisherRef.get() != null) {
                    publisherRef.get().setEffectMagic(key, effectMagic);
                }
                if (listener != null) {
                    listener.onEffectMagicChanged(key, effectMagic);
                }
            }
        });
    }

    /**
     * Returns true only when the effect tab is present and confirmPurchase returns true; callers
     * treat true as "stay open and stop here".
     */
    private boolean isEffectEditing() {
        boolean flag = false;
        if (effectSettingsView != null && tabViews.contains(effectSettingsView)) {
            flag = effectSettingsView.confirmPurchase();
        }
        return flag;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * null clears the reference, so every publisher call becomes a no-op.
     */
    public void setPublisher(IPublishSettingsable publisher) {
        if (publisher != null) {
            publisherRef = new WeakReference<>(publisher);
        } else {
            publisherRef = null;
        }
    }

    /**
     * Shows only the settings tabs: the connect area is hidden and mode becomes MODE_NONE.
     */
    public void showDialog() {
        hidePreview();
        show();
    }

    /**
     * Does nothing if the feature is disabled (after telling the app) or if the dialog is already
     * showing. The camera preview and the show wait for the bridger's success callback, so on
     * failure the dialog never appears.
     */
    public void showForLink() {
        if (!FunctionChecker.isFeatureEnabled("Func_Lianmai")) {
            FunctionChecker.notifyAppNoSupport("Func_Lianmai");
            return;
        }
        if (isShowing()) {
            return;
        }
        BridgeManager.obtianBridger(CommonBridger.class)
                .needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                NotifyDispatcher.dispatch(new InteractionEvent());
                startCameraPreview();
                show();
            }

            @Override
            public void onFailed(String message) {

            }
        });

    }


    public void showWithPlayer(OnlinePlayer onlinePlayer) {
        showWithPlayerMode(onlinePlayer, false);
    }

    /**
     * lowResolution selects link model 6 instead of 1 in startPlayerPreview.
     */
    public void showWithPlayerMode(OnlinePlayer onlinePlayer, boolean lowResolution) {
        this.player = onlinePlayer;
        startPlayerPreview(lowResolution);
        show();
    }

    /**
     * A null player is ignored. In online mode the full player preview starts. Otherwise the
     * preview frame is hidden, but the player still becomes the publisher and the connect bar is
     * shown, with mode left at MODE_NONE.
     */
    public void showOnlinePlayer(OnlinePlayer player, boolean onlineMode) {
        if (player == null) {
            return;
        }
        this.player = player;
        if (onlineMode) {
            startPlayerPreview(false);
        } else {
            hidePreview();
            setPublisher((IPublishSettingsable) this.player);
            connectView.setVisibility(View.VISIBLE);
        }
        show();
    }

    /**
     * Hides both connect views and marks that no preview needs releasing.
     */
    private void hidePreview() {
        mode = MODE_NONE;
        connectPreviewView.setVisibility(View.GONE);
        connectView.setVisibility(View.GONE);
    }

    /**
     * Always restarts at normal resolution.
     */
    private void restartPreview() {
        startPlayerPreview(false);
    }

    /**
     * Creates a fresh SurfaceView on each call. Its callbacks size the buffer to the publish
     * layout on creation, give the surface to the player on each change, and clear the player's
     * screen quality when it is destroyed. The player must implement IPublishSettingsable, or the
     * cast throws ClassCastException.
     */
    private void startPlayerPreview(boolean lowResolution) {
        mode = MODE_PLAYER;
        connectView.setVisibility(View.VISIBLE);
        connectPreviewView.setVisibility(View.VISIBLE);
        connectPreviewView.setTranslationY(0);

        previewSurface = new SurfaceView(activity);
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    previewSurface.getHolder().setFixedSize(publishPreviewLayout.getWidth(), publishPreviewLayout.getHeight());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (player != null) {
                    player.setPreviewSurface(previewSurface, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setScreenQuality(null);
                }
            }
        });
        FrameLayout.LayoutParams params = createPreviewLayoutParams();
        // Index 0 puts the surface beneath the layout's other children, such as the flip icon.
        publishPreviewLayout.addView(previewSurface, 0, params);
        if (player != null) {
            setPublisher((IPublishSettingsable) player);
        }
        if (player != null) {
            // The model is set before loadFaceModel.
            player.setLinkModel(lowResolution ? 6 : 1);
            player.loadFaceModel();
        }
    }

    @NonNull
    private FrameLayout.LayoutParams createPreviewLayoutParams() {
        FrameLayout.LayoutParams params
                = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_frame_width);
        params.leftMargin = PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_frame_width);
        params.bottomMargin = PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_frame_width);
        params.rightMargin = PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_frame_width);
        return params;
    }

    /**
     * The connect views are shown, but the preview is moved up by a full screen height and only
     * slides back in onInputReady once a camera input arrives. The subscription is bound to a new
     * stopSubject, and the pipeline is then built on the global pool.
     */
    private void startCameraPreview() {
        mode = MODE_PUSH;
        connectView.setVisibility(View.VISIBLE);
        connectPreviewView.setVisibility(View.VISIBLE);
        connectPreviewView.setTranslationY(-PelrovelKit.getScreenHeight());

        stopSubject = PublishSubject.create();

        final InputFactory fty = new InputFactory();

        fty.getInputSubject()
                .compose(RxLifecycle.bindUntilEvent(stopSubject, "stop"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MoOnceObserver() {
                    @Override
                    public void onNextOnce(@io.reactivex.annotations.NonNull Object o) {
                        onInputReady((IInput) o);
                    }

                    // Runs on the main thread. It builds a 320x320 PushSurfaceView, attaches it to
                    // the camera input, applies the current settings, adds it under the other
                    // children, brings the preview back on screen and makes the input the
                    // publisher. The input must implement ICameraInput and IPublishSettingsable.
                    public void onInputReady(@io.reactivex.annotations.NonNull IInput input) {
                        AnchorToolDialog.this.input = input;

                        previewSurface = new PushSurfaceView(activity);
                        // Matches the 320x320 pipeline made in createPipeline.
                        previewSurface.getHolder().setFixedSize(320, 320);

                        ((ICameraInput) input).setSurfaceView((PushSurfaceView) previewSurface);
                        ((ICameraInput) input).applySettings(publishSettings);

                        FrameLayout.LayoutParams params = createPreviewLayoutParams();
                        publishPreviewLayout.addView(previewSurface, 0, params);
                        connectPreviewView.setTranslationY(0);
                        publisherRef = new WeakReference<>((IPublishSettingsable) input);
                    }
                });
        PelrovelThreadPool.getGlobal()
                        .execute(new Runnable() {
                                     @Override
                                     public void run() {
                                         createPipeline(fty);
                                     }
                                 }
                        );
    }

    @Override
    public void dismiss() {
        // Stopping the subscription first means an input that arrives after close is not attached
        // to a hidden dialog.
        if (stopSubject != null) {
            stopSubject.onNext("stop");
            stopSubject = null;
        }
        //正在连麦取消连麦
        if (connectStatus == STATUS_START_LINK && listener != null && listener.slaveComfirmCancel()) {
            // Reached while starting a link when the listener's slaveComfirmCancel returns true:
            // the dialog stays shown and nothing is released or saved, although the input
            // subscription above is already stopped.
            onHidden();
            return;
        }
        // When the status is stop link, a pending effect purchase confirmation keeps the dialog
        // open; in every other status an unpaid effect is cancelled and closing goes on.
        if (connectStatus == STATUS_STOP_LINK) {
            //关闭，连麦中
            if (isEffectEditing()) {
                onHidden();
                return;
            }
        } else {
            if (tabViews.contains(effectSettingsView)) {
                effectSettingsView.cancelUnpaidEffect();
            }
        }
        onHidden();
        // Releases the preview, then every tab view saves its state; each tab view must implement
        // IAnchorToolView for the cast.
        releaseResources();
        if (tabViews != null && tabViews.size() > 0) {
            for (View view : tabViews) {
                ((IAnchorToolView) view).save();
            }
        }

        if (null != publishSettings) {
            publishSettings.save();
        }

        // The real dismiss is posted to the root view's queue, so it runs after the current event
        // has finished.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                AnchorToolDialog.super.dismiss();
            }
        });

    }

    /**
     * Public, so it may run apart from dismiss. Player mode restores the player's PCM callback,
     * removes its surface and drops the player and publisher. Push mode slides the preview off
     * screen, removes the surface and releases the camera input and pipeline. Either way mode ends
     * at MODE_NONE.
     */
    public void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        if (mode == MODE_PLAYER) {
            if (player != null) {
                player.applyPcmCallback();
                publishPreviewLayout.removeView(previewSurface);
            }
            player = null;
            setPublisher(null);

            releaseInput();

        } else if (mode == MODE_PUSH) {
            connectPreviewView.setTranslationY(-PelrovelKit.getScreenHeight());
            publishPreviewLayout.removeView(previewSurface);

            // Set before releaseInput so that a createPipeline still waiting for the lock sees the
            // change and releases its own objects instead of storing them.
            mode = MODE_NONE;
            releaseInput();
            previewSurface = null;
            setPublisher(null);
        }
        mode = MODE_NONE;
    }

    /**
     * Runs on a pool thread and holds lock for the whole build. It makes a 320x320 pipeline with
     * audio input stopped and surround music off, and a camera input bound to it. If the mode left
     * MODE_PUSH meanwhile, both are released instead of stored.
     */
    private void createPipeline(InputFactory fty) {
        synchronized (lock) {
            PipelineFactory pf = new PipelineFactory();
            Pipeline pipeline = pf.createPipelineWithSize(activity, 320, 320, null, null);

            pipeline.stopAudioInput();
            pipeline.setSurroundMusicDisabled(true);

            IInput input = fty.createInput(TypeConstant.InputType.CAMERA, activity, pipeline);
            if (mode != MODE_PUSH) {
                if (input != null) {
                    input.release();
                }
                pipeline.release();
                return;
            }
            this.input = input;
            this.pipeline = pipeline;
        }
    }

    /**
     * Under the same lock as createPipeline, so a release cannot interleave with a half-finished
     * build; it is a no-op when nothing is held.
     */
    private void releaseInput() {
        synchronized (lock) {
            if (input != null) {
                input.release();
                input = null;
            }
            if (pipeline != null) {
                pipeline.release();
                pipeline = null;
            }
        }
    }

    /**
     * Stores the room ids and settings, then pushes the stored values into each tab view that
     * exists. The effect tab is loaded only if it is in the pager. publishSettings must be
     * non-null whenever any of these views exists, since it is read without a check.
     */
    public void bindRoom(String roomId, String showId, PublishSettings publishSettings) {
        this.roomId = roomId;
        this.showId = showId;
        this.publishSettings = publishSettings;
        if (filterSettingsView != null) {
            filterSettingsView.applySelection(roomId, showId, publishSettings.getFilterIndex());
        }
        if (beautySettingsView != null) {
            beautySettingsView.setData(publishSettings);
        }
        if (effectSettingsView != null && tabViews.contains(effectSettingsView)) {
            effectSettingsView.loadEffects(roomId, showId, publishSettings.getEffect());
        }
        if (effectMagicSettingsView != null) {
            effectMagicSettingsView.setRoomData(publishSettings.getEffectMagics(), this.roomId, this.showId);
        }
    }

    /**
     * Passes the roomId from bindRoom, so call this after bindRoom to give the scene view a room.
     */
    public void setSceneData(List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> sceneList, String sceneId) {
        if (sceneSettingsView != null) {
            sceneSettingsView.setScene(roomId, sceneList, sceneId);
        }
    }

    /**
     * Unknown values show the apply text but are still stored. Example: 7 shows the apply text,
     * and the OK click then takes the "cancel unpaid effect" branch.
     */
    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
        int resId;
        switch (connectStatus) {
            case STATUS_APPLY:
                resId = R.string.hani_connect_apply;
                break;
            case STATUS_CANCEL_CONNECT:
                resId = R.string.hani_connect_cancel_connect;
                break;
            case STATUS_START_LINK:
                resId = R.string.hani_connect_start_link;
                break;
            case STATUS_STOP_LINK:
                resId = R.string.hani_connect_stop_link;
                break;
            default:
                resId = R.string.hani_connect_apply;
                break;
        }
        okButton.setText(resId);
    }

    /**
     * Apply and Invited map to cancel connect, Connecting to start link, Connected to stop link;
     * any other status, null included, maps to apply.
     */
    public void updateLinkStatus(StatusHolder.Status status) {
        if (status == StatusHolder.Status.Apply || status == StatusHolder.Status.Invited) {
            setConnectStatus(STATUS_CANCEL_CONNECT);

        } else if (status == StatusHolder.Status.Connecting) {
            setConnectStatus(STATUS_START_LINK);

        } else if (status == StatusHolder.Status.Connected) {
            setConnectStatus(STATUS_STOP_LINK);

        } else{
            setConnectStatus(STATUS_APPLY);
        }
    }

    /**
     * One listener at a time; a later call replaces the earlier one.
     */
    public void setAnchorToolListener(AnchorToolListener listener) {
        this.listener = listener;
    }

    private void onHidden() {
    }

    /**
     * All callbacks default to no-ops, so a subclass overrides only what it needs. A false from
     * slaveComfirmCancel lets dismiss go on closing while a link is starting.
     */
    public abstract static class AnchorToolListener {

        public void onSkinLightChanged(float level) {

        }

        public void onSkinSmoothChanged(float level) {

        }

        public void onFaceThinChanged(float level) {

        }

        public void onFaceEyeChanged(float level) {

        }

        public void onFilterChanged(int index) {

        }

        public void onEffectChanged(String path) {

        }

        public void onSceneChanged(String scene) {

        }

        public boolean slaveComfirmCancel() {
            return false;
        }

        public void onEffectMagicChanged(String key, EffectMagic effectMagic) {

        }

        public void onConnectOkClicked(int status) {

        }

    }

    /**
     * Page titles come from each tab view through IAnchorToolView.getTitle, and the pages
     * themselves are the shared tabViews list.
     */
    public class ViewPagerAdapter extends SimpleViewPagerAdapter {

        public ViewPagerAdapter(List<? extends View> data) {
            super(data);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((IAnchorToolView) getPositionView(position)).getTitle();
        }
    }
}
