/*
 * Holds the result of a product purchase. The wrapper carries one ProductBuyItem with thumb
 * counts, effect and fortune values, display texts, trade and payment details, stock and
 * random-element fields. ProductBuyError collects the numeric result codes as constants; nothing
 * in these classes reads them. Every accessor stores or returns a single field, and unset fields
 * keep Java defaults.
 */
package com.talvetra.pelrovel.api.beans;

import java.io.Serializable;

public class ProductBuy extends BaseApiBean {

    private ProductBuyItem data;

    public ProductBuyItem getData() {
        return data;
    }

    public void setData(ProductBuyItem data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so every instance needs an enclosing ProductBuy and
     * holds a hidden reference to it. Java serialization writes that enclosing object together
     * with the item.
     */
    public class ProductBuyItem implements Serializable {

        /**
         * The two thumb counts are long while the other counters are int, so only these can hold
         * values above Integer.MAX_VALUE.
         */
        private long show_thumbs;
        private long star_thumbs;
        /**
         * eflag, xeffect and fortune are stored as raw ints; nothing here interprets or
         * range-checks them.
         */
        private int eflag;
        private String text;
        private int xeffect;
        private int fortune;
        private String xtext;
        private int buy_times;

        /**
         * starid goes with xtext, as its comment notes; the two are set separately and nothing
         * ties them together.
         */
        private String starid;//小xtext的头部跳转
        private String product_id;
        private String trade_no;
        /**
         * total_fee is stored as received with no unit conversion; payed defaults to false when
         * never set.
         */
        private int total_fee;
        private boolean payed;
        /**
         * random_index defaults to 0 when never set.
         */
        private int random_index;//随机元素可用性

        private int stock;//商品库存

        private String flow_text;
        private String avatar_border;

        private String mysteryName;//随机元素名称
        private String mysteryPhoto;//随机元素图片
        /**
         * The mystery flag defaults to false and is independent of mysteryName and mysteryPhoto,
         * which can be set or left null regardless of it.
         */
        private boolean mystery;//是否使用了随机元素
        private int richLevel;

        public int getRichLevel() {
            return richLevel;
        }

        public void setRichLevel(int richLevel) {
            this.richLevel = richLevel;
        }

        public boolean isMystery() {
            return mystery;
        }

        public void setMystery(boolean mystery) {
            this.mystery = mystery;
        }

        public String getMysteryName() {
            return mysteryName;
        }

        public void setMysteryName(String mysteryName) {
            this.mysteryName = mysteryName;
        }

        public String getMysteryPhoto() {
            return mysteryPhoto;
        }

        public void setMysteryPhoto(String mysteryPhoto) {
            this.mysteryPhoto = mysteryPhoto;
        }

        public String getAvatar_border() {
            return avatar_border;
        }

        public void setAvatar_border(String avatar_border) {
            this.avatar_border = avatar_border;
        }

        public String getFlow_text() {
            return flow_text;
        }

        public void setFlow_text(String flow_text) {
            this.flow_text = flow_text;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setXeffect(int xeffect) {
            this.xeffect = xeffect;
        }

        public void setFortune(int fortune) {
            this.fortune = fortune;
        }

        public int getXeffect() {
            return xeffect;
        }

        public int getFortune() {
            return fortune;
        }

        public String getStarid() {
            return starid;
        }

        public void setStarid(String starid) {
            this.starid = starid;
        }

        public void setBuy_times(int buy_times) {
            this.buy_times = buy_times;
        }

        public int getBuy_times() {
            return buy_times;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public int getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(int total_fee) {
            this.total_fee = total_fee;
        }

        public boolean isPayed() {
            return payed;
        }

        public void setPayed(boolean payed) {
            this.payed = payed;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getShow_thumbs() {
            return show_thumbs;
        }

        public void setShow_thumbs(long show_thumbs) {
            this.show_thumbs = show_thumbs;
        }

        public long getStar_thumbs() {
            return star_thumbs;
        }

        public void setStar_thumbs(long star_thumbs) {
            this.star_thumbs = star_thumbs;
        }

        public void setXtext(String xtext) {
            this.xtext = xtext;
        }

        public String getXtext() {
            return xtext;
        }

        public int getEflag() {
            return eflag;
        }

        public void setEflag(int eflag) {
            this.eflag = eflag;
        }

        public int getRandom_index() {
            return random_index;
        }

        public void setRandom_index(int random_index) {
            this.random_index = random_index;
        }

    }

    /**
     * Only static int constants live here; callers compare a result code against them. The codes
     * fall in a 20400 to 20513 band plus 0 and 403.
     */
    public final static class ProductBuyError {
        //成功
        public static final int ERROR_SUCCESS = 0;
        //访问参数缺失
        public static final int ERROR_PARAMS = 20400;
        //余额不足
        public static final int ERROR_NOBALANCE = 20405;
        //商品不存在
        public static final int ERROR_NOPRODUCT = 20404;
        //账号被冻结
        public static final int ERROR_ACCOUNTFROZEN = 403;
        //服务器错误
        public static final int ERROR_SERVER = 20500;
        //免费商品后台提示
        public static final int ERROR_FREE_INTERVAL = 20501;

        /**
         * The only code in this set without an explanatory comment.
         */
        public static final int ERROR_TEXT_VALID = 20513;
    }
}
