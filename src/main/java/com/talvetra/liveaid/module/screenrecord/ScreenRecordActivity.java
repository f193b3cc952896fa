/*
 * Drives the screen-recording setup screen. On start it sets the layout, asks the system for
 * screen-capture permission and starts FloatServiceHelper. When the capture result arrives, the
 * projection goes to ScreenMediaProjectionManager. Only if one is held does initAll bind the
 * views, build the direction, quality and app-tag adapters, create the presenter and start pushing
 * through ScreenRecordBusiness. The presenter fills the quality and app lists through
 * showArticulation and showContents. Leaving goes through a confirm dialog that stops the push,
 * and onDestroy releases the business, projection, config, float helper and small window.
 */
package com.talvetra.liveaid.module.screenrecord;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.config.ScreenConfig;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.module.baseview.CommonAdapter;
import com.talvetra.liveaid.module.baseview.ViewHolder;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.AppUtils;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.liveaid.view.flowtag.FlowTagLayout;
import com.talvetra.liveaid.view.flowtag.OnTagSelectListener;
import com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean;
import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.ScreenMediaProjectionManager;

import java.util.ArrayList;
import java.util.List;

import pelrovel.talvetra.com.live.floatWindow.FloatServiceHelper;
import pelrovel.talvetra.com.live.floatWindow.MyWindowManager;

public class ScreenRecordActivity extends BaseActivity<ScreenRecordContract.Presenter> implements ScreenRecordContract.View {

    private GridView directionGrid;
    private GridView articulationGrid;
    private CommonAdapter directionAdapter;
    private CommonAdapter articulationAdapter;
    private CommonAdapter appTagAdapter;

    private FlowTagLayout appTagLayout;

    private int directionPosition = 0;
    private int articulationPosition = 0;
    private int appTagPosition = 0;

    private List<String> directions = new ArrayList<>();
    private List<HelperRecordConfigBean.QualityEntity> articulations = new ArrayList<>();
    private List<HelperRecordConfigBean.ContentEntity> apps = new ArrayList<>();
    private HelperRecordConfigBean.QualityEntity selectedQuality;

    private MAlertDialog exitDialog;
    private ScreenRecordBusiness business;
    private int pendingIndex;
    private FloatServiceHelper floatHelper;
    private MediaProjectionManager projectionManager;

    /**
     * Starting this activity sends the user straight into the system's capture-permission prompt
     * from initPermission.
     */
    public static Intent createIntent(Context context) {
        Log.d("llc","startRecord");
        return new Intent(context, ScreenRecordActivity.class);
    }

    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置沉浸式状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_screenrecord);
        requestScreenCapture();
        floatHelper = new FloatServiceHelper(getSelf());
        floatHelper.start();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaProjectionManager getProjectionManager() {
        // Looked up once and cached. It stays null when the service is missing or is not a
        // MediaProjectionManager.
        if (projectionManager == null) {
            Object mediaProjectionManager =  getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null
                    && mediaProjectionManager instanceof MediaProjectionManager) {
                projectionManager =
                        (MediaProjectionManager) mediaProjectionManager;
            }
        }
        return projectionManager;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestScreenCapture() {
        // An exception from the lookup is swallowed and leaves projectionManager null, which the
        // check below handles.
        try {
            projectionManager = getProjectionManager();
        } catch (Exception e) {
        }
        // Without a manager the screen cannot record, so it shows a toast and finishes before any
        // view setup.
        if(projectionManager == null){
            showToast("此设备不支持录屏直播");
            finish();
            return;
        }
        Intent intent = projectionManager.createScreenCaptureIntent();
        // The answer arrives in onActivityResult under the same request code, and that handler
        // does the rest of the setup.
        startActivityForResult(intent, MediaMuxerRunnable.requestCode);
    }

    /**
     * Order matters: initData finds the views that setAdapters binds, and the adapters must exist
     * before initView's listeners and before the presenter's callbacks notify them. Pushing starts
     * only after all of that.
     */
    private void initAll() {
        initData();
        fillDirections();
        setAdapters();
        initView();
        initPresenter();
        initBusiness();
    }

    @Override
    protected void initData() {
        directionGrid = (GridView) findViewById(R.id.gv_direction);
        articulationGrid = (GridView) findViewById(R.id.gv_articulation);
        appTagLayout = (FlowTagLayout) findViewById(R.id.layout_app);
        appTagLayout.setTagCheckedMode(1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        // A step curve makes the circle blink once a second. For the first half of each 1000 ms
        // cycle it returns 0, so the circle is invisible; for the second half it returns 1. At 300
        // ms alpha is 0, and at 700 ms it is 1.
        alphaAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                if (v <= 0.5) {
                    return 0;
                }
                return 1;
            }
        });
        findViewById(R.id.vi_circle).startAnimation(alphaAnimation);
    }

    /**
     * The order sets the value passed to setHoldingWay: index 0 is portrait, index 1 is landscape.
     */
    private void fillDirections() {
        directions.add("竖屏录制");
        directions.add("横屏录制");
    }

    private void setAdapters() {

        // Each row shows the select background only when its position equals directionPosition;
        // click handlers change that field and call notifyDataSetChanged to redraw.
        directionAdapter = new CommonAdapter<String>(getSelf(), directions, R.layout.view_screen_config_item) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText2(R.id.tv_name, s);
                if (directionPosition == holder.getPosition()) {
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_select);
                } else {
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_normal);
                }
            }
        };
        directionGrid.setAdapter(directionAdapter);

        // Built over the articulations list; showArticulation refills that list in place so this
        // adapter sees the new items.
        articulationAdapter = new CommonAdapter<HelperRecordConfigBean.QualityEntity>(getSelf(), articulations, R.layout.view_screen_config_item) {
            @Override
            public void convert(ViewHolder holder, HelperRecordConfigBean.QualityEntity qualityEntity) {
                holder.setText2(R.id.tv_name, qualityEntity.getName());
                if (articulationPosition == holder.getPosition()) {
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_select);
                } else {
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_normal);
                }
            }
        };
        articulationGrid.setAdapter(articulationAdapter);

        // Built over the apps list; showContents refills it in place and prefixes each name with
        // "#".
        appTagAdapter = new CommonAdapter<HelperRecordConfigBean.ContentEntity>(getSelf(), apps, R.layout.item_screenrecord_app_tag) {
            @Override
            public void convert(ViewHolder holder, HelperRecordConfigBean.ContentEntity contentEntity) {
                holder.setText2(R.id.tv_tag, "#"+contentEntity.getName());
            }
        };
        appTagLayout.setAdapter(appTagAdapter);
    }

    @Override
    protected void initView() {
        directionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    directionPosition = position;

                    // 录制方向
                    presenter.setHoldingWay(directionPosition);

                    directionAdapter.notifyDataSetChanged();
                LiveAidRoute.getInstance().recordLandscapeStatistic(position);
            }
        });

        articulationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedQuality = (HelperRecordConfigBean.QualityEntity) articulationAdapter.getItem(position);
                articulationPosition = position;

                // The entity object is passed, not the index. articulationPosition only drives the
                // highlight.
                presenter.applyQuality(selectedQuality);

                articulationAdapter.notifyDataSetChanged();
                LiveAidRoute.getInstance().recordVideoQualityStatistic(String.valueOf(selectedQuality.getId()));
            }
        });

        appTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    // Only the first selected index is used, even if the layout reports several.
                    int index = selectedList.get(0);
                    HelperRecordConfigBean.ContentEntity app = (HelperRecordConfigBean.ContentEntity) parent.getAdapter().getItem(index);
                    onAppTagSelected(app);
                    LiveAidRoute.getInstance().recordGameSelectStatistic(String.valueOf(app.getId()), app.getName());
                }
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    protected void initPresenter() {
        // The new presenter is not stored here; fetchConfig is called on the inherited presenter
        // field.
        new ScreenRecordPresenter(this);
        presenter.fetchConfig();
    }

    private void showExitDialog() {
        // Any dialog already showing is closed first, so repeated back presses never stack
        // dialogs.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        exitDialog = new MAlertDialog(this);
        exitDialog.setTitleVisibility(View.GONE);
        exitDialog.setMessage(StringUtils.getString(R.string.screen_live_exit_prompt));
        exitDialog.addButtonRes(0, R.string.screen_live_exit_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Confirming only asks the presenter to stop pushing; the screen itself closes later
        // through close or onConnectionClosed.
        exitDialog.addButtonWithColor(2, R.string.screen_live_exit_confim_btn, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.stopPush();
            }
        });

        exitDialog.show();
    }

    private void onAppTagSelected(final HelperRecordConfigBean.ContentEntity app) {
        // isInstall and the package name here were set by fillInstalledApps. An app without a
        // matching launcher entry only gets a not-installed notice.
        if (!app.isInstall()) {
            MAlertDialog dialog = new MAlertDialog(getSelf());
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage("『" + app.getName() + "』未安装");
            dialog.addButtonWithColor(2, R.string.screen_live_exit_confim_btn, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog.show();
        } else {

            MAlertDialog dialog = new MAlertDialog(getSelf());
            dialog.setTitleVisibility(View.GONE);
            dialog.setMessage("即将跳转『" + app.getName() + "』，是否继续");
            dialog.addButtonRes(0, R.string.screen_live_exit_cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.addButtonWithColor(2, R.string.screen_live_exit_confim_btn, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Launches by the real package name that fillInstalledApps wrote into the
                    // entity.
                    AppUtils.launchApp(app.getPackname());
                }
            });

            dialog.show();
        }

    }

    private void initBusiness() {
        // The business object is shared through getInstance. It is tied to this activity before
        // pushing starts and destroyed in onDestroy.
        business = ScreenRecordBusiness.getInstance();
        business.attachActivity(this);
        business.startPush();
    }

    @Override
    public void onConnectionClosed() {
        ActivityDispatcher.openHome(this, true);
        finish();
    }

    @Override
    public void showArticulation(HelperRecordConfigBean.ArticulationEntity articulationEntity) {
        if (articulationEntity == null) {
            return;
        }
        // Cleared and refilled in place so the adapter built over this list keeps working.
        List<HelperRecordConfigBean.QualityEntity> qualityList = articulationEntity.getQualitys();
        articulations.clear();
        articulations.addAll(qualityList);
        articulationAdapter.notifyDataSetChanged();
    }

    @Override
    public void showContents(List<HelperRecordConfigBean.ContentEntity> contents) {

        // Runs before the copy into apps, so the tags show real installed names and install flags.
        fillInstalledApps(contents, getSelf());
        apps.clear();
        apps.addAll(contents);
        appTagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void close() {
        if (business != null) {
            // The stop is started before super.close, and no wait for it happens here.
            business.stopPushAsync();
        }
        super.close();
    }

    @Override
    protected void onDestroy() {
        if (business != null) {
            business.destroy();
        }
        // The projection and screen config are released each time the screen is destroyed, even
        // when setup never got past the permission step.
        ScreenMediaProjectionManager.releaseProjection();
        ScreenConfig.clearInstance();
        if(floatHelper != null){
            floatHelper.release();
            floatHelper = null;
        }
        MyWindowManager.removeSmallWindow(getSelf());

        super.onDestroy();
    }

    /**
     * Marks config apps as installed by matching launcher activities. A config package name that
     * is a prefix of an installed package counts as a match: "x.game" matches "x.game.hd". The
     * entity then takes that app's label and full package name. Once rewritten, later launcher
     * entries must start with the new, longer name to match again. Entries with an empty package
     * name never match.
     */
    private void fillInstalledApps(List<HelperRecordConfigBean.ContentEntity> contentList, Context context) {

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : resolveInfoList) {
            String realPackageName = resolveInfo.activityInfo.packageName;
            String realAppName = resolveInfo.loadLabel(packageManager).toString();

            if (TextUtils.isEmpty(realPackageName)) {
                continue;
            }

            for (HelperRecordConfigBean.ContentEntity app : contentList) {
                String packageName = app.getPackname();
                String appName = app.getName();
                if (!TextUtils.isEmpty(packageName) && realPackageName.startsWith(packageName)) {
                    L.logWithTime("realAppName:" + realAppName + ", appName:" + appName
                            + ", realPackageName:" + realPackageName
                            + ", packageName:" + packageName);
                    app.setName(realAppName);
                    app.setPackname(realPackageName);
                    app.setInstall(true);
                }

            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the capture request is handled. Below Lollipop this branch does nothing, so the
        // screen stays without setup.
        if (requestCode == MediaMuxerRunnable.requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MediaProjection mediaProjection = getProjectionManager()
                        .getMediaProjection(resultCode, data);
                ScreenMediaProjectionManager.setProjection(mediaProjection);
                // Setup runs only when a projection is held; otherwise the screen closes instead
                // of sitting idle.
                if(ScreenMediaProjectionManager.hasProjection()){
                    initAll();
                }else{
                    close();
                }
            }
            return;
        }
    }
}
