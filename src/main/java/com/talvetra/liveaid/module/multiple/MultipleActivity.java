package com.talvetra.liveaid.module.multiple;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.config.MultipleConfig;
import com.talvetra.liveaid.config.RecordConfig;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;

public class MultipleActivity extends BaseActivity<MultipleContract.Presenter> implements MultipleContract.View {

    private Button beautyButton;
    private Button invertButton;
    private Button closeButton;

    private AnchorToolDialog anchorToolDialog;
    private MAlertDialog exitDialog;
    private MultipleBusiness business;

    public static Intent newIntent(Context context) {
        return new Intent(context, MultipleActivity.class);
    }

    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The layout must be set before initData, because initData looks up the buttons in it.
        setContentView(R.layout.activity_multiple);

        RecordConfig.clearInstance();
        initData();
        // initView uses the button fields, so it has to run after initData assigns them.
        initView();
        initPresenter();
        initBusiness();
    }

    /**
     * business is a shared singleton; it is attached to this activity before pushing starts.
     */
    private void initBusiness() {
        business = MultipleBusiness.getInstance();
        business.attachActivity(this);
        business.startPush();
    }

    protected void initPresenter() {
        new MultiplePresenter(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                business.stopStreamer();
            }
        });
        // The refresh button is hidden, so its click handler is never reached from the UI.
        findViewById(R.id.btn_refresh).setVisibility(View.GONE);

        invertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                business.stopPublish();
            }
        });

        // Opens the anchor tool dialog and reports the click statistic
        beautyButton.setOnClickListener(new MultipleActivity$3(this));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    @Override
    protected void initData() {
        beautyButton = (Button) findViewById(R.id.btn_beauty);
        invertButton = findViewById(R.id.btn_invert);
        closeButton = (Button) findViewById(R.id.btn_close);
    }

    @Override
    public void onPublishStart() {

    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the user has to confirm in the exit dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog is built once and reused on later opens.
        if (exitDialog == null) {
            exitDialog = new MAlertDialog(this);
            exitDialog.setTitleVisibility(View.GONE);
            exitDialog.setMessage(StringUtils.getString(R.string.multiple_live_exit_prompt));
            exitDialog.addButtonRes(0, R.string.multiple_live_exit_cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
            });
            exitDialog.addButtonWithColor(2, R.string.multiple_live_exit_confim_btn, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pushing is stopped without waiting for it to finish before the activity
                    // closes.
                    business.stopPushAsync();
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public void onConnectionClosed() {
        // finish() below also calls business.destroy() and clears MultipleConfig.
        business.destroy();
        ActivityDispatcher.openHome(this, true);
        finish();
    }

    /**
     * Package-private so the beauty button listener in MultipleActivity$3 can call it.
     */
    final void showAnchorToolDialog() {
        if (null == anchorToolDialog) {
            anchorToolDialog = new AnchorToolDialog(this);
            anchorToolDialog.setAnchorToolListener(anchorToolListener);
            anchorToolDialog.setPublishSettings(PublishSettings.getInstance("KEY_OWNER_SETTINGS"));
        }
        // The publish view is set on every show, not only when the dialog is first created.
        anchorToolDialog.setPublishView(business.getPublishView());
        anchorToolDialog.show();
    }

    private AnchorToolDialog.AnchorToolListener anchorToolListener = new MultipleActivity$7(this);

    @Override
    public void finish() {
        business.destroy();
        MultipleConfig.clearInstance();
        super.finish();
    }
}
