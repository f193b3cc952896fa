package com.talvetra.pelrovel.connect.pkmore.audience;

import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import java.util.List;

/**
 * What the presenter tells its controller.
 */
public interface IPkMoreAudienceConnectPresenterView extends MvpView {

    void onRobInfo(StarPkMoreLinkSuccessInfo starPkMoreLinkSuccessInfo);

    void onLordStart(StarPkMoreLinkSuccessInfo starPkMoreLinkSuccessInfo);

    void onLordResult(int stopType, int result, long duration);

    void onLordAgain(String encryptPrepareStarId);

    void onThumbsChange(String encryptId, long count);

    void onPkGift(String encryptId, List<String> productIds, float multiple);

    void onMergeAttack(int timer);

    void updatePkStatus(String encryptId, String momoId, int tag, int someReason);

    void removeUserView(String encryptId);
}
