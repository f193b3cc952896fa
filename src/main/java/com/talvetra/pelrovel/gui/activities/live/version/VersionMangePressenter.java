/*
 * Keeps the live room's product lists and room profile in step with IM server pushes, and tells
 * the view when they change. init builds the event subscribers once. attachView registers them and
 * detachView unregisters them, so events are handled only between those two calls. Every handler
 * first checks that the room profile's update_from_im_server flag is 1. It then changes the
 * ProductListItem or RoomProfile.DataEntity held in the activity's LiveData, which it reads afresh
 * on each access, and sends a numeric message code to the view. Product upserts also prefetch
 * images and videos of the cached products.
 */
package com.talvetra.pelrovel.gui.activities.live.version;

import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.VideoResourceLoader;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListRemove;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListUpdateDefaultProduct;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdateLinkMode;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdatePUrl;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter bound to an IVersionMangeView; all state it changes lives in the activity's LiveData,
 * not in the presenter itself.
 */
public class VersionMangePressenter extends MvpBasePresenter<IVersionMangeView> {
    /**
     * Subscribers are kept as fields so the same instances can be registered in attachView and
     * unregistered in detachView.
     */
    private PbIMSubscriber<PbProductListRemove> mPbProductListRemoveIMSubscriber;
    private PbIMSubscriber<PbProductListUpdate> mPbProductListUpdateIMSubscriber;
    private PbIMSubscriber<PbProductListUpdateDefaultProduct> mPbProductListUpdateDftProductIMSubscriber;
    private PbIMSubscriber<PbRoomProfileUpdateLinkMode> mPbRoomProfileUpdateLinkModeIMSubscriber;
    private PbIMSubscriber<PbRoomProfileUpdate> mPbRoomProfileUpdateIMSubscriber;
    private PbIMSubscriber<PbRoomProfileUpdatePUrl> mPbRoomProfileUpdatePUrlIMSubscriber;

    /**
     * Source of LiveData for every getter below; each getter returns null when this is null, so
     * handlers quietly do nothing.
     */
    private ILiveActivity mActivity;

    /**
     * Subscribers are only built here; none is registered until attachView runs.
     */
    public VersionMangePressenter(ILiveActivity iLiveActivity) {
        mActivity = iLiveActivity;
        init();
    }

    /**
     * Creates the subscriber objects; each anonymous handler reads the shared LiveData through the
     * private getters at call time.
     */
    private void init() {

        mPbProductListRemoveIMSubscriber = new PbIMSubscriber<PbProductListRemove>() {

            @Override
            public void onEventMainThread(PbProductListRemove itemInfo) {
                // When the room profile is missing or its flag is not 1, the push is dropped
                // without any change.
                if (!isUpdateFromImServer()) {
                    return;
                }
                if (getView() != null) {
                    // A null product list or an empty product id in the message leaves everything
                    // untouched.
                    if (getProductListItem() != null && !TextUtils.isEmpty(itemInfo.getMessage().getProductId())) {

                        // A removal that names the current default product is ignored, so the
                        // default id always still points at a listed product after a remove.
                        if (itemInfo.getMessage().getProductId().equals(getProductListItem().getDefault_product())) {
                            // the default product is never removed
                        } else {
                            // Only the branch whose list type matches and whose list is non-null
                            // runs; if that list is null, nothing changes and no 106 is sent.
                            if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.products && getProductListItem().getProducts() != null) {
                                List<ProductItem> tempItems = getProductListItem().getProducts();
                                tempItems = removeProductItems(tempItems, itemInfo.getMessage());
                                // The list is set back after removal, which keeps the stored
                                // reference equal to what removeProductItems returned.
                                getProductListItem().setProducts(tempItems);
                                getView().sentMessage(106);
                            } else if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.hidden_products && getProductListItem().getHidden_products() != null) {
                                List<ProductItem> tempItems = getProductListItem().getHidden_products();
                                tempItems = removeProductItems(tempItems, itemInfo.getMessage());
                                getProductListItem().setHidden_products(tempItems);
                                getView().sentMessage(106);
                            } else if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.private_products && getProductListItem().getPrivate_products() != null) {
                                List<ProductItem> tempItems = getProductListItem().getPrivate_products();
                                tempItems = removeProductItems(tempItems, itemInfo.getMessage());
                                getProductListItem().setPrivate_products(tempItems);
                                getView().sentMessage(106);
                            } else if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.lianmai_products && getProductListItem().getLianmai_products() != null) {
                                List<ProductItem> tempItems = getProductListItem().getLianmai_products();
                                tempItems = removeProductItems(tempItems, itemInfo.getMessage());
                                getProductListItem().setLianmai_products(tempItems);
                                getView().sentMessage(106);
                            }
                        }

                    }
                }
            }
        };

        // Inserts or updates one product in the list named by the message's list type, prefetches
        // media for the cached lists, then sends 106.
        mPbProductListUpdateIMSubscriber = new PbIMSubscriber<PbProductListUpdate>() {
            @Override
            public void onEventMainThread(PbProductListUpdate itemInfo) {
                if (!isUpdateFromImServer()) {
                    return;
                }
                if (getProductListItem() != null) {
                    if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.products) {
                        // updateProductItems builds a new list when this one is null, so the
                        // setter below is what stores it in that case.
                        List<ProductItem> tempItems = getProductListItem().getProducts();
                        tempItems = updateProductItems(tempItems, itemInfo.getMessage());
                        getProductListItem().setProducts(tempItems);
                    } else if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.hidden_products) {
                        List<ProductItem> tempItems = getProductListItem().getHidden_products();
                        tempItems = updateProductItems(tempItems, itemInfo.getMessage());
                        getProductListItem().setHidden_products(tempItems);
                    } else if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.private_products) {
                        List<ProductItem> tempItems = getProductListItem().getPrivate_products();
                        tempItems = updateProductItems(tempItems, itemInfo.getMessage());
                        getProductListItem().setPrivate_products(tempItems);
                    } else if (itemInfo.getMessage().getProductListType() == DownProtos.Pay.ProductListType.lianmai_products) {
                        List<ProductItem> tempItems = getProductListItem().getLianmai_products();
                        tempItems = updateProductItems(tempItems, itemInfo.getMessage());
                        getProductListItem().setLianmai_products(tempItems);
                    }
                    // Prefetch walks every item in the products, hidden and private lists, not
                    // just the changed one; the lianmai list is not walked.
                    if (getProductListItem().getProducts() != null) {
                        for (ProductItem productItem : getProductListItem().getProducts()) {
                            localCacheData(productItem);
                        }
                    }
                    if (getProductListItem().getHidden_products() != null) {
                        for (ProductItem productItem : getProductListItem().getHidden_products()) {
                            localCacheData(productItem);
                        }
                    }
                    if (getProductListItem().getPrivate_products() != null) {
                        for (ProductItem productItem : getProductListItem().getPrivate_products()) {
                            localCacheData(productItem);
                        }
                    }
                    // 106 is sent after any list-type branch, including when no branch matched.
                    getView().sentMessage(106);
                }

            }
        };

        // Changes the default product id, but only to an id present in the products list.
        mPbProductListUpdateDftProductIMSubscriber = new PbIMSubscriber<PbProductListUpdateDefaultProduct>() {
            @Override
            public void onEventMainThread(PbProductListUpdateDefaultProduct bean) {
                if (!isUpdateFromImServer()) {
                    return;
                }

                if (bean != null && bean != null && bean.getMessage() != null) {
                    // Example: a push naming "p1" sets the default only if some item in products
                    // has product_id "p1"; otherwise nothing is set and no 106 is sent.
                    if (getProductListItem() != null && getProductListItem().getProducts() != null) {
                        // The loop stops at the first match, so 106 is sent at most once per push.
                        for (int i = 0; i < getProductListItem().getProducts().size(); i++) {
                            ProductItem productItem = getProductListItem().getProducts().get(i);
                            if (bean.getMessage().getProductId().equals(productItem.getProduct_id())) {
                                getProductListItem().setDefault_product(bean.getMessage().getProductId());
                                getView().sentMessage(106);
                                break;
                            }
                        }
                    }


                }
            }
        };

        // Copies fields from a room profile push into the cached profile, then sends 102.
        mPbRoomProfileUpdateIMSubscriber = new PbIMSubscriber<PbRoomProfileUpdate>() {
            @Override
            public void onEventMainThread(PbRoomProfileUpdate pbRoomProfileUpdateLinkModeInfo) {
                if (!isUpdateFromImServer()) {
                    return;
                }
                // A null push, a null payload or no cached profile ends the handler with no
                // message.
                if (pbRoomProfileUpdateLinkModeInfo != null && pbRoomProfileUpdateLinkModeInfo != null && pbRoomProfileUpdateLinkModeInfo.getMessage() != null && getRoomProfile() != null) {

                    // Each field is copied only when the push carries it (has...), so fields
                    // missing from the push keep their cached values.
                    if (pbRoomProfileUpdateLinkModeInfo.getMessage().hasBreaktip()) {
                        getRoomProfile().setBreaktip(pbRoomProfileUpdateLinkModeInfo.getMessage().getBreaktip());
                    }

                    if (pbRoomProfileUpdateLinkModeInfo.getMessage().hasLivePushType()) {
                        getRoomProfile().setLivePushType(pbRoomProfileUpdateLinkModeInfo.getMessage().getLivePushType());
                    }
                    // 152 is sent only when the pushed master live value differs from the cached
                    // one, and it is sent before the cache is overwritten.
                    if (pbRoomProfileUpdateLinkModeInfo.getMessage().hasMasterLive()) {
                        if (pbRoomProfileUpdateLinkModeInfo.getMessage().getMasterLive() != getRoomProfile().getMaster_live()) {
                            getView().sentMessage(152);
                        }
                        getRoomProfile().setMaster_live(pbRoomProfileUpdateLinkModeInfo.getMessage().getMasterLive());
                    }
                    if (pbRoomProfileUpdateLinkModeInfo.getMessage().hasLive()) {
                        getRoomProfile().setLive(pbRoomProfileUpdateLinkModeInfo.getMessage().getLive());
                    }
                    if (pbRoomProfileUpdateLinkModeInfo.getMessage().hasPushMode()) {
                        getRoomProfile().setMaster_push_mode(pbRoomProfileUpdateLinkModeInfo.getMessage().getPushMode());
                    }
                    // 102 goes out once all present fields are applied, even when the push carried
                    // none of them.
                    getView().sentMessage(102);
                } else {
                    return;
                }
            }
        };

        // Reacts to a URL-change push by asking the view to reload profile URLs; the push's
        // content itself is not read beyond the null check.
        mPbRoomProfileUpdatePUrlIMSubscriber = new PbIMSubscriber<PbRoomProfileUpdatePUrl>() {

            @Override
            public void onEventMainThread(PbRoomProfileUpdatePUrl pbRoomProfileUpdatePUrlInfo) {
                if (!isUpdateFromImServer()) {
                    return;
                }
                // Without an attached view there is nothing to ask, so the push is dropped.
                if (getView() == null) {
                    return;
                }

                if (pbRoomProfileUpdatePUrlInfo != null && pbRoomProfileUpdatePUrlInfo != null && pbRoomProfileUpdatePUrlInfo.getMessage() != null && getRoomProfile() != null) {
                    // No reload when the current user is the selected star of this room.
                    if (mActivity != null && SimpleUser.getCurrentUserId().equals(mActivity.getLiveData().getSelectedStarId())) {

                        return;
                    } else {
                        // No reload while the publish view is actively publishing.
                        PublishView view = PublishManager.getInstance().getPublishView();
                        if (view != null && view.isPublishing()) {
                            return;
                        }
                        getView().doProfileUrls();
                    }
                } else {
                    return;
                }
            }
        };
    }


    /**
     * Starts caching a product's media: the image and card image through CacheImageHelper, and up
     * to three videos, each with its md5 and its own VideoResourceLoader.
     */
    private void localCacheData(ProductListItem.ProductItem items) {
        // Empty or null URLs are skipped, so Uri.parse only sees non-empty strings.
        if (!TextUtils.isEmpty(items.getImage())) {
            CacheImageHelper.preFetchImage2(Uri.parse(items.getImage()));
        }
        if (!TextUtils.isEmpty(items.getCardImage())) {
            CacheImageHelper.preFetchImage2(Uri.parse(items.getCardImage()));
        }
        if (!TextUtils.isEmpty(items.getVideoUrl())) {
            VideoResourceLoader vl = new VideoResourceLoader();
            vl.cacheVideoWithMd5(items.getVideoUrl(), items.getVideoMd5());
        }
        // The down and up video entries are optional objects; both the object and its link must be
        // present before caching.
        if (items.getVideoUrlDown() != null && !TextUtils.isEmpty(items.getVideoUrlDown().getLink())) {
            VideoResourceLoader vl = new VideoResourceLoader();
            vl.cacheVideoWithMd5(items.getVideoUrlDown().getLink(), items.getVideoUrlDown().getMd5());
        }
        if (items.getVideoUrlUp() != null && !TextUtils.isEmpty(items.getVideoUrlUp().getLink())) {
            VideoResourceLoader vl = new VideoResourceLoader();
            vl.cacheVideoWithMd5(items.getVideoUrlUp().getLink(), items.getVideoUrlUp().getMd5());
        }

    }

    /**
     * Calls the base detach first, then unregisters each subscriber so no handler runs after the
     * view is gone.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mPbProductListRemoveIMSubscriber.unregister();

        mPbProductListUpdateIMSubscriber.unregister();

        mPbProductListUpdateDftProductIMSubscriber.unregister();

        mPbRoomProfileUpdateIMSubscriber.unregister();

        mPbRoomProfileUpdatePUrlIMSubscriber.unregister();

    }

    /**
     * Calls the base attach first, then registers the subscribers so handlers can find the view
     * when events arrive.
     */
    @Override
    public void attachView(IVersionMangeView view) {
        super.attachView(view);
        mPbProductListRemoveIMSubscriber.register();

        mPbProductListUpdateIMSubscriber.register();

        mPbProductListUpdateDftProductIMSubscriber.register();

        mPbRoomProfileUpdateIMSubscriber.register();

        mPbRoomProfileUpdatePUrlIMSubscriber.register();

    }

    /**
     * Returns the activity's LiveData, or null when no activity was supplied.
     */
    private LiveData getDate() {
        if (mActivity == null) {
            return null;
        }
        return mActivity.getLiveData();
    }

    /**
     * Read afresh on each call, so a profile replaced in LiveData is picked up by the next event.
     */
    private RoomProfile.DataEntity getRoomProfile() {
        if (getDate() == null) {
            return null;
        }
        return getDate().getProfile();
    }


    /**
     * Read afresh on each call; handlers call it repeatedly, so they always see whatever LiveData
     * currently holds.
     */
    private ProductListItem getProductListItem() {
        if (getDate() == null) {
            return null;
        }
        return getDate().getProductListItem();
    }

    /**
     * Overwrites the item's fields in place from the push and returns the same object; a null item
     * or push is returned unchanged.
     */
    private ProductListItem.ProductItem updateProductItem(ProductListItem.ProductItem productItem, DownProtos.Pay.ProductList_Update bean) {
        if (productItem == null || bean == null) {
            return productItem;
        }

        productItem.setProduct_id(bean.getProductId());
        productItem.setName(bean.getName());
        productItem.setImage(bean.getImage());
        productItem.setPrice(bean.getPrice());
        productItem.setPricelvl(bean.getPricelvl());
        productItem.setBuyinterval(bean.getBuyinterval());
        productItem.setDescs(bean.getDescs());
        productItem.setRocket(bean.getRocket());
        productItem.setNewEffect(bean.getNewEffect());
        productItem.setIsInChat(bean.getIsInChat());
        productItem.setProductType(bean.getProductType());
        productItem.setCompurl(bean.getCompurl());
        productItem.setShowType(bean.getShowType());
        productItem.setDuration(bean.getDuration());
        productItem.setCardImage(bean.getCardImage());
        productItem.setSoundResourceName(bean.getSoundResourceName());
        productItem.setShowCardAnimation(bean.getShowCardAnimation());
        productItem.setStock(bean.getStock());
        // When the push does not carry the multi-buy flag, the item is marked multi-buy (true)
        // instead of keeping its old value.
        productItem.setMultiBuy(bean.hasIsMultiBuy() ? bean.getIsMultiBuy() : true);
        productItem.setClassify(bean.getClassify());
        // The existing tag object is reused if there is one; otherwise a new one is made and
        // attached below.
        ProductListItem.ProductItem.TagEntity tagEntity = productItem.getTag();
        if (tagEntity == null) {
            tagEntity = new ProductListItem.ProductItem.TagEntity();
        }
        tagEntity.setBg_color(bean.getTag().getBgColor());
        tagEntity.setFg_color(bean.getTag().getFgColor());
        tagEntity.setText(bean.getTag().getText());
        productItem.setTag(tagEntity);
        productItem.setEndTime(bean.getEndTime());
        productItem.setVideoUrl(bean.getVideoUrl());
        productItem.setVideoEffect(bean.getVideoEffect());
        productItem.setAction(bean.getAction());
        productItem.setIsLeftScreen(bean.getIsLeftScreen());

        return productItem;
    }

    /**
     * Upserts by product id: an existing item is updated in place, otherwise a new item is built
     * and placed at the pushed index.
     */
    private List<ProductListItem.ProductItem> updateProductItems(List<ProductItem> productItems, DownProtos.Pay.ProductList_Update bean) {
        // A null list becomes a new empty list, so the caller must store the returned list.
        if (productItems == null) {
            productItems = new ArrayList<>();
        }
        // Searches from the end and updates only the first match found, returning at once.
        for (int i = productItems.size() - 1; i >= 0; i--) {
            ProductListItem.ProductItem productItem = productItems.get(i);
            if (bean.getProductId().equals(productItem.getProduct_id())) {
                productItem = updateProductItem(productItem, bean);
                return productItems;
            }
        }
        int index = bean.getIndex();
        ProductListItem.ProductItem productItem = new ProductListItem.ProductItem();
        productItem = updateProductItem(productItem, bean);
        // Example: with 3 items, index 5 appends at position 3, while index 1 inserts at position
        // 1 and shifts the later items along.
        if (index >= productItems.size()) {
            productItems.add(productItem);
        } else {
            productItems.add(index, productItem);
        }
        return productItems;
    }

    /**
     * Removes every item whose id matches and records each removed item via addRemove; a null list
     * is returned as null.
     */
    private List<ProductItem> removeProductItems(List<ProductItem> productItems, DownProtos.Pay.ProductList_Remove bean) {
        if (productItems == null) {
            return productItems;
        }
        // Walking backward keeps earlier indices valid after a removal. Example: [a, b, a]
        // removing a drops index 2, keeps b, drops index 0, giving [b] with two addRemove calls.
        for (int i = productItems.size() - 1; i >= 0; i--) {
            ProductListItem.ProductItem productItem = productItems.get(i);
            if (bean.getProductId().equals(productItem.getProduct_id())) {
                productItems.remove(i);
                if (getProductListItem() != null) {
                    getProductListItem().addRemove(productItem);
                }
            }
        }
        return productItems;

    }

    /**
     * True only when the cached profile exists and its update_from_im_server value is exactly 1;
     * any other value or a missing profile yields false.
     */
    private boolean isUpdateFromImServer() {
        boolean result = false;
        if (getRoomProfile() != null) {
            result = getRoomProfile().getUpdate_from_im_server() == 1 ? true : false;
        }
        return result;
    }

}
