/*
 * Event carrying a product string, reachable both through the public field and through the getter
 * and setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ProductEvent extends BaseEvent{

    public ProductEvent(String product){
        this.product = product;
    }

    public String product;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
