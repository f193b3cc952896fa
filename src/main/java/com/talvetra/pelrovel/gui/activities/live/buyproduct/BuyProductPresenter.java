/*
 * Turns purchase requests into server buy requests and applies the results to the live room.
 * Requests arrive either as an api_url_buy route event, which is resolved against the room's
 * product list and forwarded through BuyProductEvent, or straight from BuyProductEvent.
 * synMainSubscriber sorts them into three paths that check the bean and ask the view to confirm.
 * The view then calls back a request method, and successful responses funnel into
 * onProductBuySuccess, which updates the user's fortune and dispatches room events. attachView
 * must run first, since it registers both subscribers and this presenter with the singleton.
 */
package com.talvetra.pelrovel.gui.activities.live.buyproduct;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ProductBuyRequest;
import com.talvetra.pelrovel.api.ProductApiUrlBuyRequest;
import com.talvetra.pelrovel.api.ResponseWithErrorDataCallback;
import com.talvetra.pelrovel.api.beans.ProductBuy;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.BuyProductSuccessEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.InteractionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ProductEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.innergoto.LiveEventGotoHelper;
import com.talvetra.pelrovel.foundation.innergoto.entity.BuyProductLocalArgs;
import com.talvetra.pelrovel.foundation.innergoto.entity.LiveEventApiUrlEntity;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.util.PbRoomMsgUtil;
import com.talvetra.pelrovel.gui.common.view.gift.item.ProductView;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.statistic.ADTrackingUtil;

import org.json.JSONObject;

public class BuyProductPresenter extends MvpBasePresenter<IBuyProductView> {

    Log4Android log = new Log4Android(getClass().getSimpleName());

    /**
     * Handles only the api_url_buy route; other routes pass through the switch untouched.
     */
    LiveEventGotoSubscriber mLiveEventGotoSubscriber = new LiveEventGotoSubscriber() {
        @Override
        public void onEventMainThread(LiveEventGotoEvent event) {
            log.debug((Object) "llc-------------- BuyProductPresenter:LiveEventGotoSubscriber");
            String route = event.route;
            switch (route) {
                case "api_url_buy":
                    LiveData liveData = getView().getLiveData();
                    // The route's param holds the url and product id; its data may hold
                    // BuyProductLocalArgs.
                    LiveEventApiUrlEntity jsEntity = LiveEventGotoHelper.fromJson3(event.param, LiveEventApiUrlEntity.class);
                    // All three checks must pass, because the item lookup below needs the loaded
                    // product list.
                    if (jsEntity != null && !TextUtils.isEmpty(jsEntity.getUrl()) && liveData.getProductListItem() != null) {
                        String giftUserId = liveData.getSelectedStarId();
                        // The -1 stays when the event carries no local args, and the selected star
                        // stays the recipient until the args override it.
                        int selfHashCode = -1;
                        BuyProductLocalArgs buyProductLocalArgs = GotoHelper.fromJson2(event.data, BuyProductLocalArgs.class);
                        if (buyProductLocalArgs != null) {
                            giftUserId = buyProductLocalArgs.getGiftUserId();
                            selfHashCode = buyProductLocalArgs.getSelfHashCode();
                        }
                        // The product is looked up by id in the loaded list. An unknown id yields
                        // no item, and buyApiUrlProduct then returns without a request.
                        BuyProductEvent.getInstance().buyApiUrlProduct(jsEntity.getUrl(), selfHashCode, liveData.getProductListItem().getNorProByID(jsEntity.getProduct_id()), giftUserId, liveData.getRoomId(), liveData.getShowId(), liveData.getShowId(), "", liveData.getSrc());
                    }
                    break;
            }
        }
    };

    MainThreadSubscriber<BuyProductEvent.NotifyCmd> mSubscriber = new MainThreadSubscriber<BuyProductEvent.NotifyCmd>() {
        @Override
        public void onEventMainThread(BuyProductEvent.NotifyCmd notifyCmd) {
            switch (notifyCmd.type) {
                case BUY_XXX_PRODUCT:
                    break;
            }
        }
    };

    /**
     * Called directly by BuyProductEvent, not through the event bus. Each buy type casts data to
     * BuyProductBean, so callers must pair these types with that payload; the return value is
     * always null.
     */
    public Object synMainSubscriber(BuyProductEvent.NotifyCmd notifyCmd) {
        switch (notifyCmd.type) {
            case BUY_XXX_PRODUCT:
                buyApiUrlProduct((BuyProductEvent.BuyProductBean)notifyCmd.data);
                break;
            case BUY_PRODUCT:
                buyProduct((BuyProductEvent.BuyProductBean)notifyCmd.data);
                break;
            case BUY_PRODUCT_CALLBACK:
                buyProductCallBack((BuyProductEvent.BuyProductBean)notifyCmd.data);
                break;
        }
        return null;
    }


    @Override
    public void attachView(IBuyProductView view) {
        super.attachView(view);
        mSubscriber.register();
        mLiveEventGotoSubscriber.register();
        // Makes this presenter the current target of BuyProductEvent until a later presenter
        // attaches or this one detaches.
        BuyProductEvent.getInstance().addObserver(mSubscriber, this);

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mSubscriber.unregister();
        mLiveEventGotoSubscriber.unregister();
        // Undoes each registration from attachView, so the singleton stops routing buys here and
        // falls back to any earlier presenter.
        BuyProductEvent.getInstance().removeObserver(mSubscriber, this);
    }


    private void buyApiUrlProduct(final BuyProductEvent.BuyProductBean bean) {
        if (bean.productItem == null) {
            return;
        }
        // The view chooses between a direct request and a confirm dialog; both end in
        // doProductApiUrlBuyRequest.
        getView().showApiUrlPayConfirmDialog(bean);

    }

    /**
     * Sends the buy to the given path. On success the room and user updates run first, then a
     * ProductEvent is dispatched when the response has flow text.
     */
    public void doProductApiUrlBuyRequest(String path, final int selfHashCode, final ProductListItem.ProductItem productItem, String giftUserId, final String roomId, String showId, String groupId, String src, String refer_Str) {
        ProductApiUrlBuyRequest request = new ProductApiUrlBuyRequest(path, roomId, showId, productItem.getProduct_id(),
                giftUserId, groupId, "1", src, refer_Str,
                new ResponseWithErrorDataCallback<ProductBuy>() {
                    @Override
                    public void onSuccess(ProductBuy productBuy) {
                        super.onSuccess(productBuy);
                        onProductBuySuccess(productBuy, roomId, productItem, selfHashCode);

                        if (productBuy.getData() != null && !TextUtils.isEmpty(productBuy.getData().getFlow_text())) {
                            NotifyDispatcher.dispatch(new ProductEvent(productBuy.getData().getFlow_text()));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, String json) {
                        // 403 and 20405 show dialogs only while a view is attached; 20406 reads
                        // wallet and uniformPay from the raw JSON body for the fast recharge
                        // dialog.
                        switch (errorCode) {
                            case 403:
                                if (getView() != null) {
                                    getView().showHttp403Dialog();
                                }
                                break;
                            case 20405:
                                if (getView() != null) {
                                    getView().showAmountNotEnoughDialog();
                                }
                                break;
                            case 20406:
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String wallet = jsonObject.optString("wallet");
                                    String uniformPay = jsonObject.optString("uniformPay");
                                    getView().showHttp20406Dialog(wallet, uniformPay);
                                } catch (Exception e) {

                                }
                                break;
                            case 20501:
                            case 20502:
                                // For 20501 and 20502 the default handling runs only for items
                                // with a non-zero price level; a price level of 0 keeps them
                                // silent.
                                if (productItem.getPricelvl() != 0) {
                                    super.onError(errorCode, errorMsg);
                                }
                                return;
                            case 20600:
                                break;
                            default:
                                super.onError(errorCode, errorMsg);
                        }
                    }
                });
        request.tryHoldBy(getView()).headSafeRequest();

    }

    /**
     * Drops the request when the view is missing, has no item or is not buyable, so no confirm
     * dialog is offered for such a view.
     */
    private void buyProduct(final BuyProductEvent.BuyProductBean bean) {
        if (bean.productView == null || bean.productView.getProItem() == null || !bean.productView.isBuyable()) {
            return;
        }
        getView().showPayConfirmDialog(bean);
    }


    /**
     * Buys the item shown in a ProductView and sends getPubType as an extra field.
     */
    public void executeBuyRequest(final ProductView view, final String roomid, String showId, String giftUserId, String groupId, String src, String refer_src) {
        view.getProductImageLocationOnScreen();

        ProductBuyRequest productBuyRequest = new ProductBuyRequest(roomid, showId, view.getProductID(),
                giftUserId, groupId, "1", src, refer_src, getPubType(),
                new ResponseWithErrorDataCallback<ProductBuy>() {
                    @Override
                    public void onSuccess(ProductBuy productBuy) {
                        super.onSuccess(productBuy);

                        // On success the view's logic is stopped before the room updates, and the
                        // view's hash code is then passed as selfHashCode in the success event.
                        if (view != null) {
                            view.stopLogic();
                        }

                        ProductListItem.ProductItem productItem = view.getProItem();
                        if (productBuy != null && productItem != null) {
                            int selfHashCode = 0;

                            if (view != null) {
                                selfHashCode = view.hashCode();
                            }
                            onProductBuySuccess(productBuy, roomid, productItem, selfHashCode);

                            if (productBuy.getData() != null && !TextUtils.isEmpty(productBuy.getData().getFlow_text())) {
                                NotifyDispatcher.dispatch(new ProductEvent(productBuy.getData().getFlow_text()));
                            }

                        }


                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, String json) {
                        // Unlike the api_url_buy path, 20501, 20502 and 20600 are always silent. Other
                        // codes show a tip only when the message is non-empty.
                        switch (errorCode) {
                            case 403:
                                getView().showHttp403Dialog();
                                break;
                            case 20405:
                                getView().showAmountNotEnoughDialog();
                                break;
                            case 20406:
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String wallet = jsonObject.optString("wallet");
                                    String uniformPay = jsonObject.optString("uniformPay");
                                    getView().showHttp20406Dialog(wallet, uniformPay);
                                } catch (Exception e) {

                                }
                                break;
                            case 20501:
                            case 20502:
                            case 20600:
                                break;
                            default:
                                if (StringUtils.isNotEmpty((CharSequence) errorMsg)) {
                                    getView().showErrorTip(errorMsg);
                                }
                                break;
                        }
                    }

                });

        productBuyRequest.tryHoldBy(getView()).headSafeRequest();
    }

    /**
     * Like the other two paths, this one needs a product item before it asks the view to confirm.
     */
    public void buyProductCallBack(final BuyProductEvent.BuyProductBean bean) {
        if (bean.productItem == null) {
            return;
        }
        getView().showPayConfirmDialogCallback(bean);
    }

    /**
     * Buys an item for a caller that wants the raw response. On success the callback fires first,
     * even when the response is null, and the shared success handling then runs for a non-null
     * response.
     */
    public void executeBuyRequest(final ProductListItem.ProductItem productItem, final int selfHashCode, int[] location, final String roomid, String showId, String giftUserId, String groupId, String src, String refer_src, final BuyProductCallback callback) {

        ProductBuyRequest productBuyRequest = new ProductBuyRequest(roomid, showId, productItem.getProduct_id(),
                giftUserId, groupId, "1", src, refer_src, getPubType(),
                new ResponseWithErrorDataCallback<ProductBuy>() {
                    @Override
                    public void onSuccess(ProductBuy productBuy) {
                        super.onSuccess(productBuy);

                        if (callback != null) {
                            callback.onBuySuccess(productBuy);
                        }

                        if (productBuy != null && productItem != null) {

                            onProductBuySuccess(productBuy, roomid, productItem, selfHashCode);

                            if (productBuy.getData() != null && !TextUtils.isEmpty(productBuy.getData().getFlow_text())) {
                                NotifyDispatcher.dispatch(new ProductEvent(productBuy.getData().getFlow_text()));
                            }

                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, String json) {
                        // Same handling as the ProductView path: dialogs for 403, 20405 and 20406,
                        // silence for 20501, 20502 and 20600, and a tip for any other code with a
                        // non-empty message.
                        switch (errorCode) {
                            case 403:
                                getView().showHttp403Dialog();
                                break;
                            case 20405:
                                getView().showAmountNotEnoughDialog();
                                break;
                            case 20406:
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String wallet = jsonObject.optString("wallet");
                                    String uniformPay = jsonObject.optString("uniformPay");
                                    getView().showHttp20406Dialog(wallet, uniformPay);
                                } catch (Exception e) {

                                }
                                break;
                            case 20501:
                            case 20502:
                            case 20600:
                                break;
                            default:
                                if (StringUtils.isNotEmpty((CharSequence) errorMsg)) {
                                    getView().showErrorTip(errorMsg);
                                }
                                break;
                        }
                    }

                });

        productBuyRequest.tryHoldBy(getView()).headSafeRequest();
    }


    /**
     * Applies a successful purchase to the app. The response must carry a product id that is also
     * in the room's current product list; otherwise nothing changes, not even the fortune.
     */
    protected void onProductBuySuccess(ProductBuy productBuy, String roomId, ProductListItem.ProductItem productItem, int selfHashCode) {

        if (productBuy == null || productBuy.getData() == null || TextUtils.isEmpty(productBuy.getData().getProduct_id())) {
            return;
        }

        // The item from the room list decides whether a chat message is sent, while the passed-in
        // item goes into the success event.
        ProductListItem.ProductItem updateProductItem = getView().getLiveData().getProductListItem().getNorProByID(productBuy.getData().getProduct_id());
        if (updateProductItem == null) {
            return;
        }

        // Fortune and rich level are stored before any event is dispatched.
        SimpleUser.setFortune2(productBuy.getData().getFortune());
        SimpleUser.setSFortune(productBuy.getData().getRichLevel());
        // Events go out in a fixed order: success entity, interaction, optional chat message,
        // optional thumbs message, then the gift message.
        NotifyDispatcher.dispatch(new BuyProductSuccessEntity(productBuy.getData(), productItem, selfHashCode, new int[2]));

        NotifyDispatcher.dispatch(new InteractionEvent());

        // A chat message is sent when the item is flagged in-chat with 1 or the response eflag is
        // a special combo.
        if (updateProductItem.getIsInChat() == 1 || PbRoomMsgUtil.isEflagSpecialCombo(productBuy.getData().getEflag())) {
            NotifyDispatcher.dispatch(PbRoomMsgUtil.createBuyPbMessage(productBuy, roomId, updateProductItem));
        }
        // A thumbs message is sent only for a positive star_thumbs count; zero or less sends none.
        if (productBuy != null && productBuy.getData() != null && productBuy.getData().getStar_thumbs() > 0) {
            NotifyDispatcher.dispatch(PbRoomMsgUtil.createPbThumbs(productBuy, roomId));
        }
        NotifyDispatcher.dispatch(PbRoomMsgUtil.createPbGift(productBuy, roomId));
        String xtext = productBuy.getData().getXtext();
        // A null or empty xtext shows no toast.
        if (xtext != null && !xtext.isEmpty()) {
            Toaster.showNormalTip2(xtext);
        }
        // Pay tracking runs last, with the user id and the response's trade number and total fee.
        ADTrackingUtil.trackPay(SimpleUser.getUserId3(), productBuy.getData().getTrade_no(), productBuy.getData().getTotal_fee());
    }

    /**
     * Returns 1 when the live profile's push type is 5, else 0; a missing view, live data or
     * profile also gives 0.
     */
    private int getPubType() {

        if (getView() != null && getView().getLiveData() != null && getView().getLiveData().getProfile() != null
                && getView().getLiveData().getProfile().getLivePushType() == 5) {
            return 1;
        }
        return 0;
    }


    /**
     * Lets a caller of the callback path receive the raw response on success; it is not called on
     * errors.
     */
    public interface BuyProductCallback {
        void onBuySuccess(ProductBuy productBuy);
    }


}
