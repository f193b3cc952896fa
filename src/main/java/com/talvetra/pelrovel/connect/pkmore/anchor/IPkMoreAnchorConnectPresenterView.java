package com.talvetra.pelrovel.connect.pkmore.anchor;

import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import java.util.List;

/**
 * What the presenter tells its controller.
 */
public interface IPkMoreAnchorConnectPresenterView extends MvpView {

    void onThumbsChange(String momoId, long countdown);

    void onLinkRob(StarPkMoreLinkSuccessInfo linkInfo);

    void onLordStart(StarPkMoreLinkSuccessInfo linkInfo);

    void onLordResult(int stopType, int result, long duration);

    void onLordAgain(String encryptId);

    void onPkGift(String starId, List<String> giftIds, float multiple);

    void onMergeAttack(int leftTime);

    void onPkStatusUpdate(String starId, String giftIds, int count, int modulus);

    void onShowToast(String momoId);

    void onLinkHeartBeatStop(String starId);
}
