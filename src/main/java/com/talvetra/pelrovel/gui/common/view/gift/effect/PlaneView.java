/*
 * Slides a one-line banner for a room message in from the top, holds it for 3 seconds once the
 * in-animation ends, then slides it out and sets it GONE. Call setCallback before showMessage.
 * showMessage loads the sender's avatar, asks the callback for a product image when the message
 * has a link URL, fits the text into the screen width minus 100dp, and restarts the in-animation.
 * The animation listeners report the current message field to the PlaneAnimationListener when the
 * in-animation starts and after the out-animation ends.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.sdk.R;

public class PlaneView extends RelativeLayout {

    private Log4Android logger = new Log4Android(this);
    private View container;
    private PelrovelImageView icon;
    private EmoteTextView text;
    private ImageView product;
    private Animation inAnim;
    private Animation outAnim;
    private PlaneCallBack callback;
    private PlaneAnimationListener animListener;

    /**
     * Last message passed to showMessage, read by both animation listeners; a new showMessage
     * before the out-animation ends means onPlaneHidden reports the newer message.
     */
    private IMRoomMessage message;

    private Handler handler = new Handler();

    /**
     * A single instance so that showMessage can cancel a pending hide with removeCallbacks.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideMessage();
        }
    };

    /**
     * Share of the usable width that buildShowText gives the nickname; the product name gets the
     * remaining 30%.
     */
    static final float WIDTH_RATIO = 0.7f;

    public PlaneView(Context context) {
        super(context);
        initViews();
    }

    public PlaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlaneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.hani_crit_background);
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hani_plane_top_in);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hani_plane_top_out);
        container = PelrovelKit.getLayoutInflater().inflate(R.layout.hani_plane_layout, this);
        icon = (PelrovelImageView) container.findViewById(R.id.pelrovel_plane_icon);
        text = (EmoteTextView) container.findViewById(R.id.pelrovel_plane_text);
        product = (ImageView) container.findViewById(R.id.pelrovel_plane_product);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
                if (animListener != null) {
                    animListener.onPlaneShown(message);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 3000 ms hold starts only when the in-animation ends, so the total time on
                // screen also includes the in-animation's own duration.
                handler.postDelayed(hideRunnable, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Deferred to the handler so that clearAnimation and GONE run after this end
                // callback has returned, not inside it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animListener != null) {
                            animListener.onPlaneHidden(message);
                        }
                        clearAnimation();
                        setVisibility(GONE);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // Shortens nick and content with "..." so that the text fits; the nick gets 70% of the width
    private String buildShowText(EmoteTextView text, IMRoomMessage message, int canUseWithd) {
        // Example with canUseWithd 600 and a count suffix measuring 40: usableWidth 560, nickWidth
        // 392, productWidth 168. If both parts are too long, each is cut to its own share. If only
        // one is too long, it gets whatever width the other part actually uses.
        String userShowName = message.getNick() + " ";
        String productName = message.getTextContent();
        String productCount = "";
        // The " N个" count suffix is added only for content style 2 with product price level 2;
        // otherwise it is empty and measures zero.
        if (message.getContentStyle() == 2) {
            if (message.getProductItem().getPricelvl() == 2) {
                productCount = " " + message.getBuyTimes() + "个";
            }
        }
        float usableWidth = canUseWithd - text.getPaint().measureText(productCount);

        float nickWidth = WIDTH_RATIO * usableWidth;
        float productWidth = usableWidth - nickWidth;
        float nicknameSize = PelroVelUtils.measureEmoteWidth(text, userShowName);
        float productSize = PelroVelUtils.measureEmoteWidth(text, productName);
        float omitSize = text.getPaint().measureText("...");
        float spaceSize = text.getPaint().measureText(" ");

        if (nicknameSize > nickWidth && productSize > productWidth) {
            // The room for the "... " that follows is taken off before cutting, so that the cut
            // text plus its dots still fits the nickname share.
            userShowName = PelroVelUtils.ellipsizeEmote(text, (int) (nickWidth - omitSize - spaceSize), userShowName) + "... ";
            productName = PelroVelUtils.ellipsizeEmote(text, (int) (productWidth - omitSize), productName) + "...";
        } else if (nicknameSize > nickWidth) {
            // The nickname may use all the width the unshortened product name leaves free, not
            // just its 70% share.
            userShowName = PelroVelUtils.ellipsizeEmote(text, (int) (usableWidth - productSize - omitSize - spaceSize), userShowName) + "... ";
        } else if (productSize > productWidth) {
            productName = PelroVelUtils.ellipsizeEmote(text, (int) (usableWidth - nicknameSize - omitSize), productName) + "...";
        }

        return userShowName + productName + productCount;
    }

    public static interface PlaneAnimationListener {
        public void onPlaneShown(IMRoomMessage message);

        public void onPlaneHidden(IMRoomMessage message);
    }

    /**
     * A null callback is ignored, so any callback set earlier stays in place.
     */
    public void setCallback(PlaneCallBack cb) {
        if (cb == null) {
            return;
        }
        callback = cb;
    }

    /**
     * A null listener is ignored, and there is no way to clear a listener once it is set.
     */
    public void setAnimListener(PlaneAnimationListener animListener) {
        if (animListener == null) {
            return;
        }
        this.animListener = animListener;
    }

    /**
     * Shows the message and starts the in-animation; setCallback must have been called.
     */
    public void showMessage(IMRoomMessage msg) {
        // The message is stored before the callback check, so the field is already updated even
        // when the method throws.
        this.message = msg;
        if (callback == null) {
            throw new IllegalArgumentException("缺少setCallback");
        }
        icon.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(msg.getImg())));

        ProductListItem.ProductItem item = null;
        // The product is looked up only for a non-empty link URL; when no item is found, the
        // product view keeps whatever image it showed before.
        if (!TextUtils.isEmpty(msg.getLinkUrl())) {
            item = callback.findProduct(msg.getLinkUrl());

        }
        if (item != null) {
            product.setImageURI(Uri.parse(item.getImage()));
        }

        int msgTotalWidth = PelrovelKit.getScreenWidth();
        // The unshortened text always ends with the buy count. The shortened text from
        // buildShowText keeps the count only in the style 2 / price level 2 case.
        String showMessage =  msg.getNick() + " " + msg.getTextContent() + " " + msg.getBuyTimes() + "个";
        // 100dp of the screen width is kept back for the rest of the banner; text wider than what
        // is left goes through buildShowText.
        int canUseWithd = msgTotalWidth - PelroVelUtils.dp2px(100.0F);

        if (canUseWithd < PelroVelUtils.measureEmoteWidth(text, showMessage)) {
            showMessage = buildShowText(text, msg, canUseWithd);
        }
        text.setText(showMessage);
        // Clearing the running animation and the pending hide lets a banner that is already
        // showing restart cleanly, so the old 3-second timer cannot cut the new message short.
        clearAnimation();
        handler.removeCallbacks(hideRunnable);
        startAnimation(inAnim);

    }

    public void hideMessage() {
        // Any animation in progress, including the in-animation, is dropped before the
        // out-animation starts.
        clearAnimation();
        startAnimation(outAnim);
    }

    /**
     * Supplied by the host to turn a message's link URL into a product item, or null when none
     * matches.
     */
    public static interface PlaneCallBack {
        public ProductListItem.ProductItem findProduct(String actionurl);
    }
}
