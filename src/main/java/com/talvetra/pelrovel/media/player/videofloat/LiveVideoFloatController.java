/*
 * A player controller for the floating window that switches three child views according to
 * playback events from AbsLivePlayerController: a loading indicator, a status text and a cover
 * image. Stopped shows loading, an error shows a failure message, and started hides all three.
 * showEnd stops a playing player and shows the end message over the cover. Every constructor
 * inflates the views, so the fields are set before any callback uses them.
 */
package com.talvetra.pelrovel.media.player.videofloat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.media.player.AbsLivePlayerController;
import com.talvetra.pelrovel.sdk.R;

public class LiveVideoFloatController extends AbsLivePlayerController
{
    private View loadingView;
    private TextView stateText;
    private ImageView coverView;

    public LiveVideoFloatController(Context context)
    {
        super(context);
        initViews();
    }

    public LiveVideoFloatController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public LiveVideoFloatController(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews()
    {
        // Inflates into this view itself; the children looked up below belong to that layout.
        inflate(getContext(), R.layout.hani_live_player_float_controller, this);
        loadingView = findViewById(R.id.live_player_float_controller_loading);
        stateText = (TextView) findViewById(R.id.hani_live_player_float_controller_tv_state);
        coverView = (ImageView) findViewById(R.id.hani_live_player_float_controller_iv_cover);
    }

    public void setCover(String url)
    {
        // A null or empty URL leaves the current image; every playback callback hides the cover,
        // and only showEnd shows it.
        if(TextUtils.isEmpty(url))
        {
            return;
        }

        coverView.setImageURI(Uri.parse(url));
    }

    @Override
    protected void onPlaybackStopped()
    {
        // A stopped player is shown as loading, not as idle.
        loadingView.setVisibility(View.VISIBLE);
        stateText.setText(R.string.hani_obs_live_float_loading);
        stateText.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);
    }

    @Override
    protected void onPlaybackError()
    {
        // The spinner is hidden with INVISIBLE, which keeps its space in the layout, while the
        // text shows the failure message.
        loadingView.setVisibility(View.INVISIBLE);
        stateText.setText(R.string.hani_obs_live_float_loading_failure);
        stateText.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);
    }

    @Override
    protected void onPlaybackStarted()
    {
        loadingView.setVisibility(View.INVISIBLE);
        stateText.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    public void showLiveEnd()
    {
        showEnd();
    }

    public void showEnd()
    {
        // Stops the inherited player only while it is playing, then shows the end message with the
        // cover visible.
        if(player != null && player.isPlaying())
        {
            player.stopPlayback();
        }
        loadingView.setVisibility(View.INVISIBLE);
        stateText.setText(R.string.hani_obs_live_float_end);
        stateText.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }
}
