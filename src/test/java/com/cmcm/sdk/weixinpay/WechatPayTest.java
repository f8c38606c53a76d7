package com.cmcm.sdk.weixinpay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ixvotec.AppActivity;
import com.mivito.DancingBall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class WechatPayTest {
    static {
        // Set in a static initialiser so the order URL points at the local pay server before any
        // pay class is used.
        System.setProperty("weixinpay.order_url", PayServer.start());
    }

    /**
     * The SDK's callbacks arrive on other threads, so they are queued here and taken with await.
     */
    private final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private WechatPay pay;

    @Before
    public void setUp() throws Exception {
        // a fresh singleton per test, so its network receiver is on this test's application
        Field instance = WechatPay.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        pay = WechatPay.getInstance();
        // Each callback entry is its arguments joined by spaces. The first word is the status code
        // that status() returns.
        pay.init(false, app, (s, m, o) -> calls.add(s + " " + m + " " + o), (s, r) -> calls.add(s + " " + r));
    }

    /** A WeChat as the SDK checks it: WeChat's signature and a pay-capable API level in its meta-data. */
    private void installWechat() throws Exception {
        // The signature is read from the open SDK itself, so the fake package passes its WeChat
        // check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        Bundle meta = wechat.applicationInfo.metaData = new Bundle();
        // Must equal the _mmessage_sdkVersion that onResp sends.
        meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 570425345);
        meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Orders one product from the pay server and returns the PayReq WeChat was started with. */
    private Intent order(String productId) throws Exception {
        pay.requestPay(productId);
        return await(shadowOf(app)::getNextStartedActivity);
    }

    private <T> T await(Supplier<T> result) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. The main looper is idled each round so posted
        // work runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            T t = result.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }

    private String next() throws InterruptedException {
        return await(calls::poll);
    }

    private String status() throws InterruptedException {
        return next().split(" ")[0];
    }

    /** WeChat's answer as WeChat delivers it: an intent to the app's pay entry activity. */
    private void onResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The checksum extra is derived from the same content, version and package as the other
        // extras. Change one and the others must match it.
        Intent intent = new Intent(app, WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 570425345)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 570425345, "com.tencent.mm"));
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).create();
    }

    @Test
    public void requestPayWithoutWechatIsNotSupported() throws Exception {
        pay.requestPay(WechatPay.DIMOND_50);
        assertEquals("203", status());
    }

    @Test
    public void requestPaySavesServerOrderFirstAndSendsPayReqToWechat() throws Exception {
        installWechat();
        Intent payReq = order(WechatPay.DIMOND_50);
        assertEquals("com.tencent.mm", payReq.getComponent().getPackageName());
        // The PayReq carries the server's prepay id, which starts with wx.
        assertTrue(payReq.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        String oid = pay.getOrderId();
        order(WechatPay.DIMOND_UNLIMIT);
        assertNotEquals(oid, pay.getOrderId());
        // Pending orders are kept newest first, each followed by '*'.
        assertEquals(pay.getOrderId() + "*" + oid + "*",
                app.getSharedPreferences(WechatPay.SP_NAME, 0).getString(WechatPay.WX_OID, ""));
    }

    @Test
    public void onRespPaysOnlyWhenServerSaysPaidAndFailsOtherwise() throws Exception {
        installWechat();
        order(WechatPay.DIMOND_50);
        String oid = pay.getOrderId();
        onResp(ErrCode.ERR_OK);
        // WeChat's OK alone is not enough: until the server marks the order paid, the result is
        // 201.
        assertEquals("201", status());
        PayServer.markPaid(oid);
        onResp(ErrCode.ERR_OK);
        assertEquals("100 1 " + oid, next());
        onResp(ErrCode.ERR_USER_CANCEL);
        onResp(ErrCode.ERR_AUTH_DENIED);
        onResp(ErrCode.ERR_COMM);
        onResp(ErrCode.ERR_SENT_FAILED);
        // Cancel, auth denied, comm and send failures give 204, 200, 206 and 404, in that order.
        assertEquals("204 200 206 404", status() + " " + status() + " " + status() + " " + status());
    }

    @Test
    public void sendAddProductsuccessTakesDeliveredOrderOffPendingList() throws Exception {
        installWechat();
        order(WechatPay.DIMOND_50);
        String first = pay.getOrderId();
        order(WechatPay.DIMOND_UNLIMIT);
        pay.sendAddProductsuccess(pay.getOrderId());
        // Removing the newest order makes the older one current. Removing that too leaves none.
        assertEquals(first, pay.getOrderId());
        pay.sendAddProductsuccess(first);
        assertEquals("", pay.getOrderId());
    }

    @Test
    public void requestProductListGivesServersList() throws Exception {
        pay.requestProductList();
        String list = next();
        assertTrue(list, list.startsWith("500 {\"products\":[{\"productId\":\"1\""));
        // the pay requests leave the process-wide redirect default alone
        assertTrue(HttpURLConnection.getFollowRedirects());
    }

    @Test
    public void repairReportsRecoveryOncePaid() throws Exception {
        installWechat();
        order(WechatPay.DIMOND_UNLIMIT);
        PayServer.markPaid(pay.getOrderId());
        AppActivity.Repair();
        // Repair reports 101 instead of 100 for a paid order.
        assertEquals("101 2 " + pay.getOrderId(), next());
    }

    @Test
    public void networkBackChecksPendingOrderAgain() throws Exception {
        installWechat();
        order(WechatPay.DIMOND_50);
        PayServer.markPaid(pay.getOrderId());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pay.requestProductList();
        // The first connectivity broadcast gives no callback before the product list's 500.
        assertEquals("500", status());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("100 1 " + pay.getOrderId(), next());
    }

    @Test
    public void serverFailuresGiveDataOrNetError() throws Exception {
        installWechat();
        // An unknown product gives a data error, 202. A quote in the id gives 201.
        pay.requestPay("9");
        assertEquals("202", status());
        pay.requestPay("\"");
        assertEquals("201", status());
        // The port is reused below by a bare socket that answers in place of the pay server.
        int port = new URL(HttpGetUtil.GET_ORDER_URL).getPort();
        PayServer.stop();
        try {
            pay.requestPay(WechatPay.DIMOND_50);
            assertEquals("201", status());
            pay.requestProductList();
            assertEquals("505", status());
            try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                // The accept timeout of 10 s keeps the test from hanging if no request comes.
                server.setSoTimeout(10000);
                pay.requestPay(WechatPay.DIMOND_50);
                try (Socket s = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    // Consumes the request headers up to the blank line before answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                }
                // A 200 with an empty body counts as a data error, 202, not a network error.
                assertEquals("202", status());
            }
        } finally {
            // Restarted so later tests, which share the static server, can still reach it.
            PayServer.start();
        }
    }

    private void pending(String ids) {
        // commit() writes at once, so the SDK sees this list on its next call.
        app.getSharedPreferences(WechatPay.SP_NAME, 0).edit().putString(WechatPay.WX_OID, ids).commit();
    }

    @Test
    public void pendingOrderListRules() {
        pending("*");
        // A list holding only the separator has no order.
        assertEquals("", pay.getOrderId());
        pending("A*B*A*");
        pay.sendAddProductsuccess("");
        pay.sendAddProductsuccess("C");
        // Empty or unknown ids leave the list unchanged.
        assertEquals("A", pay.getOrderId());
        pay.sendAddProductsuccess("A");
        assertEquals("B", pay.getOrderId());
    }

    /** The callback's status ("-" for none) and the newest pending order after verifying order A. */
    private String verify(String result, boolean recovery) {
        pending("A*");
        pay.verifyResult(result, recovery);
        String call = calls.poll();
        return (call == null ? "-" : call.split(" ")[0]) + " " + pay.getOrderId();
    }

    @Test
    public void verifyResultKeepsOrDropsPendingOrder() {
        // Outside recovery: success keeps A and gives 100, and code 0 without an oid gives 404
        // with A kept. Code 3 gives 404 and drops A, unparsable text gives 200, and an empty
        // result gives 201. In recovery there is no callback: codes 3 and 8 drop A and unparsable
        // text keeps it.
        assertEquals("100 A", verify("{code:0,oid:A,productid:1}", false));
        assertEquals("201 A", verify("{code:5,oid:A}", false));
        assertEquals("- ", verify("{code:8,oid:A}", true));
        assertEquals("404 ", verify("{code:3,oid:A}", false));
        assertEquals("- ", verify("{code:3,oid:A}", true));
        assertEquals("404 A", verify("{code:0}", false));
        assertEquals("200 A", verify("oops", false));
        assertEquals("- A", verify("oops", true));
        assertEquals("201 A", verify("", false));
    }
}
