/*
 * Entry screen that only forwards to HomeActivity. When it is not the root of its task it finishes
 * at once. Otherwise it sets a translucent status bar on KitKat and later, starts HomeActivity and
 * finishes itself.
 */
package com.talvetra.liveaid.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.talvetra.liveaid.base.BaseActivity;

public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {
        super.onCreateExtra(savedInstanceState);
        // Not being the task root means other activities are below it in its task, so no second
        // HomeActivity is started.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        startActivity(HomeActivity.newIntent(this));
        finish();
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setPresenter(Object presenter) {

    }


}
