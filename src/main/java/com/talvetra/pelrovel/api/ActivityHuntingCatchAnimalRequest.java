package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ActivityHuntingCatchAnimal;

public class ActivityHuntingCatchAnimalRequest extends BaseApiRequeset<ActivityHuntingCatchAnimal> {

    public ActivityHuntingCatchAnimalRequest(String shareTitle, String shareDesc, String roomId) {
        super(ApiConfig.ACTIVITY_HUNTING_CATCH_ANIMAL);
        mParams.put("sharetitle", shareTitle);
        mParams.put("sharedesc", shareDesc);
        mParams.put("roomid", roomId);
    }
}
