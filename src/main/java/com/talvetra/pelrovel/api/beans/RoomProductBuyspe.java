/*
 * Describes the result of a room product purchase and how its message is styled. DataEntity holds
 * the trade, balance and counter values plus an optional EffectBean, which in turn holds a list of
 * BiliImgs image sizes and ids. Five DataEntity getters (stroke, background image, text colour,
 * text image URL and eflag) derive their answers from effect instead of from their own fields. The
 * matching setters therefore store values those getters never return. With no effect set, those
 * getters fall back to false, null or 1.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomProductBuyspe extends BaseApiBean {
    /**
     * A plain width, height and id triple for one image; the ints default to 0 and imgId to null.
     */
    public static class BiliImgs{
        private int width;
        private int height;
        private String imgId;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getImgId() {
            return imgId;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }


    }

    public static class EffectBean{

        private List<BiliImgs> biliImgs;
        private String backgroundImg;
        private String textColor;
        /**
         * Starts at 1, matching the fallback getEflag uses when no effect exists. A DataEntity
         * therefore reports 1 whether effect is missing or present with displayOrder untouched.
         */
        private int displayOrder = 1;
        private String textImgUrl;
        /**
         * Defaults to false; DataEntity.is_stroke returns this value whenever effect is non-null.
         */
        private boolean stroke ;
        private int richLevel;

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
        }

        public String getTextImgUrl() {
            return textImgUrl;
        }

        public void setTextImgUrl(String textImgUrl) {
            this.textImgUrl = textImgUrl;
        }

        public boolean isStroke() {
            return stroke;
        }

        public void setStroke(boolean stroke) {
            this.stroke = stroke;
        }

        public List<BiliImgs> getBiliImgs() {
            return biliImgs;
        }

        public void setBiliImgs(List<BiliImgs> biliImgs) {
            this.biliImgs = biliImgs;
        }

        public int getRichLevel() {
            return richLevel;
        }

        public void setRichLevel(int richLevel) {
            this.richLevel = richLevel;
        }

    }

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {


        private String trade_no;
        private String product_id;
        private boolean payed;
        private int total_fee;
        private int balance;
        private int buy_times;
        private String text;
        private int star_thumbs;
        private String starid;
        private int fortune;
        private int charm;
        private String text_color;
        private String background_img;
        private boolean is_stroke ;
        private int eflag ;
        private String nick_color;
        private String textImgURL;
        /**
         * Source for the styling getters below; when it is null they return fixed defaults rather
         * than sibling fields such as text_color.
         */
        private EffectBean effect;

        /**
         * Returns effect's stroke flag, or false when effect is null; the is_stroke field written
         * by setIs_stroke is not read here.
         */
        public boolean is_stroke() {
            if(effect==null)
                return false;
            return effect.isStroke();
        }

        public void setIs_stroke(boolean is_stroke) {
            this.is_stroke = is_stroke;
        }

        /**
         * Returns effect.getBackgroundImg(), or null without an effect, regardless of what
         * setBackground_img stored.
         */
        public String getBackground_img() {
            if(effect==null)
                return null;
            return effect.getBackgroundImg();
        }

        public void setBackground_img(String background_img) {
            this.background_img = background_img;
        }

        /**
         * Same pattern: effect's text colour or null, with the text_color field playing no part in
         * the result.
         */
        public String getText_color() {
            if(effect==null)
                return null;
            return effect.getTextColor();
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setPayed(boolean payed) {
            this.payed = payed;
        }

        public void setTotal_fee(int total_fee) {
            this.total_fee = total_fee;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setBuy_times(int buy_times) {
            this.buy_times = buy_times;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setStar_thumbs(int star_thumbs) {
            this.star_thumbs = star_thumbs;
        }

        public void setStarid(String starid) {
            this.starid = starid;
        }

        public void setFortune(int fortune) {
            this.fortune = fortune;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getProduct_id() {
            return product_id;
        }

        /**
         * getPayed and isPayed both return the same payed field, so either name gives the same
         * answer.
         */
        public boolean getPayed() {
            return payed;
        }

        public int getTotal_fee() {
            return total_fee;
        }

        public int getBalance() {
            return balance;
        }

        public int getBuy_times() {
            return buy_times;
        }

        public String getText() {
            return text;
        }

        public int getStar_thumbs() {
            return star_thumbs;
        }

        public String getStarid() {
            return starid;
        }

        public int getFortune() {
            return fortune;
        }

        public int getCharm() {
            return charm;
        }

        public boolean isPayed() {
            return payed;
        }

        /**
         * Reads effect's private textImgUrl field directly, which Java allows because both classes
         * are nested in RoomProductBuyspe. The result is null without an effect, and setTextImgURL
         * does not change it.
         */
        public String getTextImgURL() {
            if(effect==null)
                return null;
            return effect.textImgUrl;
        }

        public void setTextImgURL(String textImgURL) {
            this.textImgURL = textImgURL;
        }

        /**
         * Unlike the styling getters, nick_color is returned as stored and does not depend on
         * effect.
         */
        public String getNick_color() {
            return nick_color;
        }

        public void setNick_color(String nick_color) {
            this.nick_color = nick_color;
        }


        /**
         * Returns effect's displayOrder, or 1 without an effect. For example, an effect given
         * setDisplayOrder(3) yields 3, an effect left at its default yields 1, and no effect
         * yields 1; setEflag never changes the outcome.
         */
        public int getEflag() {
            if(effect==null)
                return 1;
            return effect.getDisplayOrder();
        }

        public void setEflag(int eflag) {
            this.eflag = eflag;
        }

        public EffectBean getEffect() {
            return effect;
        }

        public void setEffect(EffectBean effect) {
            this.effect = effect;
        }

    }
}
