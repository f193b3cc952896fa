package com.talvetra.pelrovel.connect.basepk.common;

/**
 * One gift the PK opponent received, queued for its animation; dearer gifts play first.
 */
public class PkArenaOpponentGiftInfo {

    private String productId;
    private String imageUrl;
    private float magicNum;
    private float price;

    public PkArenaOpponentGiftInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PkArenaOpponentGiftInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public PkArenaOpponentGiftInfo setMagicNum(float magicNum) {
        this.magicNum = magicNum;
        return this;
    }

    public PkArenaOpponentGiftInfo setPrice(float price) {
        this.price = price;
        return this;
    }

    public PkArenaOpponentGiftInfo setImage(String image) {
        return setImageUrl(image);
    }

    public PkArenaOpponentGiftInfo setMultiple(float multiple) {
        return setMagicNum(multiple);
    }

    public PkArenaOpponentGiftInfo setRatio(float ratio) {
        return setMultiple(ratio);
    }

    /** The gift's points (thumbs times any multiple above 1) weigh it in the queue. */
    public PkArenaOpponentGiftInfo setThumbs(float thumbs) {
        return setPrice(thumbs);
    }

    public String getImg() {
        return imageUrl;
    }

    public float getNum() {
        return magicNum;
    }

    public float getScore() {
        return magicNum;
    }

    public String getKey() {
        return getId();
    }

    public float getPriority() {
        return getWeight();
    }

    public String getId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getMagicNum() {
        return magicNum;
    }

    /**
     * The queue orders gifts by price.
     */
    public float getWeight() {
        return price;
    }
}
