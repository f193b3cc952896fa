package com.talvetra.pelrovel.radioconnect.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeFirstWindowView;

/**
 * One seat of the audio friends link-mic, drawn as an audio link window.
 */
public class AudioFriendsConnectWindowView extends AudioConnectTypeFirstWindowView {

    public AudioFriendsConnectWindowView(Context context) {
        super(context);
    }

    public AudioFriendsConnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioFriendsConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioFriendsConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private String sex;

    /**
     * "M" or "F" from the conference item; the seat keeps it for its card.
     */
    public void setSexIcon(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }
}
