package com.cmcm.sdk.weixinpay;

/**
 * The game's pay callback: status is one of WechatPay's PAY_ codes; on success msg is the product id
 * and oid the order id.
 */
public interface IPayCallBack {
    void onPayCallBack(int status, String msg, String oid);
}
