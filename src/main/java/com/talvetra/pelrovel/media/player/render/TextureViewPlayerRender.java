/*
 * Feeds an IMediaPlayer a Surface wrapped around this TextureView's SurfaceTexture. The player is
 * bound in setPlayerWithSize if the texture already exists, or later when the listener reports the
 * texture available. Each bind creates a new Surface and releases the previous one after the
 * player has switched to the new one. When the texture is destroyed, the Surface is released.
 * Video size callbacks and options do nothing here, and the size arguments of setPlayerWithSize
 * are unused.
 */
package com.talvetra.pelrovel.media.player.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TextureViewPlayerRender extends TextureView implements IPlayerRender<IMediaPlayer> {
    Log4Android log = new Log4Android(TextureViewPlayerRender.class.getName());
    IMediaPlayer player;
    /**
     * Surface currently given to the player; this view releases it on the next bind or when the
     * texture is destroyed.
     */
    Surface playerSurface;


    public TextureViewPlayerRender(Context context) {
        super(context);
        init();
    }

    public TextureViewPlayerRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureViewPlayerRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public TextureViewPlayerRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The listener binds players that were set before the texture existed.
        setSurfaceTextureListener(new SurfaceTextureListener(){

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Binds only if a player was set earlier; a player set afterwards is bound by
                // setPlayerWithSize through isAvailable.
                if (player != null) {
                    bindSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The Surface wraps the texture that is going away, so it is released and cleared
                // here; the next available event creates a new one.
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }


            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                
            }
            
        });
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

    }



    @Override
    public void setPlayerWithSize(IMediaPlayer player, int videoWidth, int videoHeight) {
        this.player = player;
        if (isAvailable()) {
            bindSurface(getSurfaceTexture());
        }
    }

    /**
     * Moves the player onto a fresh Surface before releasing the old one, so the player is never
     * left holding a released Surface during the switch; requires a non-null player.
     */
    private void bindSurface(SurfaceTexture texture) {
        Surface old = playerSurface;
        playerSurface = new Surface(texture);
        player.setSurface(playerSurface);
        if (old != null) {
            old.release();
        }
    }

    @Override
    public void reset() {
        player = null;
    }

    @Override
    public void release() {
        player = null;
        setSurfaceTextureListener(null);
    }

    @Override
    public void setOption(int category, int value) {
    }

}
