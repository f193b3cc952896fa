/*
 * Shows advertisement models as one main web page plus a pager of the other pages. Incoming models
 * are kept once per URL in allModels and allUrls, sorted by ascending weight, and split so that
 * the lightest becomes currentModel, loaded in the web view, while the rest feed the pager. Every
 * add, remove or mode change ends in updataView, which redraws both parts for the stored up-down
 * mode. In the other mode the web view is hidden, its model is parked in savedModel, and the pager
 * takes over. A handler task turns pager pages on a timer, and web view taps open a dialog or jump
 * to a page.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.common.CommonController;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IAdvertiseClickListener;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IAdvertiseView;
import com.talvetra.pelrovel.gui.activities.live.model.AdvertiseModel;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.ViewPageHolderFactory;
import com.talvetra.pelrovel.gui.common.ViewPagerHolder;
import com.talvetra.pelrovel.gui.view.CommonViewPager;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementView extends LinearLayout implements IAdvertiseView {

    private PelroVelWebView webView;
    private CommonViewPager viewPager;
    String logTag = "AdvertisementView";

    private AdvertiseModel currentModel;//当前用于显示WebView的model
    /**
     * Model to bring back into the web view when up-down mode returns. splitModels sets it, the
     * other-mode branch parks the current model here before clearing currentModel, and it is set
     * to null while only one model exists.
     */
    private AdvertiseModel savedModel;
    private List<AdvertiseModel> allModels = new ArrayList<>();//所有数据
    private List<AdvertiseModel> otherModels = new ArrayList<>();// ViewPager 数据
    /**
     * Reused list of URLs for the pager: cleared and refilled in place before each updateData
     * call.
     */
    private List<String> pageUrls = new ArrayList<>();
    /**
     * Kept in step with allModels and used for the URL membership test in hasUrl.
     */
    private List<String> allUrls = new ArrayList<>();

    private Context context;
    /**
     * When 1, the pager in the other mode lists only otherModels; any other value lists every
     * stored model.
     */
    private int strategy = 0;

    public AdvertisementView(Context context) {
        super(context);
        init(context);
    }

    public AdvertisementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertisementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private WebViewHolder webViewHolder;


    /**
     * True while allModels is non-empty; when false, both show methods clear and hide their view.
     */
    private volatile boolean hasData = false;
    private final int unitValue = 1;
    /**
     * Delay in milliseconds between automatic page turns; zero or less stops them.
     */
    private int switchInterval = 0;
    /**
     * Raised in addData when a new URL is stored, and lowered after the redraw it triggers.
     */
    private boolean dataChanged = false;
    /**
     * True shows the web view and the pager together; lastUpDownMode holds the previous mode so
     * the toast appears only on a real switch.
     */
    private boolean upDownMode = true;
    private boolean lastUpDownMode = true;


    /**
     * The order matters: inflate before the lookups, and create webViewHolder before the pager is
     * bound, because holderFactory returns that field.
     */
    private void init(Context context) {
        this.context = context;
        inflate(this.context, R.layout.hani_advertisement_view, this);
        ensureLists();
        webView = (PelroVelWebView) findViewById(R.id.up_webview);
        setupWebView();
        webViewHolder = new WebViewHolder(context);
        viewPager = (CommonViewPager) findViewById(R.id.common_viewpager);

        viewPager.bindData(pageUrls, holderFactory);
        webView.setAdvertiseClickListener(clickListener);
    }


    private void setupWebView() {
        if (webView != null) {
            // The cast requires the view to be created with a BaseActivity as its context.
            webView.init((BaseActivity) context);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * Replaces the internal clickListener set in init, so dialog and goto handling stop unless the
     * new listener does them.
     */
    public void setWebViewListener(IAdvertiseClickListener listener) {
        if (webView != null) {
            webView.setAdvertiseClickListener(listener);
        }
    }


    @Override
    public synchronized void addData(List<AdvertiseModel> data) {
        ensureLists();
        if (data != null && data.size() > 0) {
            for (AdvertiseModel model : data) {
                if (model != null) {
                    if (hasUrl(model)) {
                        PelrovelLog.e(CommonController.class.getSimpleName(), "view refresh 数据中存在该model & 强制刷新");
                    } else {
                        allModels.add(model);
                        allUrls.add(model.getUrl());
                        dataChanged = true;
                        PelrovelLog.e(CommonController.class.getSimpleName(), "view refresh 数据中不存在该model  &  强制刷新");
                    }
                }


            }
        }
        // hasData is only raised here; the removal methods lower it.
        if (allModels.size() > 0) {
            hasData = true;
        }
        PelrovelLog.e(CommonController.class.getSimpleName(), "view refresh" + dataChanged);
        if (dataChanged) {
            splitModels();
            updataView();
            Log.d(logTag, "addData: 刷新数据");
            dataChanged = false;
        }


    }

    /**
     * True when the URL is not stored, when no model is shown, or when the shown model has another
     * URL.
     */
    private boolean isChanged(AdvertiseModel model) {
        return !hasUrl(model) ||
                (currentModel == null || !currentModel.getUrl().equals(model.getUrl()));
    }

    @Override
    public boolean hasUrl(AdvertiseModel model) {
        // Duplicates are judged by URL string alone, whatever their type or weight.
        return model != null && allUrls.contains(model.getUrl());
    }

    private void ensureLists() {
        if (allModels == null) {
            allModels = new ArrayList<>();
        }
        if (allUrls == null) {
            allUrls = new ArrayList<>();
        }
        if (otherModels == null) {
            otherModels = new ArrayList<>();
        }
        if (pageUrls == null) {
            pageUrls = new ArrayList<>();
        }
    }

    @Override
    public void removeTypeModel(int type) {
        if (hasType(type)) {
            AdvertiseModel advertiseModel = null;
            //移除当前正在展示的
            if (currentModel != null && currentModel.getMsgType() == type) {
                advertiseModel = currentModel;
                savedModel = null;
                currentModel = null;
            } else {
            //移除 ViewPager 中的
                advertiseModel = findByType(type);
                if (advertiseModel != null) {
                    otherModels.remove(advertiseModel);
                }
            }
            if (advertiseModel != null) {
                allUrls.remove(advertiseModel.getUrl());
                allModels.remove(advertiseModel);
            }
            if (allModels != null && allModels.size() == 1) {
                this.currentModel = allModels.get(0);
                otherModels.clear();
                pageUrls.clear();
            } else if (allModels.size() > 1 && currentModel == null) {
                splitModels();
            }
            hasData = allModels.size() > 0;
            updataView();
        }
    }

    /**
     * Same removal as removeTypeModel, but without the re-split and the redraw; updateModel
     * follows it with addData, which does both when the new URL is not stored yet.
     */
    public void removeModelByType(int type) {
        if (hasType(type)) {
            AdvertiseModel advertiseModel = null;
            //移除当前正在展示的
            if (currentModel != null && currentModel.getMsgType() == type) {
                advertiseModel = currentModel;
                savedModel = null;
                currentModel = null;
            } else {
                //移除 ViewPager 中的
                advertiseModel = findByType(type);
                if (advertiseModel != null) {
                    otherModels.remove(advertiseModel);
                }
            }
            if (advertiseModel != null) {
                allUrls.remove(advertiseModel.getUrl());
                allModels.remove(advertiseModel);
            }
            if (allModels != null && allModels.size() == 1) {
                this.currentModel = allModels.get(0);
                otherModels.clear();
                pageUrls.clear();
            }
            hasData = allModels.size() > 0;
        }
    }

    /**
     * Returns right after the removal, so the for-each iterator is never used on the changed list.
     */
    private void removeFromListByType(List<AdvertiseModel> list, int msgType) {
        if (list != null && list.size() > 0) {
            for (AdvertiseModel model : list) {
                if (model != null && msgType == model.getMsgType()) {
                    list.remove(model);
                    return;
                }
            }
        }
    }

    /**
     * Gives the first match in allModels order, which is ascending weight after a split.
     */
    private AdvertiseModel findByType(int type) {
        if (hasType(type)) {
            if (allModels != null && allModels.size() > 0) {
                for (AdvertiseModel model : allModels) {
                    if (model != null && type == model.getMsgType()) {
                        return model;
                    }
                }
            }
        }
        return null;
    }

    private boolean hasType(int type) {
        if (allModels != null && allModels.size() > 0) {
            for (AdvertiseModel model : allModels) {
                if (model != null && type == model.getMsgType()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void remove(AdvertiseModel model) {
        if (model != null && !model.getUrl().isEmpty()) {
            String url = model.getUrl();
            if (hasUrl(model)) {
                if (currentModel != null && url.equals(currentModel.getUrl())) {//要移除当前展示的view
                    currentModel = null;
                }
                if (isChanged(model)) {
                    if (otherModels != null) {
                        for (AdvertiseModel viewPagerModel : otherModels) {
                            if (viewPagerModel != null && !viewPagerModel.getUrl().isEmpty() && viewPagerModel.getUrl().equals(url)) {
                                otherModels.remove(viewPagerModel);
                                break;
                            }
                        }
                    }
                }
                for (AdvertiseModel storedModel : allModels) {
                    if (storedModel != null && !storedModel.getUrl().isEmpty() && storedModel.getUrl().equals(url)) {
                        allModels.remove(storedModel);
                        break;
                    }
                }
                if (allModels.size() <= 0) {
                    hasData = false;
                } else if (allModels.size() == 1) {
                    currentModel = allModels.get(0);
                    otherModels.clear();
                } else if (currentModel == null) {
                    splitModels();
                }
                // allUrls is updated last; splitModels does not read it, so the split above is
                // unaffected.
                allUrls.remove(model.getUrl());
            }
        }
        updataView();
    }

    /**
     * 按类型更新数据，不存在该类型时添加
     *
     * @param model
     */
    public synchronized void updateModel(AdvertiseModel model) {
        if (model != null) {
            Log.d(logTag, "---------------------------------------------------------- ");
            Log.d("AdvertisementView", "更新的数据：  " + model.getUrl());
            ensureLists();
            String url = model.getUrl();
            int msgType = model.getMsgType();
            Integer weight = model.getWeight();
            if (allModels != null && allModels.size() > 0) {
                Log.d(logTag, "mAlldatas.size(): " + allModels.size());
                for (int i = 0; i < allModels.size(); i++) {
                    AdvertiseModel storedModel = allModels.get(i);
                    Log.d(logTag, "updateModel: 1");
                    if (msgType == storedModel.getMsgType()) {
                        Log.d(logTag, "存在该类型数据");
                        storedModel.setToastStr(model.getToastStr());//不管在什么状态下，都要更新toast文案
                        if (url.equals(storedModel.getUrl()) && weight == storedModel.getWeight()) {
                            Log.d(logTag, "updateModel: 3");
                            return;
                        } else {
                            removeModelByType(model.getMsgType());
                            List<AdvertiseModel> pelrovelAdvertise = new ArrayList<AdvertiseModel>();
                            pelrovelAdvertise.add(model);
                            addData(pelrovelAdvertise);
                            Log.d(logTag, "updateModel: 2");
                            return;
                        }

                    }
                }
                Log.d(logTag, "updateModel: 4");
                //当不包含该类型的数据时，再添加数据
                List<AdvertiseModel> pelrovelAdvertise = new ArrayList<AdvertiseModel>();
                pelrovelAdvertise.add(model);
                addData(pelrovelAdvertise);
            } else {
                Log.d(logTag, "updateModel: 5");
                List<AdvertiseModel> pelrovelAdvertise = new ArrayList<AdvertiseModel>();
                pelrovelAdvertise.add(model);
                addData(pelrovelAdvertise);

            }
        }
    }


    @Override
    public synchronized void switchMode(boolean upDown) {
        PelrovelLog.e(CommonController.class.getSimpleName(), "AdvertisementView->switchMode " + upDown);
        lastUpDownMode = upDownMode;
        if (upDownMode != upDown) {
            upDownMode = upDown;
            updataView();
        }
    }

    @Override
    public void removeAll() {
        if (allModels != null) {
            allModels.clear();
        }
        if (allUrls != null) {
            allUrls.clear();
        }
        if (otherModels != null) {
            otherModels.clear();
        }
        if (pageUrls != null) {
            pageUrls.clear();
        }
        currentModel = null;
        savedModel = null;
        hasData = false;
        updataView();
    }

    /**
     * removeAll runs first, so the views are hidden while webView still exists. After that,
     * webView is null and later calls skip it.
     */
    @Override
    public void destroy() {
        removeAll();
        clearWebView();
        removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (viewPager != null && viewPager.getCount() > 0) {
            viewPager.clear();
            viewPager.destroyDrawingCache();
        }
    }

    /**
     * Builds a fresh web view, holder and pager binding from the stored context. The stored models
     * are kept, but nothing is shown again until the next call that redraws.
     */
    public void reinit() {
        releaseViews();
        if (context != null) {
            init(context);
        }
    }

    private void releaseViews() {
        removeAllViews();
        if (webView != null) {
            webView.destroy();
        }
        if (viewPager != null && viewPager.getCount() > 0) {
            viewPager.clear();
        }
    }

    @Override
    public void setTime(int time) {
        switchInterval = time;
        restartAutoSwitch();
    }

    /**
     * Replaces allModels with a new list sorted by weight. Index 0 becomes both current and saved,
     * and the rest go into otherModels in order. An empty list leaves currentModel, savedModel and
     * otherModels as they were.
     */
    private void splitModels() {
        allModels = sortByWeight(allModels);
        if (allModels.size() == 1) {
            currentModel = allModels.get(0);
            savedModel = currentModel;
            otherModels.clear();
        } else if (allModels.size() > 1) {
            currentModel = allModels.get(0);
            savedModel = currentModel;
            otherModels.clear();
            for (int i = 1; i < allModels.size(); i++) {
                otherModels.add(allModels.get(i));
            }
        }
    }


    @Override
    public void updataView() {
        showWebViewWithMode(upDownMode);
        showViewPagerWithMode(upDownMode);
    }

    /**
     * 更新Webview
     *
     * @param upDown
     */
    @Override
    public synchronized void showWebViewWithMode(boolean upDown) {
        //无浮层数据，不显示
        if (!hasData) {
            clearWebView();
            PelrovelKit.hideView(webView);
            return;
        }
        //只要展示一层数据，不管什么模式，都直接展示
        if (allModels != null && allModels.size() == 1) {
            if (currentModel != null && !currentModel.getUrl().isEmpty()) {
                if (webView != null) {
                    String tag = (String) webView.getTag();
                    Log.d(logTag, "showWebViewWithMode:数据只有一个 ： mWebViewModel.getUrl().equals(tag)  = " + currentModel.getUrl().equals(tag));
                    if (!currentModel.getUrl().equals(tag)) {
                        Log.d(logTag, "showWebViewWithMode: url = " + currentModel.getUrl());
                        webView.loadUrl(currentModel.getUrl());
                        webView.setTag(currentModel.getUrl());
                    }
                }
                PelrovelKit.showView(webView);
                savedModel = null;
            }
            return;
        }

        //有两层数据以上展示
        if (upDown) {//上下模式，直接展示
            // Brings back whichever model was parked on leaving up-down mode; if savedModel is
            // null, nothing is loaded.
            currentModel = savedModel;
            if (currentModel != null && !currentModel.getUrl().isEmpty()) {
                if (webView != null) {
                    String tag = (String) webView.getTag();
                    Log.d(logTag, "showWebViewWithMode: 上下模式 mWebViewModel.getUrl().equals(tag)  = " + currentModel.getUrl().equals(tag));
                    if (!currentModel.getUrl().equals(tag)) {
                        Log.d(logTag, "showWebViewWithMode: url = " + currentModel.getUrl());
                        webView.loadUrl(currentModel.getUrl());
                        webView.setTag(currentModel.getUrl());
                    }
                }
                PelrovelKit.showView(webView);
            }
        } else {//评论模式，需要最小化

            if (currentModel != null) {
                // Only overwritten when a model is shown, so later redraws in this mode, after
                // currentModel became null, keep the parked model.
                savedModel = currentModel;
            }
            //这里记录下，待使用
            if (currentModel != null && !PelrovelKit.isEmptyString(currentModel.getToastStr()) && lastUpDownMode != upDown) {
                Toaster.showShortText(currentModel.getToastStr());
            }
            lastUpDownMode = upDown;
            PelrovelKit.hideView(webView);
            currentModel = null;
            clearWebView();
        }
    }


    private boolean isStrategyOne() {
        return strategy == 1;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    /**
     * A page turn is scheduled only while the pager has at least two pages.
     */
    private void restartAutoSwitch() {
        if (switchInterval <= 0) {
            // Dropping every callback and message on this handler also stops a pending
            // autoSwitchTask.
            handler.removeCallbacksAndMessages(null);
        } else {
            if (viewPager != null && viewPager.getCount() > 1 && switchInterval > 0) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(autoSwitchTask, switchInterval);
            }
        }
    }

    @Override
    public synchronized void showViewPagerWithMode(boolean upDown) {
        if (!hasData) {
            viewPager.clear();
            PelrovelKit.hideView(viewPager);
            return;
        }
        if (allModels != null && allModels.size() == 1) {
            if (viewPager != null) {
                otherModels.clear();
                pageUrls.clear();
                viewPager.clear();
                PelrovelKit.hideView(viewPager);
            }
            return;
        }

        if (upDown) {

            if (otherModels != null && otherModels.size() > 0) {
                List<String> datas = new ArrayList<String>();
                pageUrls.clear();//清除掉传递进来的 list
                datas.addAll(pageUrls);
                for (AdvertiseModel model : otherModels) {
                    // Null models and empty URLs get no page.
                    if (model != null && !model.getUrl().isEmpty()) {
                        pageUrls.add(model.getUrl());
                    }
                }
                if (pageUrls != null && viewPager != null) {
                    PelrovelKit.showView(viewPager);
                    viewPager.updateData(pageUrls);
                }
            }

        } else {

            if (allModels != null) {
                List<String> datas = new ArrayList<String>();
                pageUrls.clear();//清除掉传递进来的 list
                datas.addAll(pageUrls);

                if (!isStrategyOne()) {
                    for (int i = allModels.size() - 1; i >= 0; i--) {
                        AdvertiseModel model = allModels.get(i);
                        if (model != null && !model.getUrl().isEmpty()) {
                            pageUrls.add(model.getUrl());
                        }
                    }
                } else {
                    for (int i = otherModels.size() - 1; i >= 0; i--) {
                        AdvertiseModel model = otherModels.get(i);
                        if (model != null && !model.getUrl().isEmpty()) {
                            pageUrls.add(model.getUrl());
                        }
                    }
                }


                if (pageUrls != null && viewPager != null) {
                    PelrovelKit.showView(viewPager);
                    viewPager.updateData(pageUrls);
                }
            }
        }
        // Reached only when pages were set up, so the timer follows the new page count.
        restartAutoSwitch();
    }

    /**
     * Resetting the tag to null makes the next show call load the URL again, even if it is the one
     * shown before.
     */
    public void clearWebView() {
        if (webView != null) {
            webView.loadUrl("");
            webView.setTag(null);
            webView.removeAllViews();
        }
    }

    /**
     * Insertion sort into a new list, lightest first; an empty or null list gives an empty result.
     * Every model needs a non-null weight, since the comparison unboxes it.
     */
    private List<AdvertiseModel> sortByWeight(List<AdvertiseModel> list) {
        List<AdvertiseModel> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            result.add(list.get(0));
            for (int i = 1; i < list.size(); i++) {
                result = insertSorted(result, list.get(i));
            }
        }
        return result;
    }

    /**
     * Counts the elements that are strictly lighter, which in a sorted list is the index of the
     * first element that is not lighter. A new model therefore goes before equal weights. Example:
     * weights [2, 1, 2'] give [2], then [1, 2], then [1, 2', 2]. A null newModel is skipped.
     */
    private List<AdvertiseModel> insertSorted(List<AdvertiseModel> result, AdvertiseModel newModel) {

        int len = 0;
        if (result != null && newModel != null) {
            for (int i = 0; i < result.size(); i++) {
                AdvertiseModel model = result.get(i);
                if (model.getWeight() < newModel.getWeight()) {
                    len++;
                }
            }
            result.add(len, newModel);
        }
        return result;
    }

    /**
     * Hands the pager the same webViewHolder on every request.
     */
    private final ViewPageHolderFactory holderFactory = new ViewPageHolderFactory() {
        @Override
        public ViewPagerHolder createHolder() {
            return webViewHolder;
        }
    };


    /**
     * changeSize is ignored. The dialog trims the URL and needs the context to be an Activity.
     * executeAction navigates to the given URL.
     */
    private IAdvertiseClickListener clickListener = new IAdvertiseClickListener() {

        @Override
        public void changeSize(int size) {
        }

        @Override
        public void showWebViewDialog(double height, double gravity, String url) {
            BridgeManager.obtianBridger(MkDialogBridger.class).show(url.trim(), (Activity) context, true, PelroVelConfigs.computeLayoutParams(height, gravity));
        }

        @Override
        public void executeAction(String url) {
            GotoHelper.gotoPage(url, context);
        }
    };

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the view,
     * and the switch task runs there.
     */
    private Handler handler = new Handler();
    /**
     * Moves forward and wraps around: with 3 pages at index 2, (2 + 1) % 3 gives 0. It posts
     * itself again while the interval is positive, and stops once fewer than two pages remain.
     */
    private Runnable autoSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && viewPager.getCount() > 1) {
                int viewPagerSize = viewPager.getCount();
                int currentIndex = viewPager.getCurrentItem();
                int nextIndex = (currentIndex + 1) % viewPagerSize;
                viewPager.setCurrentItem(nextIndex);
                if (switchInterval > 0) {
                    handler.postDelayed(autoSwitchTask, switchInterval);
                }
            }
        }
    };




}
