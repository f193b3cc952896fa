/*
 * Builds the request for the full product list at PRODUCT_LIST_ALL_PATH, typed to
 * ProductListAllData, and sends the caller's iVersion as a decimal string, so 42 goes out as "42".
 */
package pelrovel.talvetra.com.game.api;

import com.talvetra.pelrovel.api.BaseApiRequeset;

import pelrovel.talvetra.com.game.bean.product.ProductListAllData;

/**
 * 礼物列表
 */
public class AidProductListAllDataRequest extends BaseApiRequeset<ProductListAllData> {


    public static final String PRODUCT_LIST_ALL_PATH="/room/sale/productListsAll";

    public AidProductListAllDataRequest(long iVersion) {
        super(PRODUCT_LIST_ALL_PATH);
        mNeedStringRespons = true;
        mParams.put("iVersion", iVersion + "");
    }
}
