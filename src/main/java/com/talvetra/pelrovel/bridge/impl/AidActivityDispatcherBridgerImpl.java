/*
 * Opens the aid app's screens from a given Context. Some methods take the Intent from the target
 * activity's own factory (createIntent, newIntent, newPrivacyIntent). The rest build an explicit
 * Intent by class with no extras. In both cases the Intent is passed straight to startActivity,
 * and this class adds no Intent flags of its own.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.content.Context;
import android.content.Intent;

import com.talvetra.liveaid.module.chooselivetype.ChooseLiveTypeActivity;
import com.talvetra.liveaid.module.community.CommunityActivity;
import com.talvetra.liveaid.module.home.HomeActivity;
import com.talvetra.liveaid.module.multiple.MultipleActivity;
import com.talvetra.liveaid.module.privacypage.PrivacyActivity;
import com.talvetra.liveaid.module.screen.ScreenActivity;
import com.talvetra.liveaid.module.screenrecord.ScreenRecordActivity;
import com.talvetra.liveaid.module.web.WebviewActivity;
import com.talvetra.pelrovel.bridge.AidActivityDispatcherBridger;

import pelrovel.talvetra.com.game.game.GameConfigActivity;

public class AidActivityDispatcherBridgerImpl implements AidActivityDispatcherBridger {

    @Override
    public void startHomeActivity(Context context, boolean takePhoto) {
        // takePhoto is not passed on, so both values produce the same home intent.
        context.startActivity(HomeActivity.createIntent(context));
    }

    @Override
    public void startMultipleActivity(Context context) {
        context.startActivity(MultipleActivity.newIntent(context));
    }

    @Override
    public void startScreenActivity(Context context) {
        context.startActivity(ScreenActivity.createIntent(context));
    }

    @Override
    public void startScreenRecordActivity(Context context) {
        context.startActivity(ScreenRecordActivity.createIntent(context));

    }


    @Override
    public void startWebviewActivity(Context context, String url, String title) {
        // url and title go to the factory unchanged; the local variant below uses the privacy
        // factory with a file path instead of a URL.
        context.startActivity(WebviewActivity.newIntent(context, url, title));

    }

    @Override
    public void startLocalWebviewActivity(Context context, String filePath, String title) {
        context.startActivity(WebviewActivity.newPrivacyIntent(context, filePath, title));
    }


    @Override
    public void startCommunityActivity(Context context) {
        // Community, choose-live-type, game-config and privacy screens are all started with a bare
        // explicit Intent.
        context.startActivity(new Intent(context, CommunityActivity.class));

    }

    @Override
    public void startChooseLiveTypeActivity(Context context) {
        context.startActivity(new Intent(context, ChooseLiveTypeActivity.class));
    }

    @Override
    public void startGameConfigActivity(Context context) {
        context.startActivity(new Intent(context, GameConfigActivity.class));

    }

    @Override
    public void startGamePushActivity(Context context) {

    }

    @Override
    public void startPrivacyActivity(Context context) {
        context.startActivity(new Intent(context, PrivacyActivity.class));

    }
}
