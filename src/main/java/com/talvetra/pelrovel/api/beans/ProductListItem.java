/*
 * Holds a product catalogue made of several ProductItem lists (products, lianmai, hidden, private
 * and removed), random-product groups, categories, default values and an activity tip, all
 * Serializable so the whole object graph can pass through Java serialization. getClassifyProducts
 * groups the products list into ProductPair entries in the order of classify_map.
 * getClassifyLianmaiProducts wraps the lianmai list in a single pair with no category. Lookups by
 * id each search a fixed set of lists: getNorProByID walks products, private_products,
 * lianmai_products and then remove_products, getHornProByID searches only hidden_products, and
 * getRandomProByIDAndIndex picks by position inside a random group. addRemove creates
 * remove_products on first use, so items added there can be found by getNorProByID afterwards.
 */
package com.talvetra.pelrovel.api.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.common.view.gift.menu.IProItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Apart from the getters and setters, the methods here only read the lists; lookups return the
 * stored items themselves, so changes made through a returned ProductItem show up in the
 * catalogue.
 */
public class ProductListItem implements Serializable {
    /**
     * getClassifyLianmaiProducts hands this list over as it is, and getNorProByID searches it
     * third.
     */
    private List<ProductItem> lianmai_products;
    /**
     * When this is null, getClassifyProducts returns an empty result; getNorProByID searches this
     * list first, so its items win over equal ids in the other lists.
     */
    private List<ProductItem> products;
    /**
     * Only getHornProByID searches this list; getNorProByID never looks here.
     */
    private List<ProductItem> hidden_products;
    /**
     * getNorProByID searches this list second, after products.
     */
    private List<ProductItem> private_products;
    /**
     * getNorProByID searches this list last; it may stay null until the first addRemove call
     * creates it.
     */
    private List<ProductItem> remove_products;
    /**
     * Each entry ties a parent product id to an ordered product list, which
     * getRandomProByIDAndIndex reads by index.
     */
    private List<RandomProductsEntity> randomProducts;

    /**
     * Sets both the order and the membership of the groups built by getClassifyProducts; when null
     * or empty, no grouping is done and all products form one pair.
     */
    private List<Classify> classify_map;

    private String default_product;
    private String default_fragment;
    private int productv;
    private ActivityEntity active_tips;


    /**
     * Always returns a list with exactly one pair. Its key is a new Classify whose classify and
     * title are null, and its value is lianmai_products itself, which may be null. Nothing is
     * filtered by category.
     */
    public List<ProductPair<Classify, List<ProductItem>>> getClassifyLianmaiProducts() {
        List<ProductPair<Classify, List<ProductItem>>> mClassifyProducts = new ArrayList<>();
        ProductPair<Classify, List<ProductItem>> pair = new ProductPair<>(new Classify(), lianmai_products);

        mClassifyProducts.add(pair);
        return mClassifyProducts;
    }

    /**
     * Builds one pair per classify_map entry, holding the products whose classify equals that
     * entry's key. A category with no matching products still appears with an empty list, and
     * products whose classify matches no entry are left out. For example, classify_map [a, b] with
     * products classified a, c, a gives (a, two items) and (b, empty).
     */
    public List<ProductPair<Classify, List<ProductItem>>> getClassifyProducts() {
        List<ProductPair<Classify, List<ProductItem>>> mClassifyProducts = new ArrayList<>();
        // If there are no products the result is empty, even when classify_map has entries.
        if (products == null) {
            return mClassifyProducts;
        }

        // Without categories, the products list itself is placed in one pair under an empty
        // Classify, not a filtered copy.
        if (classify_map == null || classify_map.size() == 0) {
            ProductPair<Classify, List<ProductItem>> pair = new ProductPair<>(new Classify(), products);
            mClassifyProducts.add(pair);
            return mClassifyProducts;
        }

        // 顺序以返回的classify_map 为基准
        for (Classify classify : classify_map) {
            // Each category gets a new list, so pairs never share a list, and a key repeated in
            // classify_map yields two pairs holding the same items.
            List<ProductItem> productItems = new ArrayList<>();
            // A category with a null or empty key matches nothing and keeps its empty list; this
            // check also keeps equals from being called on a null key.
            if (!TextUtils.isEmpty(classify.getClassify())) {
                for (ProductItem item : products) {
                    // The match is exact and case-sensitive, and items with a null classify never
                    // match.
                    if (classify.getClassify().equals(item.getClassify())) {
                        productItems.add(item);
                    }
                }
            }
            // The Classify taken from classify_map is passed as the pair key, so the title shown
            // with the group comes from that entry.
            ProductPair<Classify, List<ProductItem>> pair = new ProductPair<>(classify, productItems);
            mClassifyProducts.add(pair);
        }
        return mClassifyProducts;
    }

    public void setProductv(int productv) {
        this.productv = productv;
    }

    public int getProductv() {
        return productv;
    }

    /**
     * Returns the first item whose product_id equals id. It searches products, then
     * private_products, then lianmai_products, then remove_products, so when an id occurs in
     * several lists the earlier list wins. Hidden and random products are not searched. A null or
     * empty id, or no match, gives null.
     */
    public ProductItem getNorProByID(String id) {

        // TextUtils.isEmpty treats both null and "" as empty, so the loops below always receive a
        // non-null id.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // A null list is skipped. The comparison is id.equals on the item's id, so items with a
        // null product_id simply don't match.
        if (this.getProducts() != null) {
            int len = this.getProducts().size();
            for (int i = 0; i < len; i++) {
                ProductItem temp = this.getProducts().get(i);
                if (id != null && id.equals(temp.getProduct_id())) {
                    return temp;
                }
            }
        }

        // Reached only when products held no match.
        if (this.getPrivate_products() != null) {
            int len = this.getPrivate_products().size();
            for (int i = 0; i < len; i++) {
                ProductItem temp = this.getPrivate_products().get(i);
                if (id != null && id.equals(temp.getProduct_id())) {
                    return temp;
                }

            }
        }

        // Reached only when neither products nor private_products matched.
        if (this.getLianmai_products() != null) {
            int len = this.getLianmai_products().size();
            for (int i = 0; i < len; i++) {
                ProductItem temp = this.getLianmai_products().get(i);
                if (id != null && id.equals(temp.getProduct_id())) {
                    return temp;
                }

            }
        }

        // remove_products is filled by addRemove, so items put there can still be looked up by id.
        if (this.getRemove_products() != null) {
            int len = this.getRemove_products().size();
            for (int i = 0; i < len; i++) {
                ProductItem temp = this.getRemove_products().get(i);
                if (id != null && id.equals(temp.getProduct_id())) {
                    return temp;
                }
            }
        }
        return null;
    }

    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    public void setHidden_products(List<ProductItem> products) {
        this.hidden_products = products;

    }

    public List<ProductItem> getProducts() {
        return products;
    }

    public List<ProductItem> getHidden_products() {
        return hidden_products;
    }

    public List<ProductItem> getPrivate_products() {
        return private_products;
    }

    public void setPrivate_products(List<ProductItem> private_products) {
        this.private_products = private_products;
    }

    public String getDefault_product() {
        return default_product;
    }

    public void setDefault_product(String default_product) {
        this.default_product = default_product;
    }

    public void setRandomProducts(List<RandomProductsEntity> randomProducts) {
        this.randomProducts = randomProducts;
    }

    public List<RandomProductsEntity> getRandomProducts() {
        return randomProducts;
    }

    public List<ProductItem> getLianmai_products() {
        return lianmai_products;
    }

    public void setLianmai_products(List<ProductItem> lianmai_products) {
        this.lianmai_products = lianmai_products;
    }

    public ActivityEntity getActive_tips() {
        return active_tips;
    }

    public void setActive_tips(ActivityEntity active_tips) {
        this.active_tips = active_tips;
    }

    public List<Classify> getClassify_map() {
        return classify_map;
    }

    public void setClassify_map(List<Classify> classify_map) {
        this.classify_map = classify_map;
    }

    public String getDefault_fragment() {
        return default_fragment;
    }

    public void setDefault_fragment(String default_fragment) {
        this.default_fragment = default_fragment;
    }


    /**
     * Searches only hidden_products and compares ids ignoring case, unlike getNorProByID. For
     * example, id "AB" finds an item whose product_id is "ab". Returns null for an empty id, a
     * missing or empty list, or no match.
     */
    public ProductItem getHornProByID(String id) {

        // A null or empty id, or no hidden list, ends the search before any item is touched.
        if (TextUtils.isEmpty(id) || this.getHidden_products() == null) {
            return null;
        }
        // An empty list skips the loop and falls through to the final null.
        if (this.getHidden_products().size() > 0) {
            Iterator<ProductItem> iterator = this.getHidden_products().iterator();
            while (iterator.hasNext()) {
                ProductItem next = iterator.next();
                // The item's id is the receiver of equalsIgnoreCase here, so hidden items are
                // expected to carry a non-null product_id.
                if (next.getProduct_id().equalsIgnoreCase(id)) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Scans the random groups in order and returns the product at position next from the first
     * group whose parentProductid equals id and which has more than next products. next must be
     * zero or more, since only the upper bound is checked.
     */
    public ProductItem getRandomProByIDAndIndex(String id, int next) {
        // Returns null at once when StringUtils reports the id as empty or there are no random
        // groups.
        if (StringUtils.isEmpty(id) || this.getRandomProducts() == null) {

            return null;
        }

        int len = this.getRandomProducts().size();
        for (int i = 0; i < len; i++) {
            RandomProductsEntity temp = this.getRandomProducts().get(i);
            // id.equals is used, so a group with a null parentProductid never matches.
            if (id.equals(temp.getParentProductid())) {
                // The size must exceed next; a group that is too short is skipped, and later
                // groups with the same parent id are still tried. For example, with next 2, a
                // group of three returns its third item, while a group of two is passed over.
                if (temp.getProducts() != null && temp.getProducts().size() > next) {
                    return temp.getProducts().get(next);
                }
            }
        }
        return null;
    }


    /**
     * Creates remove_products on first use and appends the item without checking for duplicates,
     * so adding the same item twice stores it twice; getNorProByID then returns whichever copy
     * comes first.
     */
    public void addRemove(ProductItem item) {
        if (remove_products == null) {
            remove_products = new ArrayList<>();
        }
        // A null item is stored as well, and getNorProByID would then call getProduct_id on it
        // when it reaches that entry.
        remove_products.add(item);

    }

    public List<ProductItem> getRemove_products() {
        return remove_products;
    }

    public void setRemove_products(List<ProductItem> remove_products) {
        this.remove_products = remove_products;
    }

    /**
     * Links a parent product id to the products that getRandomProByIDAndIndex picks from by
     * position.
     */
    public static class RandomProductsEntity implements Serializable {
        private String parentProductid;
        private List<ProductItem> products;

        public void setParentProductid(String parentProductid) {
            this.parentProductid = parentProductid;
        }

        public void setProducts(List<ProductItem> products) {
            this.products = products;
        }

        public String getParentProductid() {
            return parentProductid;
        }

        public List<ProductItem> getProducts() {
            return products;
        }
    }

    /**
     * A single product's display, pricing, timing and effect settings, plus video and tag data. It
     * implements IProItemData and is Serializable together with the rest of the catalogue.
     */
    public static class ProductItem implements IProItemData, Serializable {

        /**
         * Several constant groups below reuse the same small numbers; for example, PRODUCT_IN_CHAT
         * and RANDOM_PRODUCT are both 1. A value therefore has meaning only against the field it
         * is compared with.
         */
        public static final int PRODUCT_IN_CHAT = 1;//产品在弹幕区显示
        public static final int PRODUCT_OUT_CHAT = 0;//产品不在弹幕区显示

        public static final int RANDOM_PRODUCT = 1; //随机产品标记

        public static final int LEVEL_PRODUCT_PRICE_FREE = 0; // 免费
        public static final int LEVEL_PRODUCT_PRICE_CHEAP = 1; // 消费1币礼物
        public static final int LEVEL_PRODUCT_PRICE_DEAR = 2; // 消费52币礼物
        public static final int DANMAKU_EFFECT_1 = 1; // 普通弹幕
        public static final int DANMAKU_EFFECT_2 = 2; // 进入直播间
        public static final int DANMAKU_EFFECT_3 = 3; // 在线乘客，排序比较靠前，礼物消息弹幕，弹幕队列
        /**
         * EFFECT_PRODUCT_2 and EFFECT_PRODUCT_3 carry the same label but have different values, so
         * the two are not interchangeable in comparisons.
         */
        public static final int EFFECT_PRODUCT_0 = 0; // 普通礼物
        public static final int EFFECT_PRODUCT_1 = 1; // 火箭礼物
        public static final int EFFECT_PRODUCT_2 = 2; // 豪华礼物
        public static final int EFFECT_PRODUCT_3 = 3; // 豪华礼物
        public static final int EFFECT_PRODUCT_4 = 4; // 人脸道具礼物，不会有豪华礼物效果
        /**
         * These share the values 3 to 5 with other constant groups in this class.
         */
        public static final int NEW_EFFECT_PRODUCT_3 = 3;
        public static final int NEW_EFFECT_PRODUCT_4 = 4;
        public static final int NEW_EFFECT_PRODUCT_5 = 5;
        public static final int NEW_EFFECT_LEVEL_0 = 0; // 普通
        public static final int NEW_EFFECT_LEVEL_1 = 1; // 飞机
        public static final int NEW_EFFECT_LEVEL_2 = 2; // 豪华
        public static final int NEW_EFFECT_LEVEL_3 = 3; // 3：礼花
        public static final int NEW_EFFECT_LEVEL_4 = 4; // 4：火箭
        public static final int NEW_EFFECT_LEVEL_5 = 5; // 5：30消息飘屏
        public static final int PRODUCT_TYPE_FACE_GIFT = 2; //人脸道具礼物
        public static final int PRODUCT_TYPE_BACKPACK = 5; //背包礼物
        public static final int PRODUCT_TYPE_BACKPACK_NEW = 7; //背包礼物
        public static final int PRODUCT_TYPE_CONTINUATION = 8; //连续赠送礼物
        public static final int PRODUCT_TYPE_INTERACT = 9; //互动礼物
        public static final int PRODUCT_TYPE_PK_TOOL = 10; //连麦PK道具礼物
        /**
         * The GIFT_ values 0 to 3 overlap with the EFFECT_PRODUCT_ and NEW_EFFECT_LEVEL_ values in
         * number only.
         */
        public static final int GIFT_NORMAL = 0;
        public static final int GIFT_EXPENSIVE_ROCKED = 1;
        public static final int GIFT_EXPENSIVE_BOAT = 2;
        public static final int GIFT_EXPENSIVE_CAR = 3;
        /**
         * The star and sound getters return whatever string was stored; nothing here checks it
         * against these constants.
         */
        public static final String STAR_BLUE = "blue";
        public static final String STAR_RED = "red";
        public static final String STAR_GREEN = "green";
        public static final String SOUND_NORMAL = "normal";
        public static final String SOUND_ROCKET = "rocket";


        private int group;
        private String name;
        private String image;
        private String imagexx;
        private String product_id;
        private String descs;
        private String classify;
        private int type;
        private int effect;
        private int price;
        private int pricelvl;
        private long thumbs;//点赞数
        private int freeinterval;//免费间隔
        private int buyinterval;//打赏间隔
        private int buystep;//连续赠送
        private int freemax;//每日点赞最大数
        private int limited;
        private int newEffect;
        /**
         * Starts at 0, not RANDOM_PRODUCT, so an item counts as random only once 1 is set.
         */
        private int isRandom = 0;
        private String textImgUrl;
        private int isLeftScreen;//是否在弹幕区显示 0 不显示 ，1：显示
        private int rocket;// 是否是宝箱礼物 1是,0不是
        private int isInChat;
        private int continuation;
        private boolean save;
        private String endTime;

        /**
         * Defaults to true, so an item that never has this set counts as supporting multiple
         * rewards.
         */
        private boolean isMultiBuy = true; // 是否支持多倍打赏

        private String cardImage;
        private String starResourceName;
        private String soundResourceName;
        private boolean showCardAnimation;
        private int stock;
        /**
         * Uses this class's own TagEntity, which is Serializable, unlike the same-named classes in
         * the room effect beans.
         */
        private TagEntity tag;
        private String action;
        private int productType;
        /**
         * These three fields are package-private, so code in the same package can read them
         * without the getters.
         */
        String compurl;
        int showType;
        int duration;
        private VideoUrlUpEntity videoUrlUp;
        private VideoUrlDownEntity videoUrlDown;
        private int videoEffect;
        private String videoUrl;
        private String videoMd5;
        private int privilege; //道具是否支持连麦pk传递消息

        public VideoUrlUpEntity getVideoUrlUp() {
            return videoUrlUp;
        }

        public void setVideoUrlUp(VideoUrlUpEntity videoUrlUp) {
            this.videoUrlUp = videoUrlUp;
        }

        public VideoUrlDownEntity getVideoUrlDown() {
            return videoUrlDown;
        }

        public void setVideoUrlDown(VideoUrlDownEntity videoUrlDown) {
            this.videoUrlDown = videoUrlDown;
        }

        public int getVideoEffect() {
            return videoEffect;
        }

        public void setVideoEffect(int videoEffect) {
            this.videoEffect = videoEffect;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoMd5() {
            return videoMd5;
        }

        public void setVideoMd5(String videoMd5) {
            this.videoMd5 = videoMd5;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        /**
         * Holds the link and md5 pair for videoUrlUp. VideoUrlDownEntity has the same fields but
         * is a separate type, so the two are not interchangeable.
         */
        public static class VideoUrlUpEntity implements Serializable {
            private String link;
            private String md5;
            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }
        }

        /**
         * Holds the link and md5 pair for videoUrlDown, with the same shape as VideoUrlUpEntity.
         */
        public static class VideoUrlDownEntity implements Serializable {
            private String link;
            private String md5;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }
        }

        /**
         * Holds the background color, foreground color and text of the product tag; the fields are
         * package-private.
         */
        public static class TagEntity implements Serializable {
            String bg_color;
            String fg_color;
            String text;

            public String getBg_color() {
                return bg_color;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public String getFg_color() {
                return fg_color;
            }

            public void setFg_color(String fg_color) {
                this.fg_color = fg_color;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        public int getPrivilege() {
            return privilege;
        }

        public void setPrivilege(int privilege) {
            this.privilege = privilege;
        }

        public boolean isMultiBuy() {
            return isMultiBuy;
        }

        public void setMultiBuy(boolean multiBuy) {
            isMultiBuy = multiBuy;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Reads the same save field as getSave.
         */
        public boolean isSave() {
            return save;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public TagEntity getTag() {
            return tag;
        }

        public void setTag(TagEntity tag) {
            this.tag = tag;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getCardImage() {
            return cardImage;
        }

        public void setCardImage(String cardImage) {
            this.cardImage = cardImage;
        }

        public String getStarResourceName() {
            return starResourceName;
        }

        public void setStarResourceName(String starResourceName) {
            this.starResourceName = starResourceName;
        }

        public String getSoundResourceName() {
            return soundResourceName;
        }

        public void setSoundResourceName(String soundResourceName) {
            this.soundResourceName = soundResourceName;
        }

        public boolean isShowCardAnimation() {
            return showCardAnimation;
        }

        public void setShowCardAnimation(boolean showCardAnimation) {
            this.showCardAnimation = showCardAnimation;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getCompurl() {
            return compurl;
        }

        public void setCompurl(String compurl) {
            this.compurl = compurl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getRocket() {
            return rocket;
        }

        public void setRocket(int rocket) {
            this.rocket = rocket;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public int getGroup() {
            return group;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImagexx() {
            return imagexx;
        }

        public void setImagexx(String imagexx) {
            this.imagexx = imagexx;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getEffect() {
            return effect;
        }

        public void setEffect(int effect) {
            this.effect = effect;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getPricelvl() {
            return pricelvl;
        }

        public void setPricelvl(int pricelvl) {
            this.pricelvl = pricelvl;
        }

        public int getFreeinterval() {
            return freeinterval;
        }

        public void setFreeinterval(int freeinterval) {
            this.freeinterval = freeinterval;
        }

        public int getBuyinterval() {
            return buyinterval;
        }

        public void setBuyinterval(int buyinterval) {
            this.buyinterval = buyinterval;
        }

        public int getBuystep() {
            return buystep;
        }

        public void setBuystep(int buystep) {
            this.buystep = buystep;
        }

        public int getFreemax() {
            return freemax;
        }

        public void setFreemax(int freemax) {
            this.freemax = freemax;
        }

        public long getThumbs() {
            return thumbs;
        }

        public void setThumbs(long thumbs) {
            this.thumbs = thumbs;
        }

        public String getDescs() {
            return descs;
        }

        public void setDescs(String descs) {
            this.descs = descs;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }


        public String getClassify() {
            return classify;
        }


        public void setClassify(String classify) {
            this.classify = classify;
        }

        public void setLimited(int limited) {
            this.limited = limited;
        }

        public void setSave(boolean save) {
            this.save = save;
        }

        public int getLimited() {
            return limited;
        }

        /**
         * Returns the same value as isSave; both accessors read save.
         */
        public boolean getSave() {
            return save;
        }

        public int getNewEffect() {
            return newEffect;
        }

        public void setNewEffect(int newEffect) {
            this.newEffect = newEffect;
        }

        public int getIsRandom() {
            return isRandom;
        }

        public void setIsRandom(int isRandom) {
            this.isRandom = isRandom;
        }

        public int getIsLeftScreen() {
            return isLeftScreen;
        }

        public void setIsLeftScreen(int isLeftScreen) {
            this.isLeftScreen = isLeftScreen;
        }

        public int getIsInChat() {
            return isInChat;
        }

        public void setIsInChat(int isInChat) {
            this.isInChat = isInChat;
        }

        /**
         * Returns cardImage only when showCardAnimation is true and cardImage is non-empty;
         * otherwise it returns image. For example, showCardAnimation true with an empty cardImage
         * falls back to image, which may itself be null.
         */
        public String getProImage() {
            if (isShowCardAnimation() && !TextUtils.isEmpty(getCardImage())) {
                return getCardImage();
            }
            return getImage();
        }

        public String getTextImgUrl() {
            return textImgUrl;
        }

        public void setTextImgUrl(String textImgUrl) {
            this.textImgUrl = textImgUrl;
        }

        public int getContinuation() {
            return continuation;
        }

        public void setContinuation(int continuation) {
            this.continuation = continuation;
        }
    }

    /**
     * A category key and title. getClassifyProducts matches the key against each ProductItem's
     * classify, and an instance left empty serves as the untitled group.
     */
    public static class Classify implements Serializable {

        private String classify;
        private String title;

        public String getClassify() {
            return classify;

        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Activity tip with a target action, an image and a text; the fields are package-private.
     */
    public static class ActivityEntity implements Serializable {
        /**
         * Gson reads the JSON key goto into aciton, so renaming the field keeps that key, while
         * removing the annotation would make Gson read a key named aciton instead.
         */
        @SerializedName("goto")
        String aciton;
        String image;
        String text;

        public String getAciton() {
            return aciton;
        }

        public void setAciton(String aciton) {
            this.aciton = aciton;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
