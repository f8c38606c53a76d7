package com.ixvotec.base.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvotec.AppActivity;
import com.ixvotec.internalpush.CMPNativeUtil;
import com.ixvotec.internalpush.IxvoTecSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilTest {
    /**
     * Both classes expose the same static facts, and each assertion runs against both.
     */
    private static final Class<?>[] FACADES = {SdkdsNativeUtil.class, CMPNativeUtil.class};
    private AppActivity activity;
    private Application app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = activity.getApplication();
        SdkdsNativeUtil.init(activity);
        IxvoTecSDK.init(activity);
    }

    // Calls the static method on both facades (String arguments only)
    private static void both(Object expected, String method, String... args) throws Exception {
        for (Class<?> c : FACADES) {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            // Only methods whose parameters are all Strings fit here. The message names the class
            // and the method.
            assertEquals(c + method, expected, c.getMethod(method, types).invoke(null, (Object[]) args));
        }
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ShadowTelephonyManager sim() {
        return shadowOf(app.getSystemService(TelephonyManager.class));
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void appAndDeviceFacts() throws Exception {
        setAndroidId("aid");
        ShadowBuild.setModel("M1");
        ShadowBuild.setBoard("B1");
        ShadowBuild.setBrand("Br");
        ShadowBuild.setDevice("D1");
        ShadowBuild.setProduct("P1");
        ShadowBuild.setVersionCodename("REL");
        ShadowBuild.setId("ID1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 blocks in total, 40 free and 30 available, in Robolectric's 4096-byte blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 40, 30);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 12345;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(mem);

        // Language, country and OS version are Robolectric's defaults for the SDK level the test
        // runs on.
        for (String fact : ("getVersionCode=1 getVersionName=1.0 getAndroidId=aid getModel=M1 getBoard=B1 getBranch=Br"
                + " getOSVersion=35 getDevice=D1 getProduct=P1 getCodeName=REL getBuildID=ID1 getLanguage=en getCountry=US").split(" ")) {
            both(fact.split("=")[1], fact.split("=")[0]);
        }
        both(Build.DISPLAY, "getDisplay");
        // Net status is the ordinal of NetworkInfo.State, not its name.
        both(NetworkInfo.State.CONNECTED.ordinal(), "getCurrentNetStatue");
        // Total disk is block count times block size: 100 × 4096 = 409600.
        both(100L * 4096, "getTotalDiskSpace");
        // Free disk uses the available blocks, 30, not the free ones, 40.
        both(30L * 4096, "getFreeDiskSpace");
        both(12345L, "getFreeRamSpace");
        for (Class<?> c : FACADES) {
            for (String m : new String[] {"getTotalRamSpace", "getNumberOfCPUCores", "getMaxCpuFreq", "getMinCpuFreq", "getCurCpuFreq"}) {
                // RAM and core count must be positive. CPU frequencies may be 0 where they cannot
                // be read.
                assertTrue(c + m, (Long) c.getMethod(m).invoke(null) > (m.contains("Cpu") ? -1 : 0));
            }
        }
        long boot = SdkdsNativeUtil.getBootUpTime();
        // Boot time is in seconds and never after now.
        assertTrue(boot > 0 && boot <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void simFacts() throws Exception {
        sim().setSimOperator("310260");
        sim().setSimCountryIso("us");
        // The operator code splits after three digits: 310260 gives MCC 310 and MNC 260.
        both("310", "getMcc");
        both("260", "getMnc");
        // The SIM's ISO country maps to its calling code through the CountryCodes array.
        both("1", "getSimCountry");
        sim().setSimOperator("3102");
        // An operator code shorter than five digits gives no MNC.
        both(null, "getMnc");
    }

    @Test
    public void imeiIsDeviceIdElseAStableGeneratedId() throws Exception {
        String sdkds = SdkdsNativeUtil.getIMEI(), cmp = CMPNativeUtil.getIMEI();
        // Without a device id, each class makes a 15-digit id and returns the same one on later
        // calls.
        assertTrue(sdkds.matches("\\d{15}") && cmp.matches("\\d{15}"));
        assertEquals(sdkds, SdkdsNativeUtil.getIMEI());
        assertEquals(cmp, CMPNativeUtil.getIMEI());
        sim().setDeviceId("490154203237518");
        // A device id from telephony wins over the generated one.
        both("490154203237518", "getIMEI");
    }

    @Test
    public void abTestGroupIsStableForAnAndroidIdAndAWithoutOne() throws Exception {
        setAndroidId(null);
        // The group depends only on the android id, including when there is none.
        both(SdkdsNativeUtil.AB_TEST_TYPE_A, "getABTestType");
        setAndroidId("a");
        both(SdkdsNativeUtil.AB_TEST_TYPE_B, "getABTestType");
        setAndroidId("d");
        both(CMPNativeUtil.AB_TEST_TYPE_A, "getABTestType");
    }

    @Test
    public void appsAndStores() throws Exception {
        String own = app.getPackageName();
        both(true, "isAppExist", own);
        both(false, "isAppExist", "no.app");
        both(false, "openApp", "no.app");
        both(true, "openApp", own);
        for (Class<?> c : FACADES) {
            // openApp on the app's own package starts the launch activity once per class.
            assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The Play store counts as present only when com.android.vending is installed.
        assertFalse(SdkdsNativeUtil.isGPAvailable(app) || CMPNativeUtil.isGPAvailable(app));
        install("com.android.vending");
        assertTrue(SdkdsNativeUtil.isGPAvailable(app) && CMPNativeUtil.isGPAvailable(app));

        for (String[] store : new String[][] {{"doRateUsAtGP", "market://details?id=", "com.android.vending"},
                {"doRateUsAtAmazon", "amzn://apps/android?p=", "com.amazon.venezia"}}) {
            both(null, store[0]);
            // Each class starts one intent, so two are read per store.
            for (int i = 0; i < 2; i++) {
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertEquals(store[1] + own, intent.getDataString());
                assertEquals(store[2], intent.getPackage());
            }
        }
    }

    @Test
    public void vibrator() {
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        long[] pattern = {0, 100, 50, 200};
        SdkdsNativeUtil.startVibrator(activity, 500);
        assertEquals(500, vibrator.getMilliseconds());
        CMPNativeUtil.startVibrator(activity, 600);
        assertEquals(600, vibrator.getMilliseconds());
        CMPNativeUtil.startVibrator(activity, pattern, 0);
        // The last call wins: CMP's repeat of 0 is replaced by -1.
        SdkdsNativeUtil.startVibrator(activity, pattern, -1);
        assertArrayEquals(pattern, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        SdkdsNativeUtil.cancelVibrator(activity);
        assertTrue(vibrator.isCancelled());
        // Clears the cancelled state so the next check proves CMP cancels too.
        ShadowVibrator.reset();
        CMPNativeUtil.cancelVibrator(activity);
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void advertisingIdAndPlayServices() {
        // AsyncTasks run inline, so the callbacks have run by the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String[] ids = {"", ""};
        SdkdsNativeUtil.getDeviceAdId(app, id -> ids[0] = id);
        CMPNativeUtil.getDeviceAdId(app, id -> ids[1] = id);
        shadowOf(Looper.getMainLooper()).idle();
        // Without Play services, the id callback gets null.
        assertTrue(ids[0] == null && ids[1] == null);
        // With false no dialog is shown; with true one is.
        assertFalse(SdkdsNativeUtil.isHasGooglePlayServices(activity, false));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SdkdsNativeUtil.isHasGooglePlayServices(activity, true));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(CMPNativeUtil.isHasGooglePlayServices(activity, true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        install("com.google.android.gms");
        assertTrue(SdkdsNativeUtil.isHasGooglePlayServices(activity, true) && CMPNativeUtil.isHasGooglePlayServices(activity, true));
        SdkdsNativeUtil.getDeviceAdId(app, id -> ids[0] = id);
        CMPNativeUtil.getDeviceAdId(app, id -> ids[1] = id);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ids[0]);
        // Both classes read the same advertising id.
        assertEquals(ids[0], ids[1]);
    }

    @Test
    public void notchByBrand() {
        ShadowBuild.setBrand("OPPO");
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // A brand with the heteromorphism feature flag reports a notch of height 80.
        assertTrue(SdkdsNativeUtil.hasNotch(activity) && CMPNativeUtil.hasNotch(activity));
        assertEquals(80, NotchUtil.getNotchHeigh(activity));
        ShadowBuild.setBrand("samsung");
        assertFalse(SdkdsNativeUtil.hasNotch(activity) || CMPNativeUtil.hasNotch(activity));
        assertEquals(0, NotchUtil.getNotchHeigh(activity));
        // brand order: "mi" first, case ignored; vendor lookups that fail give no notch
        ShadowBuild.setBrand("Xiaomi");
        assertFalse(NotchUtil.hasNotch(activity));
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(NotchUtil.hasNotch(activity) && NotchUtil.getNotchHeigh(activity) > 0);
        ShadowBuild.setBrand("HUAWEI");
        assertFalse(NotchUtil.hasNotch(activity));
        assertEquals(0, NotchUtil.getNotchHeigh(activity));
        ShadowBuild.setBrand("vivo");
        assertFalse(NotchUtil.hasNotch(activity));
        assertEquals(27, NotchUtil.getNotchHeigh(activity));
    }

    @Test
    public void luhnDigitAndCountryCodes() throws Exception {
        for (Class<?> c : FACADES) {
            Method creat = c.getDeclaredMethod("creatIMEI");
            creat.setAccessible(true);
            for (int n = 0; n < 30; n++) {
                String imei = (String) creat.invoke(null);
                int sum = 0;
                for (int i = 0; i < 15; i++) {
                    // Luhn check from the right: every second digit is doubled and its digits are
                    // added, e.g. 7 → 14 → 5. The total must end in 0.
                    int d = (imei.charAt(14 - i) - '0') * (i % 2 + 1);
                    sum += d / 10 + d % 10;
                }
                assertTrue(imei, imei.matches("\\d{15}") && sum % 10 == 0);
            }
        }
        // CountryCodes: "code,ISO" entries, one per ISO; a SIM country that matches none gives ""
        Set<String> isos = new HashSet<>();
        for (String entry : app.getResources().getStringArray(R.array.CountryCodes)) {
            assertTrue(entry, entry.matches("\\d{1,4},[A-Z]{2}") && isos.add(entry.split(",")[1]));
        }
        sim().setSimCountryIso("");
        both("", "getSimCountry");
    }
}
