/*
 * Sets hani_live_activity as the activity content and keeps its cover, root and media views; every
 * field stays null until initViews runs.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.sdk.R;

public class LiveViewHolder {

    public ViewGroup liveMedia;
    public View ivCover;
    public View rootView;

    public void initViews(LiveActivity activity){
        activity.setContentView(R.layout.hani_live_activity);
        ivCover = activity.findViewById(R.id.phone_live_iv_cover);
        rootView = activity.findViewById(R.id.hani_content);
        liveMedia = (ViewGroup) activity.findViewById(R.id.hani_live_media);
    }
}
