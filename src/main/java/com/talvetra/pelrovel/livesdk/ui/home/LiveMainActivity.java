/*
 * onCreate only sets the activity_live_main layout, and the class adds no other behavior.
 */
package com.talvetra.pelrovel.livesdk.ui.home;

import android.app.Activity;
import android.os.Bundle;

import com.talvetra.pelrovel.livesdk.R;

/**
 * 直播主页
 */

public class LiveMainActivity extends Activity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_main);
  }
}
