package com.talvetra.pelrovel.radioconnect.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.radioconnect.normal.view.NomalConnectBackGroundView;

/**
 * Background behind the audio friends seats, as the normal audio link draws it.
 */
public class AudioFriendsBGAnimation extends NomalConnectBackGroundView {

    public AudioFriendsBGAnimation(Context context) {
        super(context);
    }

    public AudioFriendsBGAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioFriendsBGAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioFriendsBGAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
