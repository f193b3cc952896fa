package pelrovel.talvetra.com.game.bean.product;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

/**
 * data is the ProductListItem from com.talvetra.pelrovel.api.beans, not the class of the same name in
 * this package.
 */
public class ProductList extends BaseApiBean {

    private com.talvetra.pelrovel.api.beans.ProductListItem data;

    public com.talvetra.pelrovel.api.beans.ProductListItem getData() {
        return data;
    }

    public void setData(com.talvetra.pelrovel.api.beans.ProductListItem data) {
        this.data = data;
    }

}
