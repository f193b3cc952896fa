/*
 * A draggable float window that hosts one ILivePlayer view, with a close button and a tap action.
 * setPlayer takes over a player: it releases any previous one, moves the new player's view into
 * the container, restarts playback, and wires in the float controller and a live-end listener. A
 * tap restarts a player in state -1, otherwise opens the room in a full activity or closes the
 * float. Closing hides the float through VideoFloatManager, posts an exit-room request, releases
 * the player and records watch time. The detached flag, which also follows window attachment,
 * keeps the hand-off and the watch-time record from running twice.
 */
package com.talvetra.pelrovel.media.player.videofloat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.RoomPExitRoomRequest;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.sdk.R;

public class ObsLiveVideoFloatView extends BaseVideoFloatView
{
    private FrameLayout playerContainer;
    private ObsLiveVideoFloatController controller;
    private ImageView closeButton;
    private ILivePlayer player;
    /**
     * False while attached to a window; a tap hand-off or a close also sets it, so neither runs
     * its side effects twice.
     */
    private boolean detached = false;

    public ObsLiveVideoFloatView(Context context)
    {
        super(context);

        inflate(context, R.layout.hani_view_obs_live_video_float, this);

        playerContainer = (FrameLayout) findViewById(R.id.hani_view_obs_live_video_float_player_container);
        controller = (ObsLiveVideoFloatController) findViewById(R.id.hani_view_obs_live_video_float_player_controller);
        closeButton = (ImageView) findViewById(R.id.hani_view_obs_live_video_float_iv_close);

        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClose();
            }
        });

        // Keeps the screen on while the float is shown.
        setKeepScreenOn(true);
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onClick2()
    {
        // Checked before the detached guard, so a player reporting state -1 is restarted on tap
        // instead of opening the room.
        if(player != null && player.getState() == -1)
        {
            player.restartPlay();
            return;
        }

        if(detached)
        {
            return;
        }

        // Set before the branches, so a second tap has no effect.
        detached = true;

        if(player == null)
        {
            onClose();
        }
        else if(player.getPlayerInfo() == null)
        {
            player.release();
            player = null;
        }
        else
        {
            // Watch time is added before the room activity starts; the player reference is then
            // dropped without being released here.
            recordWatchDuration();
            ActivityDispatcher.startQuickPhoneLive(getContext(), player.getPlayerInfo().roomId, topicSrc);
            player = null;
        }
    }

    @Override
    public void onClose()
    {
        if(!detached)
        {
            recordWatchDuration();
        }
        detached = true;
        VideoFloatManager.getInstance().hideObsFloat(getContext());
        if(player != null)
        {
            if(player.getPlayerInfo() != null)
            {
                new RoomPExitRoomRequest(player.getPlayerInfo().roomId,
                        player.getPlayerInfo().live ? 1 : 0,
                        0,
                        "live_float_window",
                        player.getPlayerInfo().originSrc
                ).post(null);
            }
            player.release();
            player = null;

            PlayerManager.getInstance().onPlayStop();
        }
        super.onClose();
    }

    private void recordWatchDuration()
    {
        GlobalData.LastEnterRoomInfo info = GlobalData.getInstance().getLastEnterRoomInfo();
        if(info != null)
        {
            info.setLastSeen(info.getLastSeen() + System.currentTimeMillis() - createTime);
        }
    }

    @Override
    public void setPlayer(ILivePlayer player)
    {
        if(player == null)
        {
            return;
        }

        if(this.player != null)
        {
            this.player.release();
            this.player = null;
        }

        playerContainer.removeAllViews();
        View playerView = (View) player;
        if(playerView.getParent() != null)
        {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        playerContainer.addView(playerView);

        // Display mode and TextureView rendering are set before restartPlay, so playback starts
        // with them.
        player.setDisplayMode(3);
        if(VersionUtils.isTextureViewSupported())
        {
            player.setRenderMode(ILivePlayer.RenderMode.TextureView);
        }
        player.restartPlay();
        this.player = player;
        this.player.setController(controller);
        this.player.setOnLiveEndListener(new ILivePlayer.OnLiveEndListener()
        {
            @Override
            public void onLiveEnd()
            {
                // Also stops playback if the player is still playing.
                controller.showEnd();
            }
        });
        if (this.player.getPlayerInfo()!=null)
        {
            controller.setCover(this.player.getPlayerInfo().cover);
        }
    }

    @Override
    public ILivePlayer detachPlayer()
    {
        ILivePlayer result = player;
        if(player != null)
        {
            player.setOnLiveEndListener(null);
            playerContainer.removeView((View) this.player);
        }
        this.player = null;
        return result;
    }

    public static int getPadding()
    {
        return PelrovelKit.dpToPx(5.5f);
    }

    @Override
    public ILivePlayer getPlayer() {
        return player;
    }

    /**
     * Source tag passed to the room activity on a tap hand-off; a null or empty value restores the
     * default.
     */
    private String topicSrc = "littleVideo";
    public void setTopicSrc(String topicSrc) {
        if (!TextUtils.isEmpty(topicSrc)) {
            this.topicSrc = topicSrc;
        } else {
            this.topicSrc = "littleVideo";
        }
    }
}
