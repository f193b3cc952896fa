/*
 * Shows one product cell of a gift panel: image, name, price, stock count, tag, an optional timer
 * line, a free-gift countdown ring and a combo button. bind() installs an IProductItemLogic built
 * by ProductLogicFactory and hands it this view's handler. The logic then posts messages that
 * handleMessage routes to the stock, countdown and combo renderers. A click either opens the
 * item's action page or dispatches a buy event. A BuyProductSuccessSubscriber, registered while
 * the view is attached, updates the stock and advances or resumes the logic when a purchase of the
 * same product succeeds.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductItemEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductSuccessEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateProductListsEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BuyProductSuccessSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.innergoto.entity.BuyProductLocalArgs;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class ProductView extends FrameLayout implements NoLeakHandlerInterface {

    /**
     * Given to the current logic in bind(); when the logic is replaced, all messages and callbacks
     * still queued on it are dropped, so the new product is not rendered with the old logic's
     * updates.
     */
    private Handler handler = new NoLeakHandler(ProductView.this).getHandler();

    /**
     * Null until the first non-null bind(); the getters below return null, -1 or false while it is
     * null.
     */
    private IProductItemLogic logic;

    private ProgressView freeCountDown;
    private ComboButton comboButton;
    private PelrovelImageView productImage;
    private TextView countMark;
    private TextView priceView;
    private TextView nameView;
    private TextView tagView;
    private TextView timerTip;

    /**
     * Source key from the last bind(); it is sent with each buy request and given to the logic as
     * its key.
     */
    private String source;

    /**
     * Layout modes; a mode read from XML overrides the constructor argument, and both modes
     * inflate the same layout.
     */
    public final static int MODE_DEFAULT = 0;
    public final static int MODE_COMPACT = 1;//紧凑

    public ProductView(Context context) {
        super(context, null);
        initView(MODE_DEFAULT, null);
    }

    /**
     * Code-only constructor: with no attributes to read, the mode argument is the one used.
     */
    public ProductView(Context context, int mode) {
        super(context);
        initView(mode, null);
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(MODE_DEFAULT, attrs);
    }

    public ProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(MODE_DEFAULT, attrs);
    }

    /**
     * Reads the XML mode and default icon, inflates into this frame, looks up the children and
     * installs the click handler. Without attrs defIconRes stays 0, so no default image is set.
     */
    private void initView(int mode, AttributeSet attrs) {
        int defIconRes = 0;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProductView);
            mode = ta.getInteger(R.styleable.ProductView_pelrovel_productViewMode, mode);
            defIconRes = ta.getResourceId(R.styleable.ProductView_pelrovel_defaultIcon, 0);
            ta.recycle();
        }
        switch (mode) {
            case MODE_DEFAULT:
                inflate(getContext(), R.layout.hani_view_product_item_v, this);
                break;
            case MODE_COMPACT:
                inflate(getContext(), R.layout.hani_view_product_item_v, this);
                break;
            default:
                break;
        }

        productImage = (PelrovelImageView) findViewById(R.id.hani_product_img);
        countMark = (TextView) findViewById(R.id.hani_product_count_mark);
        tagView = (TextView) findViewById(R.id.hani_product_mark);
        nameView = (TextView) findViewById(R.id.hani_product_name);
        priceView = (TextView) findViewById(R.id.hani_product_price);
        comboButton = (ComboButton) findViewById(R.id.hani_product_combo);
        freeCountDown = (ProgressView) findViewById(R.id.hani_product_freeCountDown);
        // Replaces the 2dp inset ProgressView sets for itself, so the ring sits 3dp inside its
        // bounds.
        freeCountDown.setPaddingDp(TypedValue.COMPLEX_UNIT_DIP, 3);
        timerTip = (TextView) findViewById(R.id.timer_tip);

        if (defIconRes > 0) {
            productImage.setImageResource(defIconRes);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getProItem() == null && !isBuyable()) {
                    return;
                }
                ProductItem proItem = getProItem();
                // A free-level item (pricelvl 0) with no stock left ignores the click.
                if (proItem.getPricelvl() == 0 && proItem.getStock() <= 0) {
                    return;
                }
                //点击的时候检查下时间是否过期
                if (proItem.getStock() > 0 && !TextUtils.isEmpty(proItem.getEndTime()) && proItem.getProductType() != 5 && proItem.getProductType() != 0) {
                    // endTime is in seconds and is scaled to milliseconds, e.g. "100" gives
                    // 100000. If parsing fails, end stays -1 and the expiry test is skipped. The
                    // test only applies to items in stock whose type is neither 0 nor 5.
                    long end = -1;
                    try {
                        end = Long.parseLong(proItem.getEndTime()) * 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (end != -1 && System.currentTimeMillis() > end) {
                        Toaster.showShortResId(R.string.hani_inventory_has_expired);
                        // An expired item asks the product lists to reload instead of being
                        // bought.
                        NotifyDispatcher.dispatch(new UpdateProductListsEvent());
                        return;
                    }
                }
                if (!TextUtils.isEmpty(proItem.getAction())) {
                    // This view's hashCode is passed with the request; buySubscriber compares a
                    // success event's senderHashCode with the same value to tell whether this view
                    // made the purchase.
                    GotoHelper.gotoPageWithExtra(proItem.getAction(), getContext(), GotoHelper.toJson2(new BuyProductLocalArgs(source, ProductView.this.hashCode())));
                } else {
                    // Without an action page, the purchase is requested by an event that carries
                    // this view itself.
                    NotifyDispatcher.dispatch(new BuyProductItemEntity(ProductView.this, source, false));
                }
                // Both purchase paths are tracked, with type "2" and the product id.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "2");
                map.put("productid", proItem.getProduct_id());
                StatManager.getManager().trackEvent("honey_4_1_giftboard_click", map);
            }
        });
    }

    /**
     * A null item hides the cell with INVISIBLE, so its slot keeps its space. The logic is rebuilt
     * only when there is none, the product id differs, or a non-empty source differs from the
     * stored one. An empty source never forces a rebuild but still replaces this.source. In every
     * case the logic object then gets the handler, the new item and the key, and is resumed.
     */
    public void bind(ProductItem item, String source) {
        if (item == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);

        boolean changed = false;
        if (logic == null || !logic.getProductItem().getProduct_id().equals(item.getProduct_id())
                || (!TextUtils.isEmpty(source) && !source.equals(this.source))) {
            logic = ProductLogicFactory.create(item);
            changed = true;
            handler.removeCallbacksAndMessages(null);
        }
        this.source = source;
        // When changed is true, applyItem clears the countdown and combo left by the previous
        // logic.
        applyItem(item, changed);
        if (logic != null) {
            logic.setHandler(handler);
            logic.setProductItem(item);
            logic.setKey(this.source);
            logic.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (logic != null) {
            startLogic();
        } else {
            if (freeCountDown != null) {
                this.freeCountDown.cancelAnimation();
            }
            if (comboButton != null) {
                this.comboButton.hide();
            }
            if (logic != null) {
                logic.stop();
            }
        }
        buySubscriber.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Exceptions from detaching or unregistering are swallowed, so a failing unregister does
        // not propagate out of the detach.
        try {
            super.onDetachedFromWindow();
            buySubscriber.unregister();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When one measure size is 0, the combo button is sized from the larger size. For example,
        // width 200 and height 0 give a button 180 tall and 160 wide; the new params take effect
        // on the requested layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (Math.min(width, height) == 0 && comboButton != null) {
            comboButton.getLayoutParams().height = Math.max(width, height) - 20;
            comboButton.getLayoutParams().width = Math.max(width, height) - 40;
            comboButton.requestLayout();
        }
    }

    public String getProductID() {
        return logic == null ? null : logic.getProductId();
    }

    public int getPriceLv() {
        return logic == null ? -1 : logic.getPriceLvl();
    }

    public ProductItem getProItem() {
        return logic == null ? null : logic.getProductItem();
    }

    public boolean isBuyable() {
        return logic != null && logic.canBuy();
    }

    public void stopLogic() {
        // Called once a purchase has succeeded: start() records that use, so the free count and
        // the combo go on from it.
        if (logic != null) {
            logic.start();
        }
    }

    /**
     * Resumes without recording a use; called on attach and when another view bought the same
     * product.
     */
    public void startLogic() {
        if (logic != null) {
            logic.resume();
        }
    }

    /**
     * params holds two values in seconds; the ring starts at their difference and ends at
     * params[1], so it runs for params[0] seconds. For example, {3, 10} gives duration 7, and the
     * ring goes from 70 to 100 tenths over 3 s, counting down from 3. The stock count is hidden
     * meanwhile.
     */
    private void startCountdown(int[] params) {
        int duration = params[1] - params[0];
        countMark.setVisibility(GONE);
        freeCountDown.setVisibility(VISIBLE);
        freeCountDown.startProgressAnimation(duration, params[1], endListener);
        freeCountDown.startAnimation();
    }

    /**
     * Only multi-buy items show the combo; p becomes its displayed number.
     */
    private void showCombo(int p) {
        if (getProItem() != null && getProItem().isMultiBuy()) {
            comboButton.setVisibility(VISIBLE);
            comboButton.setComboNum(p);
            comboButton.show();
        }
    }

    /**
     * Reacts only to successes for this cell's product. The view that sent the purchase calls
     * stopLogic(), which records the use; other views of the same product only resume. For paid
     * levels outside type 5, the reported stock is copied into the item and re-rendered when it
     * differs from the count text, using the same price-text rules as applyItem.
     */
    private BuyProductSuccessSubscriber buySubscriber = new BuyProductSuccessSubscriber() {
        @Override
        public void onEventMainThread(BuyProductSuccessEntity entity) {
            if (entity == null || entity.productItem == null || getProItem() == null || !entity.productItem.getProduct_id().equals(getProItem().getProduct_id())) {
                return;
            }
            if (ProductView.this.hashCode() == entity.senderHashCode) {
                stopLogic();
            } else {
                startLogic();
            }
            if (getProItem().getPricelvl() != 0
                    && getProItem().getProductType() != 5
                    && !String.valueOf(entity.data.getStock()).equals(countMark.getText())) {
                getProItem().setStock(entity.data.getStock());
                if (getProItem().getStock() > 0) {
                    countMark.setText(String.valueOf(getProItem().getStock()));
                    countMark.setVisibility(VISIBLE);
                    priceView.setText(getProItem().getDescs());
                } else {
                    countMark.setVisibility(INVISIBLE);
                    if (getProItem().getProductType() == 10) {
                        priceView.setText(getProItem().getDescs());
                        NotifyDispatcher.dispatch(new UpdateProductListsEvent());
                    } else {
                        priceView.setText(getProItem().getPrice() <= 0 ? getContext().getString(R.string.hint_product_free)
                                : (getProItem().getPrice() + getContext().getString(R.string.hint_product_spend_unit)));
                    }
                }
            }
        }
    };

    /**
     * Fires only when the ring reaches its end. It casts the logic to FreeProductLogic and resets
     * it, so a countdown must only be started while that logic type is bound.
     */
    private ProgressView.AnimatorEndListener endListener = new ProgressView.AnimatorEndListener() {
        @Override
        public void onAnimatorEnd() {
            ((FreeProductLogic) logic).reset();
        }
    };

    /**
     * Renders the item's fields. reset (a new logic) also clears the countdown and combo. An empty
     * image URL leaves the previous image in place.
     */
    private void applyItem(ProductItem item, boolean reset) {

        if (!StringUtils.isEmpty((CharSequence) item.getImage())) {
            productImage.setImageURI(Uri.parse(item.getImage()));
        }

        if (reset) {
            freeCountDown.cancelAnimation();
            freeCountDown.setVisibility(GONE);
            comboButton.hide();
            comboButton.setVisibility(GONE);
        }
        // The count starts visible only for the free level (pricelvl 0); the paid-level branch
        // below may show it again.
        countMark.setVisibility(item.getPricelvl() == 0 ? VISIBLE : GONE);
        nameView.setText(item.getName());

        if (item.getPrice() == 0) {
            // A zero price and a non-zero price use different text colours.
            priceView.setTextColor(PelrovelKit.getColorById(R.color.hani_c32));
        } else {
            priceView.setTextColor(PelrovelKit.getColorById(R.color.hani_c01with40alpha));
        }

        // Items that are sold out or free-level, except type 5, show a price instead of the
        // description: price 0 gives the free hint, and price 50 gives "50" followed by the unit
        // string. Type 10 shows its description and dispatches a list update on every such render.
        if ((item.getStock() <= 0 || item.getPricelvl() == 0) && item.getProductType() != 5) {
            if (item.getProductType() == 10) {
                priceView.setText(item.getDescs());
                NotifyDispatcher.dispatch(new UpdateProductListsEvent());
            } else {
                priceView.setText(item.getPrice() <= 0 ? getContext().getString(R.string.hint_product_free)
                        : (item.getPrice() + getContext().getString(R.string.hint_product_spend_unit)));
            }
        } else {
            priceView.setText(item.getDescs());
        }

        // The combo interval comes from buyinterval. newEffect 0 or 1 maps to type 5001, 2 maps to
        // 5002, and 3 or any other value maps to 5003.
        comboButton.setSeconds(item.getBuyinterval());
        switch (item.getNewEffect()) {
            case 0:
            case 1:
                comboButton.setType(5001);
                break;
            case 2:
                comboButton.setType(5002);
                break;
            case 3:
                comboButton.setType(5003);
                break;
            default:
                comboButton.setType(5003);
                break;
        }

        // For paid levels the count shows the remaining stock. With no stock, or for type 5, the
        // count is INVISIBLE, so its space is kept.
        if (item.getPricelvl() != 0) {
            if (item.getStock() > 0 && item.getProductType() != 5) {
                countMark.setText(String.valueOf(item.getStock()));
                countMark.setVisibility(VISIBLE);
            } else {
                countMark.setVisibility(INVISIBLE);
            }
        }
        if (item.getTag() == null || TextUtils.isEmpty(item.getTag().getText())) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setText(item.getTag().getText());
            // Tag colours are parsed from strings; a bad value leaves the default colours, or only
            // the foreground applied, and the tag stays visible. The background must be a
            // GradientDrawable.
            try {
                tagView.setTextColor(Color.parseColor(item.getTag().getFg_color()));
                ((GradientDrawable) tagView.getBackground()).setColor(Color.parseColor(item.getTag().getBg_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tagView.setVisibility(VISIBLE);
        }
        if (item.getProductType() == 10) {
            // Type 10 shows the time left between now and endTime, both in seconds. With 3600
            // seconds or less left, the text switches to the one-hour colour.
            timerTip.setText(String.format(PelrovelKit.getStringById(R.string.hani_pk_tool_time_text), DateUtil.formatRemainingTime(System.currentTimeMillis() / 1000, Long.valueOf(item.getEndTime()))));
            timerTip.setVisibility(VISIBLE);
            if (Long.valueOf(item.getEndTime()) - System.currentTimeMillis() / 1000 <= 3600) {
                timerTip.setTextColor(getResources().getColor(R.color.hani_color_pk_timer_in_one_hour));
            } else {
                timerTip.setTextColor(getResources().getColor(R.color.hani_c01with80alpha));
            }
        } else {
            timerTip.setVisibility(GONE);
        }
    }


    //-------------- Render Part #Start# --------------------------//

    private void applyStock(int leftStock) {
        // Writes the stock back into the item. A negative value clears and hides the count, 0
        // shows the countdown ring instead, and a positive value hides the ring and shows the
        // number.
        if (getProItem() != null) {
            getProItem().setStock(leftStock);
        }
        if (leftStock < 0) {
            countMark.setText("");
            countMark.setVisibility(GONE);
        }
        if (leftStock == 0) {
            if (freeCountDown != null) {
                freeCountDown.setVisibility(VISIBLE);
            }
            countMark.setVisibility(GONE);
        }
        if (leftStock > 0) {
            if (freeCountDown != null) {
                freeCountDown.setVisibility(GONE);
            }
            countMark.setVisibility(VISIBLE);
            countMark.setText(String.valueOf(leftStock));
        }
    }

    //-------------- Render Part #End# --------------------------//

    @Override
    public boolean isValid() {
        // For the handler interface, the view counts as valid while it is shown.
        return isShown();
    }

    @Override
    public void handleMessage(Message message) {
        // 0: stock update, 1: free countdown, 2: combo
        switch (message.what) {
            case 0:
                applyStock((int) message.obj);
                break;
            case 1:
                startCountdown((int[]) message.obj);
                break;
            case 2:
                showCombo((int) message.obj);
                break;
            default:
                break;
        }

    }

    /**
     * Returns {0, 0} when there is no image view.
     */
    public int[] getProductImageLocationOnScreen() {
        int[] location = new int[2];
        if (productImage != null) {
            productImage.getLocationOnScreen(location);
        }
        return location;
    }

}
