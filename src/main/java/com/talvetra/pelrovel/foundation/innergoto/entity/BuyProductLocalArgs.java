package com.talvetra.pelrovel.foundation.innergoto.entity;

/**
 * Local arguments carried (as JSON) with a buy goto: the user the gift goes to and the hash of the
 * product view that started it.
 */
public class BuyProductLocalArgs {

    private String giftUserId;
    private int selfHashCode;

    public BuyProductLocalArgs(String giftUserId, int selfHashCode) {
        this.giftUserId = giftUserId;
        this.selfHashCode = selfHashCode;
    }

    public String getGiftUserId() {
        return giftUserId;
    }

    public int getSelfHashCode() {
        return selfHashCode;
    }
}
