/*
 * Models the gift panel data: the product list, the category tabs with their tips, buttons,
 * sub-tabs and entrances, the default gifts per room mode, the ids of often used gifts and an
 * activity tip. Two lookups read this state. getMenuProByID scans products for an id, and
 * getDefaultProduct first matches a room mode in default_product and then resolves the chosen id
 * through getMenuProByID, so products must be set before any default resolves to an item.
 * ProductItem carries each gift's display text, price, stock and effect attributes, and it can be
 * cloned shallowly.
 */
package pelrovel.talvetra.com.game.bean.product;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ProductListItem implements Serializable  {

    private String bg_pic;
    private String default_fragment;//默认打开的tab栏
    private int productv;
    /**
     * These are plain id strings; turning one into a ProductItem takes a lookup such as
     * getMenuProByID.
     */
    private List<String> ofen_use;//经常使用的礼物id列表
    /**
     * Both lookups depend on this list: getMenuProByID scans it in order, and getDefaultProduct
     * reaches it only through getMenuProByID. While it is null, getMenuProByID returns null, and
     * so does any match that getDefaultProduct finds.
     */
    private List<ProductItem> products;
    private ActivityEntity active_tips;
    private List<Classify> classify_map;
    private List<DefaultProduct> default_product;//默认赠送礼物
    /**
     * Starts true, so a new instance counts as having a coupon until setHasCoupon(false) is
     * called.
     */
    private boolean hasCoupon = true;

    /**
     * Holds the active_tips entry: an image, a text and an action string, each returned as stored.
     */
    public static class ActivityEntity {
        String image;
        String text;
        /**
         * Gson reads and writes action under the JSON key "goto". goto is a reserved word in Java,
         * so the field cannot carry that name itself.
         */
        @SerializedName("goto")
        String action;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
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

    /**
     * One default-gift rule: productId applies in every room mode listed in roomMode.
     * getDefaultProduct reads these entries in list order, so when two entries share a mode the
     * earlier one wins.
     */
    public static class DefaultProduct{
        String productId;
        /**
         * Each value is compared with == against the roomMode argument of getDefaultProduct. The
         * array must not be null for any entry reached before a match, because the loop iterates
         * it directly.
         */
        int[] roomMode;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int[] getRoomMode() {
            return roomMode;
        }

        public void setRoomMode(int[] roomMode) {
            this.roomMode = roomMode;
        }
    }

    /**
     * One category tab. classify is its key and title its label, alongside a version number and a
     * red flag. tips, button, subClassify and entrance are optional parts that stay null on a new
     * instance until set.
     */
    public static class Classify {

        private String classify;
        private String title;
        private long version;
        private boolean red;
        private TitleTipBean tips;
        private List<SubClassify> subClassify;
        private ClassifyButton button;
        private Entrance entrance;

        /**
         * 呼出窗的屏显控制 0：不限 1：用户在房间的听众 2：用户在房间麦序上 3：用户在房间上麦
         */
        private int userBehavior;
        // 是否显示空标识：true 显示， false 不显示
        private boolean isShowEmpty;

        /**
         * The accessors drop the leading "is" of the field: isShowEmpty() reads it and
         * setShowEmpty(...) writes it, so the bean property is named showEmpty while the field
         * keeps the name isShowEmpty.
         */
        public boolean isShowEmpty() {
            return isShowEmpty;
        }

        public void setShowEmpty(boolean showEmpty) {
            isShowEmpty = showEmpty;
        }

        public int getUserBehavior() {
            return userBehavior;
        }

        public void setUserBehavior(int userBehavior) {
            this.userBehavior = userBehavior;
        }

        public TitleTipBean getTips() {
            return tips;
        }

        public void setTips(TitleTipBean tips) {
            this.tips = tips;
        }



        public ClassifyButton getButton() {
            return button;
        }

        public void setButton(ClassifyButton button) {
            this.button = button;
        }


        public List<SubClassify> getSubClassify() {
            return subClassify;
        }

        public void setSubClassify(List<SubClassify> subClassify) {
            this.subClassify = subClassify;
        }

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

        public long getVersion() {
            return version;
        }

        /**
         * Returns this so calls can chain, for example classify.setVersion(3).setRed(true); the
         * other setters of Classify return void and cannot be chained.
         */
        public Classify setVersion(long version) {
            this.version = version;
            return this;
        }

        public boolean isRed() {
            return red;
        }

        public Classify setRed(boolean red) {
            this.red = red;
            return this;
        }

        public Entrance getEntrance() {
            return entrance;
        }

        public void setEntrance(Entrance entrance) {
            this.entrance = entrance;
        }

        /**
         * Prints classify, title, version, red, tips, subClassify and button, and leaves out
         * entrance, userBehavior and isShowEmpty. Nested values use their own toString, so tips
         * expands through TitleTipBean.toString, while the subClassify elements and button print
         * in Object's default form and null parts print as null.
         */
        @Override
        public String toString() {
            return "Classify{" +
                    "classify='" + classify + '\'' +
                    ", title='" + title + '\'' +
                    ", version=" + version +
                    ", red=" + red +
                    ", tips=" + tips +
                    ", subClassify=" + subClassify +
                    ", button=" + button +
                    '}';
        }

        /**
         * Tip attached to a tab title or an entrance, with a type, an id, disappear settings and a
         * text; Classify and Entrance each hold one.
         */
        public static class TitleTipBean {

            private int type;
            private String tipsid;
            private int disappear;
            private int disappear_time;
            private String text;

            /**
             * Quotes text but not tipsid, so a null tipsid prints as tipsid=null and a null text
             * prints as text='null'.
             */
            @Override
            public String toString() {
                return "TitleTipBean{" +
                        "type=" + type +
                        ", tipsid=" + tipsid +
                        ", disappear=" + disappear +
                        ", disappear_time=" + disappear_time +
                        ", text='" + text + '\'' +
                        '}';
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTipsid() {
                return tipsid;
            }

            public void setTipsid(String tipsid) {
                this.tipsid = tipsid;
            }

            public int getDisappear() {
                return disappear;
            }

            public void setDisappear(int disappear) {
                this.disappear = disappear;
            }

            public int getDisappear_time() {
                return disappear_time;
            }

            public void setDisappear_time(int disappear_time) {
                this.disappear_time = disappear_time;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }

        //动态tab下的button
        public static class ClassifyButton {
            /**
             * The small icon, its goto string and the click action are stored as separate strings,
             * and addStarid is a flag that this class only stores and returns.
             */
            String text;
            String smallIcon;
            String smallGoto;
            String clickAction;
            boolean addStarid;

            public  String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public  String getSmallIcon() {
                return smallIcon;
            }

            public void setSmallIcon(String smallIcon) {
                this.smallIcon = smallIcon;
            }

            public String getSmallGoto() {
                return smallGoto;
            }

            public void setSmallGoto(String smallGoto) {
                this.smallGoto = smallGoto;
            }

            public  String getClickAction() {
                return clickAction;
            }

            public void setClickAction(String clickAction) {
                this.clickAction = clickAction;
            }

            public boolean isAddStarid() {
                return addStarid;
            }

            public void setAddStarid(boolean addStarid) {
                this.addStarid = addStarid;
            }
        }

        /**
         * Sub-tab of a Classify, holding only a title and a classify string.
         */
        public static class SubClassify {
            String title;
            String classify;


            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getClassify() {
                return classify;
            }

            public void setClassify(String classify) {
                this.classify = classify;
            }
        }

        /**
         * An entry point inside a tab, with an enabled flag, a text, an action and its own
         * TitleTipBean.
         */
        public static class Entrance {
            /**
             * The accessors are isEnable() and setEnable(...), so the bean property is named
             * enable while the field keeps the name isEnable. A new Entrance starts with the flag
             * false.
             */
            boolean isEnable;
            String text;
            String action;
            TitleTipBean tips;

            public boolean isEnable() {
                return isEnable;
            }

            public void setEnable(boolean enable) {
                isEnable = enable;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public TitleTipBean getTips() {
                return tips;
            }

            public void setTips(TitleTipBean tips) {
                this.tips = tips;
            }
        }

    }

    /**
     * Scans products in list order and returns the first item whose id equals productId. The item
     * returned is the object held in the list, not a copy. A null or empty productId, a null list
     * or no match all give null. Example: with products [A id "7", B id "9"], "9" returns B after
     * two comparisons. Elements must be non-null because each one is dereferenced. An item with a
     * null id never matches, because equals is called on productId.
     */
    public ProductItem getMenuProByID(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        if (getProducts() != null) {
            // The size is read once, so the list must not change length while the scan runs.
            int len = getProducts().size();
            for (int i = 0; i < len; i++) {
                ProductItem pr = getProducts().get(i);
                if (productId.equals(pr.getProduct_id())) {
                    return pr;
                }
            }
        }
        return null;
    }

    // 只返回一个空的礼物对象
    public ProductItem getNorProByID(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        ProductItem pr = new ProductItem();

        return pr;
    }

    /**
     * Walks default_product in list order and, inside each entry, its roomMode array, and stops at
     * the first mode equal to roomMode. Example: entries [{"5", [1,2]}, {"8", [2,3]}] with
     * roomMode 2 choose "5"; if "5" is not in products the result is null, and "8" is never tried.
     * When no mode matches, it returns null. default_product and every roomMode array reached must
     * be non-null, because both are iterated directly.
     */
    public ProductItem getDefaultProduct(int roomMode) {
        List<DefaultProduct> defaultProducts = getDefault_product();
        // A raw Iterator yields Object, so each element is cast back to DefaultProduct.
        Iterator it = defaultProducts.iterator();
        while (it.hasNext()) {
            DefaultProduct defaultProduct = (DefaultProduct) it.next();
            int[] modes = defaultProduct.getRoomMode();

            for (int mode : modes) {
                if (mode == roomMode) {
                    String id = defaultProduct.getProductId();
                    // The item comes from getMenuProByID. An entry that matches the mode but has a
                    // null or empty productId therefore makes this method return null at once, and
                    // later entries are never checked.
                    return getMenuProByID(id);
                }
            }
        }

        return null;
    }

    public void setProductv(int productv) {
        this.productv = productv;
    }

    public int getProductv() {
        return productv;
    }

    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    public List<ProductItem> getProducts() {
        return products;
    }

    public List<String> getOfen_use() {
        return ofen_use;
    }

    public void setOfen_use(List<String> ofen_use) {
        this.ofen_use = ofen_use;
    }

    /**
     * Private, so outside code reaches default_product only through getDefaultProduct, while
     * setDefault_product stays public.
     */
    private List<DefaultProduct> getDefault_product() {
        return default_product;
    }

    public void setDefault_product(List<DefaultProduct> default_product) {
        this.default_product = default_product;
    }

    public String getDefault_fragment() {
        return default_fragment;
    }

    public void setDefault_fragment(String default_fragment) {
        this.default_fragment = default_fragment;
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

    public String getBg_pic() {
        return bg_pic;
    }

    public void setBg_pic(String bg_pic) {
        this.bg_pic = bg_pic;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    /**
     * Pairs a parent product id with its own list of ProductItem, kept apart from the outer
     * products list; neither getMenuProByID nor getDefaultProduct looks at it.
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
     * One gift: its identity, display text and colours, price, stock, category keys and a set of
     * optional attribute objects that stay null on a new instance until set. It implements
     * Cloneable so that clone() can copy it one level deep.
     */
    public static class ProductItem implements Serializable, Cloneable {

        /**
         * Named values for the level that getNewEffect returns, 0 to 5. getNewEffect passes
         * trayEffect through unchanged and does not clamp it to this range.
         */
        public static final int NEW_EFFECT_LEVEL_0 = 0;
        public static final int NEW_EFFECT_LEVEL_1 = 1;
        public static final int NEW_EFFECT_LEVEL_2 = 2;
        public static final int NEW_EFFECT_LEVEL_3 = 3;
        public static final int NEW_EFFECT_LEVEL_4 = 4;
        public static final int NEW_EFFECT_LEVEL_5 = 5;
        /**
         * Returned by both getProductId and getProduct_id; getMenuProByID matches on this value.
         */
        private String productId;
        private String name;
        private String image;
        /**
         * Whole-number price of the item; each CombineBtn keeps its own separate price.
         */
        private int price;
        private String desc;//物品描述
        /**
         * Colours are plain strings, stored and returned as given with no parsing here.
         */
        private String descColor;//物品描述颜色
        private String subDesc;//物品副描述
        private String subDescColor;//物品副描述颜色
        private String classify;
        private String subClassify;
        private int stock;//-1表示通货
        private String action;
        private int isPullDownShow;//1:表示展示下拉列表: 0：不展示
        private int index;
        private int isInChat;
        /**
         * Stored as a long, while NewArrivalEntity.version is an int. Copying this value into that
         * field needs a cast, which can truncate it.
         */
        private long version;
        private int userBehaviorShow;
        /**
         * May be null. getCombineBtns returns the list itself, so edits made through it change
         * this item, and after clone they change the copy as well.
         */
        private List<CombineBtn> combineBtns;
        /**
         * 标签
         */
        private TagEntity tag;
        /**
         * 礼物反转
         */
        private ReverseEntity reverse;
        /**
         * new到货
         */
        private NewArrivalEntity newArrival;

        /**
         * 货架效果相关
         */
        private EffectAttrEntity effectAttr;

        /**
         * 控制相关开关
         */
        private SwitchAttrEntity switchAttr;

        /**
         * 不可点击相关属性
         */
        private EnableAttrEntity enableAttr;

        /**
         * 附加效果 - 规格礼物上滑/下滑特效ID、资源下载地质
         */
        private ExtraEffectEntity extraEffect;

        /**
         * getShowConditions hands back this array itself, so a caller that edits it changes the
         * item, and a clone shares the same array.
         */
        private int[] showConditions;

        /**
         * Two flags with plain accessors; clone copies them by value.
         */
        private boolean pkgCombineEnable;
        private boolean combineShowCombo;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDescColor() {
            return descColor;
        }

        public void setDescColor(String descColor) {
            this.descColor = descColor;
        }

        public String getSubDesc() {
            return subDesc;
        }

        public void setSubDesc(String subDesc) {
            this.subDesc = subDesc;
        }

        public String getSubDescColor() {
            return subDescColor;
        }

        public void setSubDescColor(String subDescColor) {
            this.subDescColor = subDescColor;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public String getClassify() {
            return classify;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public String getSubClassify() {
            return subClassify;
        }

        public void setSubClassify(String subClassify) {
            this.subClassify = subClassify;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getIsPullDownShow() {
            return isPullDownShow;
        }

        public void setIsPullDownShow(int isPullDownShow) {
            this.isPullDownShow = isPullDownShow;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIsInChat() {
            return isInChat;
        }

        public void setIsInChat(int isInChat) {
            this.isInChat = isInChat;
        }

        public int[] getShowConditions() {
            return showConditions;
        }

        public void setShowConditions(int[] showConditions) {
            this.showConditions = showConditions;
        }

        public int getUserBehaviorShow() {
            return userBehaviorShow;
        }

        public void setUserBehaviorShow(int userBehaviorShow) {
            this.userBehaviorShow = userBehaviorShow;
        }

        public List<CombineBtn> getCombineBtns() {
            return combineBtns;
        }

        public void setCombineBtns(List<CombineBtn> combineBtns) {
            this.combineBtns = combineBtns;
        }

        public TagEntity getTag() {
            return tag;
        }

        public void setTag(TagEntity tag) {
            this.tag = tag;
        }

        public ReverseEntity getReverse() {
            return reverse;
        }

        public void setReverse(ReverseEntity reverse) {
            this.reverse = reverse;
        }

        public NewArrivalEntity getNewArrival() {
            return newArrival;
        }

        public void setNewArrival(NewArrivalEntity newArrival) {
            this.newArrival = newArrival;
        }

        public EffectAttrEntity getEffectAttr() {
            return effectAttr;
        }

        public void setEffectAttr(EffectAttrEntity effectAttr) {
            this.effectAttr = effectAttr;
        }

        public SwitchAttrEntity getSwitchAttr() {
            return switchAttr;
        }

        public void setSwitchAttr(SwitchAttrEntity switchAttr) {
            this.switchAttr = switchAttr;
        }

        public EnableAttrEntity getEnableAttr() {
            return enableAttr;
        }

        public void setEnableAttr(EnableAttrEntity enableAttr) {
            this.enableAttr = enableAttr;
        }

        public ExtraEffectEntity getExtraEffect() {
            return extraEffect;
        }

        public void setExtraEffect(ExtraEffectEntity extraEffect) {
            this.extraEffect = extraEffect;
        }

        /**
         * A tag label with font and background colours, all kept as strings and not parsed here.
         */
        public static class TagEntity implements Serializable {
            String tagName;
            String ftColor;
            String bgColor;

            public String getBgColor() {
                return bgColor;
            }

            public void setBgColor(String bgColor) {
                this.bgColor = bgColor;
            }

            public String getFtColor() {
                return ftColor;
            }

            public void setFtColor(String ftColor) {
                this.ftColor = ftColor;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }
        }

        /**
         * Holds three strings, text, image and action, each returned as stored.
         */
        public static class ReverseEntity implements Serializable {
            String text;
            String image;
            String action;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }
        }

        /**
         * A new-arrival marker with an int version, a tip text and a jump flag. A fresh instance
         * has version 0, tip null and jump false.
         */
        public static class NewArrivalEntity implements Serializable {
            int version;

            String tip;
            boolean jump;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            public boolean isJump() {
                return jump;
            }

            public void setJump(boolean jump) {
                this.jump = jump;
            }
        }

        /**
         * Effect settings; trayEffect is the only one read elsewhere in this class, by
         * getNewEffect.
         */
        public static class EffectAttrEntity implements Serializable {
            /**
             * 渠道信息
             */
            int channel;

            /**
             * 货架标识位
             */
            int trayEffect;

            /**
             * 礼物购买最小间隔-秒
             * 默认为0
             */
            int buyInterval;

            /**
             * 礼物槽权重
             */
            int weight;

            /**
             * 动效ID
             */
            String effectId;

            /**
             * 是否展示连击次数
             */
            boolean showCombo;

            /**
             * 是否播放默认动效（飞屏、弹幕），此字段用于区分默认动效和特殊动效
             */
            boolean showDefaultEffect;

            public int getChannel() {
                return channel;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            public int getTrayEffect() {
                return trayEffect;
            }

            public void setTrayEffect(int trayEffect) {
                this.trayEffect = trayEffect;
            }

            public int getBuyInterval() {
                return buyInterval;
            }

            public void setBuyInterval(int buyInterval) {
                this.buyInterval = buyInterval;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            /**
             * Kept as a string id; getNewEffect ignores it and reads only trayEffect.
             */
            public String getEffectId() {
                return effectId;
            }

            public void setEffectId(String effectId) {
                this.effectId = effectId;
            }

            public boolean isShowCombo() {
                return showCombo;
            }

            public void setShowCombo(boolean showCombo) {
                this.showCombo = showCombo;
            }

            public boolean isShowDefaultEffect() {
                return showDefaultEffect;
            }

            public void setShowDefaultEffect(boolean showDefaultEffect) {
                this.showDefaultEffect = showDefaultEffect;
            }
        }

        /**
         * Three independent boolean switches, all false on a new instance.
         */
        public static class SwitchAttrEntity implements Serializable {

            /**
             * IM log是否开启
             */
            boolean traceImLogEnable;

            /**
             * 接口购买是否开启打点
             */
            boolean traceBuyLogEnable;

            /**
             * 是否检查降级开关
             */
            boolean downgradeOption;

            public boolean isTraceBuyLogEnable() {
                return traceBuyLogEnable;
            }

            public void setTraceBuyLogEnable(boolean traceBuyLogEnable) {
                this.traceBuyLogEnable = traceBuyLogEnable;
            }

            public boolean isTraceImLogEnable() {
                return traceImLogEnable;
            }

            public void setTraceImLogEnable(boolean traceImLogEnable) {
                this.traceImLogEnable = traceImLogEnable;
            }

            public boolean isDowngradeOption() {
                return downgradeOption;
            }

            public void setDowngradeOption(boolean downgradeOption) {
                this.downgradeOption = downgradeOption;
            }
        }

        /**
         * enable starts false, so a newly built instance reads as not enabled until
         * setEnable(true); clickTxt is a separate string.
         */
        public static class EnableAttrEntity implements Serializable {
            boolean enable;
            String clickTxt;

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }

            public String getClickTxt() {
                return clickTxt;
            }

            public void setClickTxt(String clickTxt) {
                this.clickTxt = clickTxt;
            }
        }

        public static class ExtraEffectEntity implements Serializable {
            String videoIdUp;
            String videoIdDown;

            public String getVideoIdUp() {
                return videoIdUp;
            }

            public void setVideoIdUp(String videoIdUp) {
                this.videoIdUp = videoIdUp;
            }

            public String getVideoIdDown() {
                return videoIdDown;
            }

            public void setVideoIdDown(String videoIdDown) {
                this.videoIdDown = videoIdDown;
            }
        }

        /**
         * A combo button with title, subtitle, count and price.
         */
        public static class CombineBtn implements Serializable {
            private String title;
            private String sub_title;
            private int count;
            private int price;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public CombineBtn() {
            }

            /**
             * Sets only count and price and leaves title and sub_title null; the no-argument
             * constructor leaves all four fields at their defaults.
             */
            public CombineBtn(int count, int price) {
                this.count = count;
                this.price = price;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }

        /**
         * Returns the same field as getProductId; getMenuProByID calls this form.
         */
        public String getProduct_id() {
            return productId;
        }

        /**
         * Returns 0 when effectAttr is null and otherwise returns trayEffect as it is. Example:
         * effectAttr with trayEffect 3 gives 3, which equals NEW_EFFECT_LEVEL_3, and trayEffect 9
         * gives 9.
         */
        public int getNewEffect() {
            int level = 0;
            EffectAttrEntity entity = getEffectAttr();
            if (entity != null) {
                level = entity.getTrayEffect();
            }

            return level;
        }


        public boolean isPkgCombineEnable() {
            return pkgCombineEnable;
        }

        public void setPkgCombineEnable(boolean pkgCombineEnable) {
            this.pkgCombineEnable = pkgCombineEnable;
        }

        public boolean isCombineShowCombo() {
            return combineShowCombo;
        }

        public void setCombineShowCombo(boolean combineShowCombo) {
            this.combineShowCombo = combineShowCombo;
        }

        /**
         * Object.clone copies fields one level deep, so strings, attribute objects, lists and
         * arrays are shared. Calling clone.getTag().setTagName("x") also renames the original's
         * tag, while setPrice on the clone leaves the original alone. Because ProductItem
         * implements Cloneable, super.clone does not throw here, yet callers must still handle the
         * declared exception.
         */
        @Override
        public ProductItem clone() throws CloneNotSupportedException {
            return (ProductItem) super.clone();
        }

    }


}
