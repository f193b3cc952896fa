/*
 * Holds the response of the full product list request as one ProductAllData, which carries a
 * version number, an increment flag and a list of ProductItem from the api beans package. Its
 * getters and setters only store and return the fields, and no method here compares versions or
 * merges lists.
 */
package pelrovel.talvetra.com.game.bean.product;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

import java.util.List;

public class ProductListAllData extends BaseApiBean {

    private ProductAllData data;

    public ProductAllData getData() {
        return data;
    }

    public void setData(ProductAllData data) {
        this.data = data;
    }

    /**
     * products holds the nested ProductItem of com.talvetra.pelrovel.api.beans.ProductListItem, not
     * that of the ProductListItem in this package.
     */
    public static class ProductAllData{
        long iVersion;//版本号
        boolean increment;//true:本增量  false 要全量更新表
        List<com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem> products;

        /**
         * A fresh instance has iVersion 0, increment false and products null until its setters
         * run.
         */
        public ProductAllData() {
        }

        public long getiVersion() {
            return iVersion;
        }

        public void setiVersion(long iVersion) {
            this.iVersion = iVersion;
        }

        public boolean isIncrement() {
            return increment;
        }

        public void setIncrement(boolean increment) {
            this.increment = increment;
        }

        public List<com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem> getProducts() {
            return products;
        }

        public void setProducts(List<com.talvetra.pelrovel.api.beans.ProductListItem.ProductItem> products) {
            this.products = products;
        }
    }

}
