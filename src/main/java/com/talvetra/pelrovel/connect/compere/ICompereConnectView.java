/*
 * Declares what an MVP view for a compere connect session must offer: a connecting check and ways
 * to show timing, user and avatar info, messages, timed tips, timeouts, rank lists, countdown and
 * follow info.
 */
package com.talvetra.pelrovel.connect.compere;

import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface ICompereConnectView extends MvpView {

    public boolean isConnecting();

    void showTimeInfo(long startTime ,long endTime);

    void showUserInfo(long momoId,String encryptId);

    void showMessage(String message);

    void showTipWithDuration(String tip, long delay);

    void showAvatars(String encrypId, List<String> avatars);

    void showTimeout(long momoId);

    void showRankList(int rank, List<String> rankList);

    void showCountDown(long l);

    void showFollowInfo(long momoId);
}
