/*
 * Tracks which remote users occupy a fixed set of web-game slots, plus a separate anchor entry,
 * along with each entry's mute and volume. onBind creates the anchor entry and five empty slots.
 * onChannelAdd and onChannelRemove then fill and free slots by id, setAudioVolume pushes per-user
 * volume levels into matching entries, and onUnbind drops the slots. An empty id marks a free
 * slot, and slots keep their list position, so occupied users do not shift when another leaves.
 */
package com.talvetra.pelrovel.gui.activities.live.game;

import android.text.TextUtils;

import com.talvetra.mediacore.audio.AudioVolumeWeight;

import java.util.ArrayList;
import java.util.List;

public class GameUserManage {

    /**
     * Slot list whose order is fixed once filled by initGameUsersStatusList; getGameUserBeans
     * hands out this same list, not a copy.
     */
    private List<WebGameUserBean> mGameUsers;
    /**
     * Kept outside mGameUsers, so slot lookups never match the anchor; setAudioVolume reaches it
     * only through masterId.
     */
    private WebGameUserBean mAnchorGameUserBean;
    private String mAnchorEncryptId;

    public GameUserManage(String anchorEncryptId) {
        mGameUsers = new ArrayList<>();
        this.mAnchorEncryptId = anchorEncryptId;
    }

    /**
     * Appends five blank entries whose empty ids mark them as free; each call appends five more.
     */
    protected void initGameUsersStatusList() {
        for (int i = 0; i < 5; i++) {
            WebGameUserBean webGameUserBean = new WebGameUserBean();
            mGameUsers.add(webGameUserBean);
        }
    }

    private void addAnchorGameUserStatus() {
        mAnchorGameUserBean = new WebGameUserBean();
        mAnchorGameUserBean.setEncryptId(mAnchorEncryptId);
        mAnchorGameUserBean.setMute(0);
        mAnchorGameUserBean.setVolume(0);
    }

    public void onBind() {
        addAnchorGameUserStatus();
        initGameUsersStatusList();
    }

    public void onUnbind() {
        if(mGameUsers != null) {
            mGameUsers.clear();
        }
    }

    /**
     * Ignores empty ids and ids already held by a slot, so a repeated join event does not take a
     * second slot.
     */
    public void onChannelAdd(String encryptId) {
        if (TextUtils.isEmpty(encryptId)) {
            return;
        }

        WebGameUserBean webGameUserBean = findGameUserEncryptId(encryptId);
        if (webGameUserBean == null) {
            addGameUserEncryptId(encryptId);
        }
    }

    public void onChannelRemove(String encryptId) {
        if (TextUtils.isEmpty(encryptId)) {
            return;
        }

        WebGameUserBean webGameUserBean = findGameUserEncryptId(encryptId);
        if (webGameUserBean != null) {
            removeGameUserEncryptId(encryptId);
        }
    }

    /**
     * Linear scan that skips empty slot ids, so an empty or null argument never matches a free
     * slot.
     */
    protected WebGameUserBean findGameUserEncryptId(String encryptId) {
        for (int i = 0; i < mGameUsers.size(); i++) {
            String webGameUserId = mGameUsers.get(i).getEncryptId();
            if (!TextUtils.isEmpty(webGameUserId) && webGameUserId.equals(encryptId)) {
                return mGameUsers.get(i);
            }
        }
        return null;
    }

    /**
     * Claims the first free slot and resets its mute and volume to 0; when every slot is taken,
     * the id is dropped without any signal.
     */
    protected void addGameUserEncryptId(String encryptId) {
        for (int i = 0; i < mGameUsers.size(); i++) {
            WebGameUserBean webGameUserBean = mGameUsers.get(i);
            if (TextUtils.isEmpty(webGameUserBean.getEncryptId())) {
                webGameUserBean.setEncryptId(encryptId);
                webGameUserBean.setMute(0);
                webGameUserBean.setVolume(0);
                return;
            }
        }
    }

    protected void removeGameUserEncryptId(String encryptId) {
        for (int i = 0; i < mGameUsers.size(); i++) {
            WebGameUserBean webGameUserBean = mGameUsers.get(i);
            String webGameUserId = webGameUserBean.getEncryptId();
            if (!TextUtils.isEmpty(webGameUserId) && webGameUserId.equals(encryptId)) {
                // An empty id frees the slot in place instead of removing it, which keeps the list
                // length and the other users' positions unchanged.
                webGameUserBean.setEncryptId("");
                webGameUserBean.setMute(0);
                webGameUserBean.setVolume(0);
                return;
            }
        }
    }

    /**
     * Each uid is turned into a string (uid 1234 becomes "1234") and matched against the slots
     * first. Only if no slot holds it and it equals masterId does the volume go to the anchor
     * entry; uids matching neither are ignored.
     */
    public void setAudioVolume(String masterId, AudioVolumeWeight[] audioVolumeWeights, int totalVolume){
        if (audioVolumeWeights != null && audioVolumeWeights.length > 0) {
            for (int i = 0; i < audioVolumeWeights.length; i++) {
                AudioVolumeWeight audioVolumeWeight = audioVolumeWeights[i];
                String uid = String.valueOf(audioVolumeWeight.uid);
                WebGameUserBean webGameUserBean = findGameUserEncryptId(uid);
                if(webGameUserBean != null) {
                    webGameUserBean.setVolume(audioVolumeWeight.volume);
                }else{
                    if(!TextUtils.isEmpty(masterId) && TextUtils.equals(masterId,uid)){
                        if (mAnchorGameUserBean != null) {
                            mAnchorGameUserBean.setVolume(audioVolumeWeight.volume);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first empty slot id; an empty list, as before onBind or after onUnbind,
     * counts as full.
     */
    public boolean isFill() {
        if (mGameUsers != null && mGameUsers.size() > 0) {
            for (WebGameUserBean webGameUserBean : mGameUsers) {
                if (TextUtils.isEmpty(webGameUserBean.getEncryptId())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Frees every slot but keeps the entries, unlike onUnbind, which empties the list.
     */
    public void clearAllGameUserEncryptId() {
        for (int i = 0; i < mGameUsers.size(); i++) {
            WebGameUserBean webGameUserBean = mGameUsers.get(i);
            webGameUserBean.setEncryptId("");
            webGameUserBean.setMute(0);
            webGameUserBean.setVolume(0);
        }
    }

    public List<WebGameUserBean> getGameUserBeans() {
        return mGameUsers;
    }

    public WebGameUserBean getAnchorGameUserBean() {
        return mAnchorGameUserBean;
    }


}
