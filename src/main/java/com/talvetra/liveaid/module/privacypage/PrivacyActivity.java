package com.talvetra.liveaid.module.privacypage;

import android.os.Bundle;
import android.view.View;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.momoenc.util.SharedPreferencesUtil;

/**
 * Shown on the first start: the privacy page with agree and disagree buttons. Agreeing records
 * the consent that SplashScreenActivity reads (liveaid_sp / privacy_enable) and opens the home
 * screen; disagreeing closes the app without recording it.
 */
public class PrivacyActivity extends BaseActivity {

    public static final String SP_NAME = "liveaid_sp";
    public static final String KEY_PRIVACY_ENABLE = "privacy_enable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_privacy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.openLocalWebview(PrivacyActivity.this, "xxx",
                        getString(R.string.privacy_link_web_page_title));
            }
        });
        findViewById(R.id.btn_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.getInstance(PrivacyActivity.this, SP_NAME).put(KEY_PRIVACY_ENABLE, true);
                ActivityDispatcher.openHome(PrivacyActivity.this, false);
                finish();
            }
        });
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
