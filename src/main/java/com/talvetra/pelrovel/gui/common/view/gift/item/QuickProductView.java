/*
 * A product tile that shows one product's image, a stock badge capped at "99+", and a circular
 * countdown ring. setData binds a product and redraws only when the product id or stock has
 * changed. While the view is attached to a window, a buy-success subscriber updates the badge for
 * the matching product and starts the countdown. startBuyCountdown animates the ring over the
 * product's buy interval, and hideHandler hides the ring when its delayed message arrives.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductSuccessEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.BuyProductSuccessSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.HaniCircleProgressView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class QuickProductView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    ProductListItem.ProductItem productItem;
    PelrovelImageView productImageView;
    HaniCircleProgressView progressView;
    private TextView stockCountView;


    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so only attached
     * tiles react to purchases.
     */
    private BuyProductSuccessSubscriber buySuccessSubscriber = new BuyProductSuccessSubscriber() {
        @Override
        public void onEventMainThread(BuyProductSuccessEntity event) {
            // Events are matched by product id, and nothing happens before setData has bound a
            // product.
            if (event != null && event.product != null && productItem != null && event.product.getProduct_id().equals(productItem.getProduct_id())) {
                // A price level of 0 keeps the badge hidden, as in setData. The badge is rewritten
                // only when its text differs from the new stock; a "99+" badge never equals a
                // number, so it is always rewritten.
                if (getProductItem().getPricelvl() != 0 && !String.valueOf(event.data.getStock()).equals(stockCountView.getText())) {
                    getProductItem().setStock(event.data.getStock());
                    if (getProductItem().getStock() > 0) {
                        if (productItem.getStock() > 99) {
                            stockCountView.setText("99+");
                        } else {
                            stockCountView.setText(String.valueOf(productItem.getStock()));
                        }
                        stockCountView.setVisibility(VISIBLE);
                    } else {
                        stockCountView.setVisibility(INVISIBLE);
                    }
                }
                // The countdown starts for every matching purchase, whatever the price level or
                // stock.
                startBuyCountdown();
            }
        }
    };

    public QuickProductView(Context context) {
        super(context);
        initViews();

    }

    public QuickProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuickProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuickProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by every constructor: it inflates the layout into this view and looks up the child
     * views, so the fields are set before setData or the subscriber can use them.
     */
    protected void initViews() {
        inflate(getContext(), R.layout.hani_view_quick_product, this);
        progressView = (HaniCircleProgressView) findViewById(R.id.quick_product_circleprogressview);
        progressView.setStrokeWidth(PelrovelKit.dpToPx(3.0F));
        progressView.setProgressColor(getResources().getColor(R.color.hani_c12));
        progressView.setBackgroundColor(getResources().getColor(R.color.transparent));
        productImageView = (PelrovelImageView) findViewById(R.id.quick_product_iv_product);
        stockCountView = (TextView) findViewById(R.id.quick_product_count_mark);
    }

    public void setData(ProductListItem.ProductItem product) {
        if (product == null) {
            return;
        }
        boolean isNewData = true;
        // A product counts as unchanged when its id and stock both match the current one. For
        // example, binding the same id again with stock 5 to 5 skips the redraw.
        if (productItem != null && (product == null || (productItem.getProduct_id().equals(product.getProduct_id()) && productItem.getStock() == product.getStock()))) {
            isNewData = false;
        }

        // The reference is replaced even when nothing is redrawn, so getProductItem returns the
        // latest object.
        productItem = product;
        if (!isNewData) {
            return;
        }
        // An empty image URL leaves the previously loaded image in place.
        if (product != null && !TextUtils.isEmpty(product.getImage())) {
            productImageView.setImageURI(Uri.parse(product.getImage()));
        }
        // New data hides the ring, but a hide message that is already queued stays pending.
        progressView.setVisibility(INVISIBLE);
        if (productItem.getPricelvl() != 0) {
            if (productItem.getStock() > 0) {
                // For example, a stock of 150 shows "99+", 42 shows "42", and 0 hides the badge.
                if (productItem.getStock() > 99) {
                    stockCountView.setText("99+");
                } else {
                    stockCountView.setText(String.valueOf(productItem.getStock()));
                }
                stockCountView.setVisibility(VISIBLE);
            } else {
                stockCountView.setVisibility(INVISIBLE);
            }
        } else {
            stockCountView.setVisibility(INVISIBLE);
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        buySuccessSubscriber.register();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        buySuccessSubscriber.unregister();
    }

    public void startBuyCountdown() {

        // The buy interval is in seconds. For example, 3 becomes a 3000 ms ring animation and a
        // hide after 3000 ms.
        if (productItem != null && productItem.getBuyinterval() > 0) {
            progressView.setVisibility(VISIBLE);
            progressView.clearAnimation();
            progressView.setProgress(0.0F);
            progressView.animateProgress(100.0F, productItem.getBuyinterval() * 1000);
            // Drops any earlier pending hide, so a new countdown is not cut short by an older one.
            hideHandler.removeMessages(0);
            hideHandler.sendEmptyMessageDelayed(0, productItem.getBuyinterval() * 1000);
        }

    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view. Message 0 is the only message it handles.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                progressView.clearAnimation();
                progressView.setVisibility(INVISIBLE);
            }
        }
    };

    public ProductListItem.ProductItem getProductItem() {
        return productItem;
    }

    /**
     * Returns the image's on-screen x and y, or {0, 0} when the image view is missing.
     */
    public int[] getProductImageLocationOnScreen() {
        int[] location = new int[2];
        if (productImageView != null) {
            productImageView.getLocationOnScreen(location);
        }
        return location;
    }
}
