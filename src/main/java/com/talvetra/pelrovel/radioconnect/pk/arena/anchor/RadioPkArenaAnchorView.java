package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import com.talvetra.pelrovel.radioconnect.basepk.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeFirstWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * One anchor's seat in an audio room PK, drawn as an audio link window.
 */
public class RadioPkArenaAnchorView extends AudioConnectTypeFirstWindowView {

    public RadioPkArenaAnchorView(Context context) {
        super(context);
    }

    public RadioPkArenaAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioPkArenaAnchorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioPkArenaAnchorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private String address;
    private String momoId;
    /**
     * 0 none, 1 win, 2 lose, 3 and 4 the two sides of a draw.
     */
    private int fightResult;
    private int firstBloodVisibility = View.GONE;
    private View.OnClickListener firstBloodListener;
    private final List<PkArenaOpponentGiftInfo> opponentGifts = new ArrayList<>();
    private float mediaAlpha = 1f;

    public void setName(String name) {
        this.nick = name;
        if (statusView != null) {
            statusView.setText(name);
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        if (avatarView != null && !TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(avatar));
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    public String getMomoId() {
        return momoId;
    }

    public void setFightResult(int fightResult) {
        this.fightResult = fightResult;
    }

    public int getFightResult() {
        return fightResult;
    }

    /**
     * The first-blood marker is the avatar: while it shows, a tap on the avatar runs the listener.
     */
    public void setFirstBloodVisibility(int visibility, View.OnClickListener listener) {
        this.firstBloodVisibility = visibility;
        this.firstBloodListener = visibility == View.VISIBLE ? listener : null;
        if (avatarView != null) {
            avatarView.setOnClickListener(firstBloodListener);
        }
    }

    public int getFirstBloodVisibility() {
        return firstBloodVisibility;
    }

    public void setOpponentGifts(List<PkArenaOpponentGiftInfo> gifts) {
        opponentGifts.clear();
        if (gifts != null) {
            opponentGifts.addAll(gifts);
        }
    }

    public List<PkArenaOpponentGiftInfo> getOpponentGifts() {
        return opponentGifts;
    }

    public void updateVolume(float volume, int totalVolume) {
        setVolume(volume, totalVolume);
    }

    /**
     * stopLoading 1 marks the stream as playing, so the seat turns fully opaque whatever the alpha.
     */
    public void updateMediaAlpha(float alpha, int stopLoading) {
        mediaAlpha = stopLoading == 1 ? 1f : alpha;
        setAlpha(mediaAlpha);
    }

    public void reset() {
        fightResult = 0;
        setFirstBloodVisibility(View.GONE, null);
        opponentGifts.clear();
        updateMediaAlpha(1f, 1);
    }

    public void release() {
        reset();
        setEncryptId(null);
        momoId = null;
        address = null;
    }
}
