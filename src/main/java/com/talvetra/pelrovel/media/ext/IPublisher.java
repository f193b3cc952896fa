package com.talvetra.pelrovel.media.ext;

import android.app.Activity;
import android.content.Intent;

/**
 * A publisher follows its activity's lifecycle and takes the screen's publish parameters.
 */
public interface IPublisher {

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void release();

    void destroy();

    void setPublishParams(PublishParams publishParams);
}
