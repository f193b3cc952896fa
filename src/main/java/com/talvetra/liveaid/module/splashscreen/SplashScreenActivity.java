/*
 * Sends a launch either to the home screen or to the privacy page, based on a saved boolean, and
 * then closes itself. All the routing runs in initPermission after the base class has done its
 * part; initView and initData do nothing.
 */
package com.talvetra.liveaid.module.splashscreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.momoenc.util.SharedPreferencesUtil;

public class SplashScreenActivity extends BaseActivity {
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);

        // 已有任务栈时从桌面图标再次启动，直接关闭闪屏页
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent is dropped here; any other intent that reaches a
            // non-root instance still goes through the routing below.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The flag is read from the "liveaid_sp" preferences under "privacy_enable" and defaults
        // to false, so a first launch with nothing stored opens the privacy page.
        Boolean privacyEnable = SharedPreferencesUtil.getInstance(this, "liveaid_sp").getBoolean("privacy_enable", false);
        if (privacyEnable) {
            openMainPage();
        } else {
            openPrivacyPage();
        }
    }

    /**
     * Finishing right after starting the next screen keeps the splash out of the back stack;
     * openPrivacyPage does the same.
     */
    private void openMainPage() {
        ActivityDispatcher.openHome(this, false);
        finish();
    }

    private void openPrivacyPage() {
        ActivityDispatcher.openPrivacy(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onResult(Object object) {

    }

}
