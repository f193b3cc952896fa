package com.talvetra.pelrovel.connect.basepk.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayOpponentInfoView;

/**
 * The opponent's avatar and name over a PK window, as the score relay shows it. The arena and
 * live-together windows fill their own holder (name, avatar, combo, record, location); it is
 * turned into the relay card's two lines: the name, then the record and the location.
 */
public class PkArenaOpponentInfoView extends PkRelayOpponentInfoView {

    private InfoHolder info = new InfoHolder();
    private String location;

    public PkArenaOpponentInfoView(Context context) {
        super(context);
    }

    public PkArenaOpponentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaOpponentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PkArenaOpponentInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Takes the opponent's details; the location, which comes later, keeps its last value. */
    public PkArenaOpponentInfoView setInfo(InfoHolder holder) {
        info = holder != null ? holder : new InfoHolder();
        apply();
        return this;
    }

    public PkArenaOpponentInfoView setLocation(String location) {
        this.location = location;
        apply();
        return this;
    }

    private void apply() {
        PkRelayOpponentInfoView.InfoHolder card = new PkRelayOpponentInfoView.InfoHolder();
        String name = info.nickname == null ? "" : info.nickname;
        card.firstText = TextUtils.isEmpty(info.comboText) ? name : name + " " + info.comboText;
        card.iconUri = info.avatar != null ? info.avatar : info.avatarUri;
        card.showFollow = info.showFollow;
        card.longDisplay = info.longDisplay;
        StringBuilder second = new StringBuilder();
        if (info.showRecord && !TextUtils.isEmpty(info.recordText)) {
            second.append(info.recordText);
        }
        if (!TextUtils.isEmpty(location)) {
            if (second.length() > 0) {
                second.append("  ");
            }
            second.append(location);
        }
        card.secondText = second.toString();
        setInfoHolder(card);
    }

    /** The viewer now follows the opponent: the follow button goes. */
    public void setFollowed() {
        info.showFollow = false;
        reset();
        refresh();
    }

    public void onFollowed() {
        setFollowed();
    }

    public void refreshLayout() {
        refresh();
    }

    public void refreshInfo() {
        refresh();
    }

    public void showWithAnim() {
        show();
    }

    public void showInfo() {
        show();
    }

    /** What the arena and live-together windows know of the opponent. */
    public static class InfoHolder {
        public Uri avatar;
        public Uri avatarUri;
        public String nickname;
        public String comboText;
        public String recordText;
        public boolean showRecord;
        public boolean showFollow;
        public boolean longDisplay;
        public boolean devil;
    }
}
