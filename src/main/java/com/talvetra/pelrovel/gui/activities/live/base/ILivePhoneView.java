/*
 * Package-private MVP view for the phone live screen. It covers intent access, adding a live
 * fragment by container id with extras, publish setup, one alert dialog, finishing, and ban and
 * death handling.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.content.Intent;
import android.os.Bundle;

import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.mvp.MvpView;

interface ILivePhoneView extends MvpView{

    Intent getIntent();

    void addLiveFragment(int id, Bundle extras);

    BaseActivity getBaseActivity();

    void initPublish();

    void showDialog(PelrovelAlertDialog dialog);

    void closeDialog();

    void finish();

    void onBan();

    void onDeath();
}
