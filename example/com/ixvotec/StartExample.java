package com.ixvotec;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;
import com.evriria.sdk.adapter.astapjoy.ASTapjoyInterstitialProvider;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.cmcm.sdk.weixinpay.PayServer;
import com.cmcm.sdk.weixinpay.WechatPay;
import com.ixvotec.base.util.SdkdsNativeUtil;
import com.ixvotec.internalpush.CMPNativeUtil;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.lannozo.BatMobiAdapter;
import com.lannozo.DFPAdapter;
import com.lannozo.SeltaNor;
import com.seltanor.sdk.Endpoints;
import com.seltanor.server.SyncServer;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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
        System.out.println("Channel: " + ChannelInfoUtils.getChannelId(activity)
                + ", child channel: " + ChannelInfoUtils.getChildChannelId(activity)
                + ", original channel: " + ChannelInfoUtils.getOriginaChannel(activity));
        AppActivity.ShowPopup(false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Share popup showing: " + ShadowDialog.getLatestDialog().isShowing());

        CustomEventInterstitialListener printer = new CustomEventInterstitialListener() {
            public void onAdLoaded() { System.out.println("ad loaded"); }
            public void onAdFailedToLoad(int errorCode) { System.out.println("ad failed: " + errorCode); }
            public void onAdClicked() { System.out.println("ad clicked"); }
            public void onAdOpened() { System.out.println("ad opened"); }
            public void onAdClosed() { System.out.println("ad closed"); }
        };
        BatMobiAdapter batMobi = new BatMobiAdapter();
        batMobi.requestInterstitialAd(activity, printer, "appKey;placementKey", null, null);
        batMobi.showInterstitial();
        DFPAdapter dfp = new DFPAdapter();
        dfp.requestInterstitialAd(activity, printer, "/6499/example/interstitial", null, null);
        dfp.showInterstitial();

        Properties extras = new Properties();
        extras.setProperty("TapjoyPlacementName", "interstitial");
        extras.put(AbstractCustomInterstitialProvider.CONTEXT, activity);
        ASTapjoyInterstitialProvider tapjoy = ASTapjoyInterstitialProvider.getInstance(extras);
        System.out.println("Tapjoy loaded: " + tapjoy.load());
        tapjoy.show();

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
            shadowOf(Looper.getMainLooper()).idle();
            answers.await(50, TimeUnit.MILLISECONDS);
        }

        // identity sync against the sync server stand-in, on a device with Play services
        SyncServer syncServer = new SyncServer();
        System.setProperty(Endpoints.SERVER_PROPERTY, syncServer.getUrl());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        SeltaNor.preLoadSeltaNor(activity);
        SeltaNor.seltaNor(activity);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 150 && ShadowLog.getLogsForTag("SeltaNorSyncFragment").stream()
                .noneMatch(l -> l.msg.endsWith("identity sync")); i++) {
            Thread.sleep(100);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SeltaNorSyncFragment")) {
            System.out.println("SeltaNor sync: " + item.msg);
        }
        syncServer.stop();

        SdkdsNativeUtil.init(activity);
        System.out.println("SdkdsNativeUtil: version " + SdkdsNativeUtil.getVersionName() + " (" + SdkdsNativeUtil.getVersionCode()
                + "), android id " + SdkdsNativeUtil.getAndroidId() + ", " + SdkdsNativeUtil.getBranch() + " " + SdkdsNativeUtil.getModel()
                + " board " + SdkdsNativeUtil.getBoard() + " device " + SdkdsNativeUtil.getDevice() + " product " + SdkdsNativeUtil.getProduct()
                + ", SDK " + SdkdsNativeUtil.getOSVersion() + " " + SdkdsNativeUtil.getCodeName() + " " + SdkdsNativeUtil.getBuildID()
                + " (" + SdkdsNativeUtil.getDisplay() + "), net state " + SdkdsNativeUtil.getCurrentNetStatue()
                + ", disk " + SdkdsNativeUtil.getFreeDiskSpace() + "/" + SdkdsNativeUtil.getTotalDiskSpace()
                + ", RAM " + SdkdsNativeUtil.getFreeRamSpace() + "/" + SdkdsNativeUtil.getTotalRamSpace()
                + ", " + SdkdsNativeUtil.getLanguage() + "_" + SdkdsNativeUtil.getCountry()
                + ", SIM " + SdkdsNativeUtil.getMcc() + "/" + SdkdsNativeUtil.getMnc() + " +" + SdkdsNativeUtil.getSimCountry()
                + ", IMEI " + SdkdsNativeUtil.getIMEI() + ", AB " + SdkdsNativeUtil.getABTestType()
                + ", CPU " + SdkdsNativeUtil.getNumberOfCPUCores() + " cores " + SdkdsNativeUtil.getMinCpuFreq() + "-"
                + SdkdsNativeUtil.getMaxCpuFreq() + " kHz (now " + SdkdsNativeUtil.getCurCpuFreq() + "), booted at "
                + SdkdsNativeUtil.getBootUpTime() + ", notch " + SdkdsNativeUtil.hasNotch(activity)
                + ", Play store " + SdkdsNativeUtil.isGPAvailable(activity)
                + ", Play services " + SdkdsNativeUtil.isHasGooglePlayServices(activity, false));
        System.out.println("CMPNativeUtil: version " + CMPNativeUtil.getVersionName() + " (" + CMPNativeUtil.getVersionCode()
                + "), android id " + CMPNativeUtil.getAndroidId() + ", " + CMPNativeUtil.getBranch() + " " + CMPNativeUtil.getModel()
                + " board " + CMPNativeUtil.getBoard() + " device " + CMPNativeUtil.getDevice() + " product " + CMPNativeUtil.getProduct()
                + ", SDK " + CMPNativeUtil.getOSVersion() + " " + CMPNativeUtil.getCodeName() + " " + CMPNativeUtil.getBuildID()
                + " (" + CMPNativeUtil.getDisplay() + "), net state " + CMPNativeUtil.getCurrentNetStatue()
                + ", disk " + CMPNativeUtil.getFreeDiskSpace() + "/" + CMPNativeUtil.getTotalDiskSpace()
                + ", RAM " + CMPNativeUtil.getFreeRamSpace() + "/" + CMPNativeUtil.getTotalRamSpace()
                + ", " + CMPNativeUtil.getLanguage() + "_" + CMPNativeUtil.getCountry()
                + ", SIM " + CMPNativeUtil.getMcc() + "/" + CMPNativeUtil.getMnc() + " +" + CMPNativeUtil.getSimCountry()
                + ", IMEI " + CMPNativeUtil.getIMEI() + ", AB " + CMPNativeUtil.getABTestType()
                + ", CPU " + CMPNativeUtil.getNumberOfCPUCores() + " cores " + CMPNativeUtil.getMinCpuFreq() + "-"
                + CMPNativeUtil.getMaxCpuFreq() + " kHz (now " + CMPNativeUtil.getCurCpuFreq() + "), notch "
                + CMPNativeUtil.hasNotch(activity) + ", Play store " + CMPNativeUtil.isGPAvailable(activity)
                + ", Play services " + CMPNativeUtil.isHasGooglePlayServices(activity, false));
    }
}
