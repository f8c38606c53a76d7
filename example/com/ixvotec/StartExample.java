package com.ixvotec;

import com.ixvotec.base.util.SdkdsNativeUtil;
import com.ixvotec.internalpush.CMPNativeUtil;
import com.ixvotec.internalpush.IxvoTecSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
