package pelrovel.talvetra.com.game.bean.product;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

import java.util.List;

/**
 * Items are the ProductItem of com.talvetra.pelrovel.api.beans.ProductListItem, not the nested
 * ProductItem declared in this package.
 */
public class ProductListAll extends BaseApiBean{

    private List<com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem> data;

    public List<com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem> getData() {
        return data;
    }

    public void setData(List<com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem> data) {
        this.data = data;
    }
}
