/*
 * Host-implemented handler that answers a business request; parameters come first, then
 * businessId.
 */
package com.talvetra.pelrovel.livesdk.facade;

public interface PelrovelBusinessCallback {

    String handleBusinessRequest(String requestParams, String businessId);

}
