package com.ixvotec;

import android.os.Looper;

import com.cmcm.sdk.weixinpay.PayServer;
import com.cmcm.sdk.weixinpay.WechatPay;
import com.ixvotec.internalpush.IxvoTecSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The README's start example, not a test: Android (Robolectric) launches AppActivity, and this does
 * the game scripts' part, printing what comes back. Run only through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        IxvoTecSDK.init(activity);
        System.out.println("AppActivity started: " + AppActivity.getActivityRef());

        // WeChat pay against the pay server stand-in; this device has no WeChat, so the pay is refused
        System.setProperty("weixinpay.order_url", PayServer.start());
        CountDownLatch answers = new CountDownLatch(2);
        WechatPay pay = WechatPay.getInstance();
        pay.init(false, activity, (status, msg, oid) -> {
            System.out.println("onPayCallBack " + status + " " + msg + " " + oid);
            answers.countDown();
        }, (status, result) -> {
            System.out.println("onProductCallBack " + status + " " + result);
            answers.countDown();
        });
        pay.requestProductList();
        pay.requestPay(WechatPay.DIMOND_50);
        for (int i = 0; i < 200 && answers.getCount() > 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            answers.await(50, TimeUnit.MILLISECONDS);
        }
    }
}
