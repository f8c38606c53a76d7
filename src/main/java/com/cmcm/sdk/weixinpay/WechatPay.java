/*
 * Drives a WeChat in-app payment from creating the server order to confirming it with the server,
 * and rechecks orders that were never confirmed. init must run first, because it builds the WeChat
 * API client, the SharedPreferences store, a background HandlerThread that runs every network
 * request, and the ResponseHandler that receives their results by message code. Order JSON then
 * goes to requestWeixinPay, which saves the order id and opens WeChat. WeChat's answer comes back
 * through onResp, which starts payOrderServerVerify. Its reply reaches verifyResult, which reports
 * the status through IPayCallBack. Order ids are kept as a "*"-separated string, newest first, so
 * a pending order can be checked again after a restart or when the network comes back.
 */
package com.cmcm.sdk.weixinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPay {
    /**
     * Name of the SharedPreferences file that holds the pending order ids; init opens it in
     * private mode.
     */
    public final static String SP_NAME = "save_wx ";
    /**
     * Key under which the "*"-separated list of pending order ids is stored, for example "b*a*"
     * when "b" was saved after "a".
     */
    public final static String WX_OID = "save_wx_oid ";
    private static WechatPay mInstance;
    public static final String DIMOND_50 = "1";
    public static final String DIMOND_UNLIMIT = "2";
    private IWXAPI mWxApi;
    private IPayCallBack mPayCallBack;
    private IProductCallBack mProductCallBack;
    /**
     * Created in init with the no-argument Handler constructor, so it is bound to the Looper of
     * the thread that called init, and every callback runs on that thread.
     */
    private Handler mResponseHandler;
    /**
     * Posts request runnables to mThread, so the HTTP calls run off the caller's thread, one at a
     * time in posting order.
     */
    private Handler mBackgroundHandler;

    /**
     * Success codes passed to onPayCallBack: 100 for a payment verified right after WeChat
     * returns, 101 when verifyResult runs with isFromRecoveryPay true.
     */
    public static final int PAY_SUCESSED = 100;
    public static final int PAY_SUCESSED_RECOVERY = 101;
    public static final int PRODUCT_SUCESSED = 500;

    /**
     * Failure codes sent to the pay callback; 505 is the failure code sent to the product-list
     * callback.
     */
    public static final int PAY_FAILED = 200;
    public static final int PAY_FAILED_NETERROR = 201;
    public static final int PAY_FAILED_DATAERROR = 202;
    public static final int PAY_FAILED_WECHAT_NOTSUPPORT = 203;
    public static final int PAY_FAILED_WECHAT_CANCEL = 204;
    public static final int PAY_FAILED_WECHAT_ONEPAYING = 205;
    public static final int PAY_FAILED_WECHAT_FAILED = 206;
    public static final int PAY_FAILED_NO_ORDERID = 207;
    public static final int PRODUCT_LIST_FAILED = 505;

    public static final int PAY_FAILED_OTHER = 404;
    private HandlerThread mThread;
    private Context mContext;
    private SharedPreferences mSp;

    /**
     * Device id and brand are joined and sent as userId in the order request; they stay "0" and ""
     * until init runs.
     */
    public String mDeviceId = "0";
    public String mBranch = "";

    /**
     * 构造方法
     */
    private WechatPay() {
    }

    /**
     * 单例获取SDK对象
     *
     * @return
     */
    public static WechatPay getInstance() {
        // Creates the instance lazily on the first call and returns the same object afterwards.
        if (mInstance == null) {
            mInstance = new WechatPay();
        }
        return mInstance;
    }

    /**
     * Falls back from the ro.product.brand property to Build.MODEL, then to "unknow"; for example,
     * an empty brand with model "X1" gives "X1".
     */
    public static String getBranch() {
        String branch = SystemProperties.get("ro.product.brand");
        if (TextUtils.isEmpty(branch)) {
            branch = Build.MODEL;
        }
        if (TextUtils.isEmpty(branch)) {
            branch = "unknow";
        }
        return branch;
    }

    public static String getAndroidID(Context context)     {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 初始化接口
     * 开发者调用此接口进行初始化
     *
     * @param issupportlog  是否支持LOG开关
     * @param context       当前activity对象
     * @param paycallback   支付回调接口对象
     * @param productback   产品列表回调接口对象
     */
    public void init(boolean issupportlog, Context context, IPayCallBack paycallback, IProductCallBack productback) {
        IpUtil.isLog = issupportlog;
        mPayCallBack = paycallback;
        mProductCallBack = productback;
        mContext = context;
        // The client is created and registered under the same app id string, and isWXAppInstalled,
        // isPaySupported, requestWeixinPay and onResp all use it.
        mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        mWxApi.registerApp("YOUR_WX_APP_ID");
        mDeviceId = getAndroidID(mContext);
        mBranch = getBranch();
        mSp = mContext.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);

        // Starts the background looper thread; mBackgroundHandler can only be built after start(),
        // because getLooper() needs the running thread.
        mThread = new HandlerThread("midas_thread");
        mThread.start();
        mBackgroundHandler = new Handler(mThread.getLooper());
        mResponseHandler = new ResponseHandler();

        //添加网络监听，当网络恢复后启动补单接口
        if (mNetReceiver == null) {
            IpUtil.showLog("注册网络监听!");
            mNetReceiver = new MyBroadcastReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetReceiver, mFilter);
        }

        mIsInited = true;
    }

    /**
     * 发送购买商品请求
     *
     * @param proId 商品ID
     */
    public void requestPay(final String proId) {
        //检测是否安装了微信App并且支持微信支付
        if (isWXAppInstalled() && isPaySupported()) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The data parameter is URL-encoded JSON that carries the product id, the
                        // device IP and userId, which is the device id followed by the brand.
                        String data = "cosMethod=300021&data="
                                + URLEncoder.encode("{wxNewOrderGet:{productId:\"" + proId +
                                        "\",ip:\"" + IpUtil.getIpAdress(mContext) + "\",userId:\"" + mDeviceId + mBranch + "\"}}",
                                "UTF-8") +
                                "&appId=1002" +
                                "&cv=456874&os=1&sv=1.0" +
                                "&sign=";
                        HttpGetUtil.httpGetRequestGetOrdid(proId, data, mResponseHandler);
                    } catch (UnsupportedEncodingException e) {
                        sendPayCallBack(PAY_FAILED_OTHER, "UnsupportedEncodingException", "");
                        IpUtil.reportWeixinSdkApp((byte)9, proId, "01");
                    }
                }
            });
        } else {
            sendPayCallBack(PAY_FAILED_WECHAT_NOTSUPPORT, "wechat_notsupport", "");
            IpUtil.reportWeixinSdkApp((byte)1, proId, "100");
        }
    }

    /**
     * 补单申请
     * 根据OrderId进行补单申请
     */
    public void payOrderServerRepair() {
        // Only the newest saved id is rechecked; older ids stay stored until verifyResult or
        // sendAddProductsuccess removes them.
        final String oid = getOrderId();
        //如果不存在此次订单则不需要补充申请了
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = "cosMethod=300018&data="
                            + URLEncoder.encode("{weiXinCheck:{reqcode:1,oid:\"" + oid + "\"}}",
                            "UTF-8") +
                            "&appId=1002" +
                            "&cv=456874&os=1&sv=1.0" +
                            "&sign=";
                    HttpGetUtil.httpGetRequestRepairOrdid(oid, data, mResponseHandler);
                } catch (UnsupportedEncodingException e) {
                    IpUtil.reportWeixinSdkApp((byte)9, "", "04");
                }
            }
        });
    }

    /**
     * 产品列表请求
     */
    public void requestProductList() {
        // The reply comes back through ResponseHandler, which passes message 14 to
        // productListResult and turns message 141 into PRODUCT_LIST_FAILED.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = "cosMethod=300020&data="
                            + URLEncoder.encode("{proId:\"\"}",
                            "UTF-8") +
                            "&appId=10002" +
                            "&cv=456874&os=1&sv=1.0" +
                            "&sign=";
                    HttpGetUtil.httpGetRequestProductList(data, mResponseHandler);
                } catch (UnsupportedEncodingException e) {
                    sendProductCallBack(PRODUCT_LIST_FAILED, "UnsupportedEncodingException");
                    IpUtil.reportWeixinSdkApp((byte)9, "", "02");
                }
            }
        });
    }

    /**
     * 微信支付逻辑
     *
     * @param json 服务器下单返回的数据
     */
    public void requestWeixinPay(String json) {
        // Runs on ResponseHandler's thread; an empty reply, a reply without "oid" and a reply that
        // is not JSON all end in PAY_FAILED.
        IpUtil.showLog("requestWeixinPay json = " + json);
        try {
            if (TextUtils.isEmpty(json)) {
                IpUtil.reportWeixinSdkApp((byte)1, "", "106");
                sendPayCallBack(PAY_FAILED, "服务器下单失败!", "");
                return;
            }
            JSONObject orderInfo = new JSONObject(json);
            String oid = orderInfo.optString("oid");
            if (TextUtils.isEmpty(oid)) {
                IpUtil.reportWeixinSdkApp((byte)1, "", "107");
                sendPayCallBack(PAY_FAILED, "服务器下单失败!", "");
                return;
            }
            IpUtil.reportWeixinSdkApp((byte)1, oid, "108");
            //每次调用微信支付前对订单存储（防止异常重启）
            saveOrderId(oid);
            // optString gives "" for a missing key, so a reply that lacks some of these fields
            // still reaches sendReq with empty values.
            PayReq req = new PayReq();
            req.appId = orderInfo.optString("appid");
            req.partnerId = orderInfo.optString("partnerid");
            req.prepayId = orderInfo.optString("prepayid");
            req.nonceStr = orderInfo.optString("noncestr");
            req.timeStamp = orderInfo.optString("timestamp");
            req.packageValue = orderInfo.optString("package");
            req.sign = orderInfo.optString("sign");
            IpUtil.showLog(req.appId + "----" + req.partnerId + "----" + req.prepayId + "----" + req.nonceStr + "----" + req.timeStamp + "----" +  req.packageValue + "----"+req.sign);
            mWxApi.sendReq(req);
        } catch (JSONException e) {
            IpUtil.reportWeixinSdkApp((byte)1, "", "JSONException");
            sendPayCallBack(PAY_FAILED, "服务器下单失败!", "");
            e.printStackTrace();
        }
    }

    /**
     * Removes the delivered order from the pending list, so later verification and recovery runs
     * no longer pick it up.
     */
    public void sendAddProductsuccess(String oid) {
        System.out.println("sendAddProductsuccess " + oid);
        removePayFinishedOrderId(oid);
        IpUtil.reportWeixinSdkApp((byte)6, oid, "0-0");
    }

    /**
     * 内部支付回调
     *
     * @param statuscode 状态码
     * @param msg        错误信息
     * @param oid
     */
    public void sendPayCallBack(int statuscode, String msg, String oid) {
        // The status is always printed, but it reaches the app only when a pay callback was
        // registered in init; otherwise it is dropped.
        System.out.println("status--------" + statuscode + "msg----" + msg);
        if (mPayCallBack != null) {
            IpUtil.showLog("status = " + statuscode + ", msg=" + msg);
            mPayCallBack.onPayCallBack(statuscode, msg, oid);
        }
    }

    /**
     * 内部列表回调
     *
     * @param statuscode 状态码
     * @param result
     */
    public void sendProductCallBack(int statuscode, String result) {
        if (mProductCallBack != null) {
            mProductCallBack.onProductCallBack(statuscode, result);
        }
    }

    public Context getmContext() {
        return this.mContext;
    }

    /**
     * Dispatches on msg.what: 11 order JSON, 12 verification reply, 13 recovery verification
     * reply, 14 product list, 2 and 3 pay failures, 141 product-list failure. Code 21 and any
     * other code are ignored.
     */
    private class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("ResponseHandler----" + msg.what);
            if (msg.what == 11) {
                requestWeixinPay((String)msg.obj);
            } else if (msg.what == 12) {
                IpUtil.showLog("handleMessage data  = " + msg.obj);
                verifyResult((String)msg.obj, false);
            } else if (msg.what == 13) {
                verifyResult((String)msg.obj, true);
            } else if (msg.what == 14) {
                productListResult((String)msg.obj);
            } else if (msg.what == 2) {
                sendPayCallBack(PAY_FAILED_DATAERROR, "", "");
            } else if (msg.what == 3) {
                sendPayCallBack(PAY_FAILED_NETERROR, "", "");
            } else if (msg.what == 21) {
            } else if (msg.what == 141) {
                sendProductCallBack(PRODUCT_LIST_FAILED, "GET PRODUCTLIST_FAILED");
            }
        }
    }

    /**
     * 验证订单返回结果
     *
     * @param result
     */
    public void verifyResult(String result, boolean isFromRecoveryPay) {
        // Three outcomes follow: code 0 with an oid is success, codes 5 and 8 are a server-side
        // problem, and anything else drops the order for good.
        IpUtil.showLog("verifyResult " + result);
        if (TextUtils.isEmpty(result)) {
            sendPayCallBack(PAY_FAILED_NETERROR, "服务器返回数据异常", "");
            return;
        }
        try {
            JSONObject data = new JSONObject(result);
            int code = data.optInt("code");
            String pid = data.optString("productid");
            String oid = data.optString("oid");
            // On success the saved id is left in place, and removal is left to
            // sendAddProductsuccess. With no pay callback, the result is only reported with the
            // suffix "-1".
            if (code == 0 && !TextUtils.isEmpty(oid)) {
                if (mPayCallBack != null) {
                    if (isFromRecoveryPay) {
                        IpUtil.reportWeixinSdkApp((byte)3, oid, code + "-0");
                    } else {
                        IpUtil.reportWeixinSdkApp((byte)4, oid, code + "-0");
                    }
                    IpUtil.showLog((isFromRecoveryPay ? PAY_SUCESSED_RECOVERY : PAY_SUCESSED) + "pid = "+ pid);
                    mPayCallBack.onPayCallBack((isFromRecoveryPay ? PAY_SUCESSED_RECOVERY : PAY_SUCESSED), pid, oid);
                } else {
                    if (isFromRecoveryPay) {
                        IpUtil.reportWeixinSdkApp((byte)3, oid, code + "-1");
                    } else {
                        IpUtil.reportWeixinSdkApp((byte)4, oid, code + "-1");
                    }
                }
                return;
            } else if (code == 5 || code == 8) {
                //补单流程中删除订单记录, 表明订单已核实过
                if (isFromRecoveryPay && !TextUtils.isEmpty(oid)) {
                    removePayFinishedOrderId(oid);
                }
                if (isFromRecoveryPay) {
                    IpUtil.reportWeixinSdkApp((byte)3, oid, code + "");
                } else {
                    IpUtil.reportWeixinSdkApp((byte)4, oid, code + "");
                }
                if (!isFromRecoveryPay) {
                    sendPayCallBack(PAY_FAILED_NETERROR, "服务器返回数据异常", "");
                }
                return;
            }
            //其他情况删除订单记录，不再恢复
            removePayFinishedOrderId(oid);
            if (isFromRecoveryPay) {
                IpUtil.reportWeixinSdkApp((byte)3, oid, code + "");
            } else {
                IpUtil.reportWeixinSdkApp((byte)4, oid, code + "");
            }
            if (!isFromRecoveryPay) {
                sendPayCallBack(PAY_FAILED_OTHER, "服务器返回数据异常", "");
            }
        } catch (JSONException e) {
            // During recovery, failures are only reported and never sent to the pay callback.
            IpUtil.reportWeixinSdkApp(isFromRecoveryPay ? (byte)3 : (byte)4, "", "JSONException");
            IpUtil.showLog("JSONException " + e.getMessage());
            if (!isFromRecoveryPay) {
                sendPayCallBack(PAY_FAILED, "", "");
            }
        }
    }

    /**
     * A non-empty result is passed on as it is, without parsing; when no product callback is
     * registered, the outcome is only reported.
     */
    private void productListResult(String result) {
        if (TextUtils.isEmpty(result)) {
            sendProductCallBack(PRODUCT_LIST_FAILED, "PRODUCT_LIST_FAILED");
        } else {
            if (mProductCallBack != null) {
                IpUtil.reportWeixinSdkApp((byte)5, "", "" + PRODUCT_SUCESSED);
                sendProductCallBack(PRODUCT_SUCESSED, result);
            } else {
                IpUtil.reportWeixinSdkApp((byte)5, "", "" + PRODUCT_LIST_FAILED);
            }
        }
    }

    /**
     * 微信终端SDK返回Resp结果码码
     *
     * @param resp
     */
    public void onResp(BaseResp resp) {
        // Only pay responses are handled by error code. Other response types and unlisted codes
        // fall through to the generic PAY_FAILED_OTHER at the end.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // WeChat's OK alone gives no success callback; success is reported only after
                    // the server check in verifyResult.
                    payOrderServerVerify(true);
                    return;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    IpUtil.reportWeixinSdkApp((byte)2, "", "202");
                    //客户取消支付回调
                    sendPayCallBack(PAY_FAILED_WECHAT_CANCEL, "用户取消", "");
                    return;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // The failure is reported first, and then the WeChat app is brought to the
                    // front for the user.
                    IpUtil.reportWeixinSdkApp((byte)2, "", "203");
                    sendPayCallBack(PAY_FAILED, "微信登陆过期", "");
                    //弹起微信界面
                    mWxApi.openWXApp();
                    return;
                case BaseResp.ErrCode.ERR_COMM:
                    IpUtil.reportWeixinSdkApp((byte)2, "", "201");
                    sendPayCallBack(PAY_FAILED_WECHAT_FAILED, "支付异常,请检查微信或重试!", "");
                    //弹起微信界面
                    mWxApi.openWXApp();
                    return;
                default:
                    break;
            }
        }
        IpUtil.reportWeixinSdkApp((byte)2, "", "204");
        sendPayCallBack(PAY_FAILED_OTHER, "支付失败", "");
    }

    /**
     * 客户端没异常返回验证
     */
    public void payOrderServerVerify(final boolean isOnresp) {
        // Called with true from onResp and with false from the network receiver. The flag only
        // decides whether a missing order id is reported to the server; the 207 callback is sent
        // in both cases.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                //取最近保存的订单向服务器核实
                String oid = getOrderId();
                if (TextUtils.isEmpty(oid)) {
                    if (isOnresp) {
                        IpUtil.reportWeixinSdkApp((byte)2, "", "200");
                    }
                    sendPayCallBack(PAY_FAILED_NO_ORDERID, "VerifyOrder->Order = NULL", "");
                    return;
                }
                try {
                    String data = "cosMethod=300018&data="
                            + URLEncoder.encode("{weiXinCheck:{reqcode:1,oid:\"" + oid + "\"}}",
                            "UTF-8") +
                            "&appId=1002" +
                            "&cv=456874&os=1&sv=1.0" +
                            "&sign=";
                    HttpGetUtil.httpGetRequestCheckOrdid(oid, data, mResponseHandler);
                } catch (UnsupportedEncodingException e) {
                    sendPayCallBack(PAY_FAILED_OTHER, "UnsupportedEncodingException", "");
                    IpUtil.reportWeixinSdkApp((byte)9, "", "03");
                }
            }
        });
    }

    /**
     * Returns "" when the store is not open yet, which happens before init, so the callers see no
     * pending orders.
     */
    private String getSavedOrderIds() {
        String oid = "";
        if (mSp != null) {
            oid = mSp.getString(WX_OID, "");
        }
        IpUtil.showLog("现在ids记录12 = " + oid);
        return oid;
    }

    /**
     * Removes the substring "orderid*", for example "b*a*" with orderid "a" becomes "b*"; an empty
     * orderid changes nothing.
     */
    private void removePayFinishedOrderId(String orderid) {
        String orignalId =  getSavedOrderIds();
        IpUtil.showLog("原有ids记录 = " + orignalId);
        if (orignalId.contains(orderid) && !TextUtils.isEmpty(orderid)) {
            if (mSp != null) {
                String removeId = orignalId.replace(orderid + "*", "");
                IpUtil.showLog("包含记录移除后 = " + removeId);
                SharedPreferences.Editor ed = mSp.edit();
                ed.putString(WX_OID, removeId);
                ed.commit();
            }
        }
    }

    /**
     * The new id goes in front, so saving "b" over "a*" stores "b*a*", and getOrderId then returns
     * "b".
     */
    private void saveOrderId(String oid) {
        if (mSp != null) {
            String id= getSavedOrderIds();
            IpUtil.showLog("原有ids记录11 = " + id);
            //新的oid放在最前，以*分隔保存
            SharedPreferences.Editor ed = mSp.edit();
            ed.putString(WX_OID,oid + "*" + id);
            ed.commit();
            IpUtil.showLog("现在ids记录11 = " + getSavedOrderIds());
        }
    }

    /**
     * orderId只有在收到校验服务器确认下发后进行删除
     * @return
     */
    public String getOrderId() {
        // split drops trailing empty strings, so "b*a*" gives ["b","a"] and the result is "b"; an
        // empty store gives "".
        String orignalId =  getSavedOrderIds();
        //假如发现ids有数据进行取第一个orderid查询
        String oid = "";
        if (TextUtils.isEmpty(orignalId)) {
            return oid;
        } else {
            String[] ids = orignalId.split("\\*");
            for (String str : ids) {
                IpUtil.showLog("getOrderId = " + str);
            }
            if (ids != null && ids.length > 0) {
                if (!TextUtils.isEmpty(ids[0])) {
                    oid = ids[0];
                }
            } else {
                return oid;
            }
        }
        return oid;
    }

    public boolean isWXAppInstalled() {
        return mWxApi.isWXAppInstalled();
    }

    /**
     * Compares the API level of the installed WeChat app with the minimum level for payment
     * defined by the OpenSDK.
     */
    public boolean isPaySupported() {
        //微信支付所需的最低SDK版本
        return mWxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Lets the receiver skip the first broadcast it gets after registration, so only later
     * connectivity changes start a verification.
     */
    private boolean isFirstNet = true;

    /**
     * 网络监听广播接收
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                IpUtil.showLog("网络监听广播!");
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A non-null active network counts as "connected", and the newest saved order is
                // then checked with isOnresp false.
                if (manager.getActiveNetworkInfo() != null && !isFirstNet) {
                    IpUtil.showLog("网络监听 连接了，进行补单流程!");
                    payOrderServerVerify(false);
                }
                isFirstNet = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MyBroadcastReceiver mNetReceiver = null;
    private boolean mIsInited = false;
}
