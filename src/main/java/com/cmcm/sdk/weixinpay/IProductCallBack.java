package com.cmcm.sdk.weixinpay;

/**
 * The game's product list callback: PRODUCT_SUCESSED with the server's list as JSON, or
 * PRODUCT_LIST_FAILED.
 */
public interface IProductCallBack {
    void onProductCallBack(int status, String result);
}
