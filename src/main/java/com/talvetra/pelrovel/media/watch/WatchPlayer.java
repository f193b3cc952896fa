/*
 * Wraps a decorated radio player for a watch screen and relays its JSON messages and volume events
 * to callbacks the caller sets. play picks the raw player for a room, startPlay starts it and
 * hooks the forwarders, and stopPlay detaches and releases it; startPlay uses the player field
 * without a null check, so play must come first. JSON passes through jsonForwarder into a
 * PublishSubject whose observer delivers it on the main thread.
 */
package com.talvetra.pelrovel.media.watch;

import android.app.Activity;
import android.media.AudioManager;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.ext.model.base.MoMultipleObserver;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.PhoneLivePlayerController;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.radioconnect.media.DecorateRadioPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;

public class WatchPlayer {

    private IPlayer.JsonDateCallback jsonCallback;
    private ILivePlayer.OnAudioVolumeChangeListener volumeCallback;

    /**
     * Created in the constructor and set to null by stopPlay, and never recreated, so after
     * stopPlay this instance drops any further JSON.
     */
    private PublishSubject<String> jsonSubject;


    /**
     * Logs each JSON string and hands it to the subject; the null check covers messages that
     * arrive after stopPlay has cleared the subject.
     */
    private IPlayer.JsonDateCallback jsonForwarder = new IPlayer.JsonDateCallback() {
        @Override
        public void onCallback(String json) {
            Flow.getInstance().logFlow(WatchPlayer.this.getClass(), "Callback->json:" + json);
            if (jsonSubject != null) {
                jsonSubject.onNext(json);
            }
        }
    };

    private DecorateRadioPlayer player;
    private Activity activity;
    private PhoneLivePlayerController controller;

    public WatchPlayer(Activity activity, PhoneLivePlayerController controller) {
        this.activity = activity;
        this.controller = controller;
        jsonSubject = PublishSubject.create();


        // jsonCallback is read as each value arrives on the main thread, so setJsonDataCallback
        // may be called before or after playback starts.
        jsonSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new MoMultipleObserver<String>() {

            @Override
            public void onValue(@NonNull String value) {
                onSubjectJson(value);
            }

            public void onSubjectJson(@NonNull String json) {
                Flow.getInstance().logFlow(WatchPlayer.this.getClass(), "PublishSubject->json:" + json + ",JsonDataCallback:" + jsonCallback);
                if (jsonCallback != null) {
                    jsonCallback.onCallback(json);
                }
            }

        });

    }

    public void play(String room, int type) {
        player = obtainPlayer(activity, room, player, type);
        player.setController(controller);
    }

    public void setJsonDataCallback(IPlayer.JsonDateCallback callback) {
        this.jsonCallback = callback;
    }

    public void setVolumeChangeListener(ILivePlayer.OnAudioVolumeChangeListener callback) {
        this.volumeCallback = callback;
    }

    public void startPlay(LivePlayerInfo info) {
        if (info == null) {
            return;
        }
        player.startPlay(info);
        player.addJsonDataCallback(jsonForwarder);
        // A fresh listener is set on each startPlay; like the JSON path it reads volumeCallback at
        // event time, so while no callback is set the event is simply dropped.
        player.setOnAudioVolumeChangeListener(new ILivePlayer.OnAudioVolumeChangeListener() {
            @Override
            public void onAudioVolumeChange(AudioVolumeWeight[] apkInfo, int totalVolume) {
                if (volumeCallback != null) {
                    volumeCallback.onAudioVolumeChange(apkInfo, totalVolume);
                }
            }
        });
    }

    public void stopPlay() {
        Flow.getInstance().logFlow(getClass(), "start stopPlay");
        if (player == null) {
            return;
        }
        // Completing the subject ends its main-thread subscription before the player's callbacks
        // are cleared and the player is released.
        if (jsonSubject != null) {
            jsonSubject.onComplete();
            jsonSubject = null;
        }
        player.clearCallbacks();
        player.release();
        Flow.getInstance().logFlow(getClass(), "end stopPlay");
    }

    public DecorateRadioPlayer obtainPlayer(Activity activity, String room, DecorateRadioPlayer player, int type) {
        ILivePlayer rp = null;
        if (player != null) {
            rp = player.getRawPlayer();
        }
        if (rp == null) {
            rp = PlayerManager.getInstance().findRadioPlayer(room);
        }
        // Type 1 and type 2 each request their own named player and switch the activity's volume
        // keys to the voice-call stream; -1 and any other type request player_ijk and leave the
        // volume stream as it was.
        if (rp != null && type == -1) {
            rp = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), room, "player_ijk");
        } else {
            if(type==1){
                rp = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), room, "player_agora");
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }else if(type==2) {
                rp = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), room, "player_wl");
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }else{
                rp = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), room, "player_ijk");
            }
        }
        // The decorator is created only when none was passed in; if no raw player was obtained, it
        // is returned without one attached.
        if (player == null) {
            player = new DecorateRadioPlayer(activity);
        }
        if (rp != null) {
            rp.setDisplayMode(3);
            rp.setRenderMode(ILivePlayer.RenderMode.SurfaceView);
            player.setRawPlayer(rp);
        }
        return player;
    }

}
