/*
 * Abstract PublishView subtype that adds nothing; each constructor calls the one-argument parent
 * constructor, so portrait and radio-mode arguments are dropped.
 */
package com.talvetra.pelrovel.media.publish;

import android.content.Context;

public abstract class VideoPublishView extends PublishView{

    public VideoPublishView(Context context) {
        super(context);
    }

    public VideoPublishView(Context context, boolean portrait) {
        super(context);
    }

    public VideoPublishView(Context context, boolean b, boolean isRadioMode) {
        super(context);
    }
}
