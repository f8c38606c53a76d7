/*
 * Static facade that exposes device, app, network, hardware and identity data, mostly by
 * delegating to other utility classes with one shared application Context. init must run first
 * with a non-null Activity, because it stores the application context in mContext and most other
 * methods read it. Calls made before init pass null along or dereference it. Version strings and a
 * fallback IMEI are cached in static fields for the life of the process, and the advertising ID is
 * fetched on a background AsyncTask and delivered by callback. It also derives an A/B bucket from
 * the Android ID and checks Google Play Services.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.Random;
import java.util.zip.CRC32;

public class SdkdsNativeUtil {

    /**
     * These bucket values returned by getABTestType match the two possible CRC32 remainders modulo
     * 2.
     */
    public static final int AB_TEST_TYPE_A = 0;
    public static final int AB_TEST_TYPE_B = 1;

    /**
     * Filled lazily by getVersionCode and getVersionName. A value is looked up again while the
     * cache is still empty, so an empty result from Commons is retried on every call.
     */
    private static String sAppVersionCode = null;
    private static String sAppVersionName = null;

    public static void init(Activity activity) {
        // Storing the application context rather than the activity keeps the static field from
        // holding one screen. A null activity leaves the previous context in place.
        if (null != activity)
            mContext = activity.getApplicationContext();
    }

    public static String getVersionCode() {
        if (TextUtils.isEmpty(sAppVersionCode)) {
            sAppVersionCode = Commons.getVersionCode(mContext);
        }
        return sAppVersionCode;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            sAppVersionName = Commons.getVersionName(mContext);
        }
        return sAppVersionName;
    }

    public static String getAndroidId() {
        return RuntimeCheck.getAndroidID(mContext);
    }

    public static String getModel() {
        return DataCommon.getDeviceInfo(mContext).strModel;
    }

    public static String getBoard() {
        return DataCommon.getDeviceInfo(mContext).strBoard;
    }

    public static String getBranch() {
        return DataCommon.getDeviceInfo(mContext).strBrand;
    }

    public static String getOSVersion() {
        // The numeric sdk field is returned as its decimal string.
        return String.valueOf(DataCommon.getDeviceInfo(mContext).sdk);
    }

    public static String getDevice() {
        return DataCommon.getDeviceInfo(mContext).strDevice;
    }

    public static String getDisplay() {
        return DataCommon.getDeviceInfo(mContext).strDisplay;
    }

    public static String getProduct() {
        return DataCommon.getDeviceInfo(mContext).strProduct;
    }

    public static String getCodeName() {
        return DataCommon.getDeviceInfo(mContext).strCodeName;
    }

    public static String getBuildID() {
        return DataCommon.getDeviceInfo(mContext).strNid;
    }

    public static int getCurrentNetStatue() {
        return NetUtil.getNetworkState(mContext);
    }

    public static long getTotalDiskSpace() {
        return Commons.getMaxSDCardMemory();
    }

    public static long getFreeDiskSpace() {
        return Commons.getAvailableSDCardMemory();
    }

    public static long getTotalRamSpace() {
        return Commons.getMaxRamMemory();
    }

    public static long getFreeRamSpace() {
        return Commons.getAvailableMemory(mContext);
    }

    public static String getLanguage() {
        return Commons.getLanguage(mContext);
    }

    public static String getCountry() {
        return Commons.getCountry(mContext);
    }

    public static String getMnc() {
        if (mContext == null)
            return null;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // SIM operator is MCC (3 digits) followed by the 2- or 3-digit MNC, so "310260" gives "260".
        if (operator != null && operator.length() >= 5) {
            return operator.substring(3);
        }
        return null;
    }

    public static String getMcc() {
        if (mContext == null)
            return null;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // The first three characters are the MCC, so "46001" gives "460". A null operator or one
        // shorter than three characters returns null.
        if (operator != null && operator.length() >= 3) {
            return operator.substring(0, 3);
        }
        return null;
    }

    public static String getSimCountry() {
        // Requires init beforehand, because mContext is dereferenced directly here.
        String gettelecode = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        String code = "";
        gettelecode = gettelecode.toUpperCase();
        // Each CountryCodes entry is split on commas. Field 1 is compared with the upper-cased SIM
        // ISO code, and field 0 of the first match is returned, or an empty string if nothing
        // matches.
        String[] array = mContext.getResources().getStringArray(R.array.CountryCodes);

        for (int i = 0; i < array.length; i++) {
            String[] country = array[i].split(",");
            if (country[1].trim().equals(gettelecode.trim())) {
                code = country[0];
                break;
            }
        }
        return code;
    }

    public static boolean openApp(String packageName) {
        return PackageUtils.openApp(mContext, packageName);
    }

    public static boolean isAppExist(String packageName) {
        return Commons.isApplicationExsit(mContext, packageName);
    }

    public interface onGetGAIDListener {
        void onGetGAID(String adId);
    }

    public static void getDeviceAdId(final Context context, final onGetGAIDListener listener) {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks, so it runs in doInBackground. The
        // result then reaches the listener on the main thread through onPostExecute.
        AsyncTask<Void, Void, String> getADIDTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String adId = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (null != info) {
                        adId = info.getId();
                    }
                } catch (GooglePlayServicesNotAvailableException exception) {
                    exception.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                // adId is still null here when the lookup threw or returned no info, and the
                // listener receives that null instead of an exception.
                return adId;
            }

            @Override
            protected void onPostExecute(String gaid) {
                // A null listener is accepted, and the looked-up ID is then dropped.
                if (null != listener) {
                    listener.onGetGAID(gaid);
                }
            }
        };
        // AsyncTask.execute must be called from the main thread, so getDeviceAdId must be called
        // there too.
        getADIDTask.execute();
    }

    /**
     * Request code handed to the Play Services error dialog so the activity can tell its result
     * apart.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * 检查设备上是否安装Google Play Services
     */
    public static boolean isHasGooglePlayServices(Activity activity, boolean showNeedUpdateDialog) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (result != ConnectionResult.SUCCESS) {
            // The dialog is shown only when the caller asks for it and the error is
            // user-resolvable. Any status other than SUCCESS returns false either way.
            if (showNeedUpdateDialog && googleAPI.isUserResolvableError(result)) {
                Dialog errorDialog = googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST);
                errorDialog.show();
            }
            // GP服务没安装或者版本低
            return false;
        }

        // GP服务可用
        return true;
    }

    public static boolean isGPAvailable(Context context) {
        return PackageUtils.isGPAvailable(context);
    }

    public static long getMaxCpuFreq() {
        return CPUInfoUtil.getMaxCpuFreq();
    }

    public static long getMinCpuFreq() {
        return CPUInfoUtil.getMinCpuFreq();
    }

    public static long getCurCpuFreq() {
        return CPUInfoUtil.getCurCpuFreq();
    }

    public static long getNumberOfCPUCores() {
        return CPUInfoUtil.getNumberOfCPUCores();
    }

    public static void doRateUsAtGP() {
        Commons.doRateUsAtGP(mContext);
    }

    public static void doRateUsAtAmazon() {
        Commons.doRateUsAtAmazon(mContext);
    }

    public static String getIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            // An empty or null device ID falls back to a generated value cached in imei_creat, so
            // repeated calls in the same process return the same fallback.
            if (TextUtils.isEmpty(imei) || imei == null) {
                if (TextUtils.isEmpty(imei_creat)) {
                    imei_creat = creatIMEI();
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                } else {
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                }

            }
        } catch (Exception e) {
            Log.v("toutiaotest", "Exception e = " + e.getMessage());
            e.printStackTrace();
            // The catch path repeats the fallback above, so a thrown lookup still returns the
            // cached or newly generated value.
            if (TextUtils.isEmpty(imei) || imei == null) {
                if (TextUtils.isEmpty(imei_creat) || imei_creat == null) {
                    imei_creat = creatIMEI();
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, creat imei = " + imei);
                } else {
                    imei = imei_creat;
                    Log.v("toutiaotest", "imei == null, imei_creat = " + imei);
                }

            }
        }
        return imei;
    }

    //生成15位IMEI
    private static String imei_creat = "";

    /**
     * Builds 14 random digits from two numbers in 1000000..9999999, seven digits each, then
     * appends a Luhn check digit. Digits at even indexes are summed as they are, while digits at
     * odd indexes are doubled and the digits of each product added. For 12345678901234 the sums
     * are 29 and 34, and 63 mod 10 is 3, so the check digit is 7 and the result is
     * 123456789012347.
     */
    private static String creatIMEI() {
        String imei = "";
        String imei14 = "" + ((new Random()).nextInt(9000000) + 1000000) + ((new Random()).nextInt(9000000) + 1000000);
        char[] ch = imei14.toCharArray();
        int a = 0, b = 0;
        for (int i = 0; i < ch.length; i++) {
            int k = Integer.parseInt("" + ch[i]);
            if (i % 2 == 0) {
                a = a + k;
            } else {
                k = k * 2;
                b = b + k / 10 + k % 10;
            }
        }
        int last = (a + b) % 10;
        // A zero remainder needs check digit 0, not 10, which would add two characters.
        if (last == 0) {
            imei = imei14 + 0;
        } else {
            imei = imei14 + (10 - last);
        }
        return imei;
    }

    public static int getABTestType() {
        String androidId = getAndroidId();
        // A missing Android ID puts the device in bucket A.
        if (TextUtils.isEmpty(androidId)) {
            return AB_TEST_TYPE_A;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(androidId.getBytes());
        // getValue is never negative, so the remainder is 0 or 1, and the same Android ID always
        // lands in the same bucket. getBytes uses the platform default charset.
        return (int) (crc32.getValue() % 2);
    }

    public static void startVibrator(Activity activity, long milliseconds) {
        Commons.startVibrator(activity, milliseconds);
    }

    public static void startVibrator(Activity activity, long[] pattern, int repeat) {
        Commons.startVibrator(activity, pattern, repeat);
    }

    public static void cancelVibrator(Activity activity) {
        Commons.cancelVibrator(activity);
    }

    /**
     * Application context set by init and read by most methods here. It stays null until init runs
     * with a non-null activity.
     */
    private static Context mContext = null;

    /**
     * 查看是否刘海屏
     */
    public static boolean hasNotch(Activity activity) {
        return NotchUtil.hasNotch(activity);
    }

    /**
     * 获取系统启动时间（秒）
     */
    public static long getBootUpTime() {

        // Wall-clock time minus the time since boot gives the epoch moment of boot in seconds, so
        // changing the system clock shifts the result.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }
}
