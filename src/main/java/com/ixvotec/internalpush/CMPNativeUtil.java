/*
 * Exposes device, SIM, network, storage, memory, CPU and app details as static methods, most of
 * which hand the shared IxvoTecSDK.mContext to the base util helpers and return their result
 * unchanged. Static fields cache the version code, the version name and a generated fallback
 * device identifier, so repeated calls in one process give the same values. The advertising ID is
 * read on a background AsyncTask and handed to a listener afterwards. The class also provides A/B
 * bucketing from a CRC32 of the Android ID, Play Services checks, and delegates for vibration,
 * store rating and notch detection.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.base.util.CPUInfoUtil;
import com.ixvotec.base.util.Commons;
import com.ixvotec.base.util.DataCommon;
import com.ixvotec.base.util.NetUtil;
import com.ixvotec.base.util.NotchUtil;
import com.ixvotec.base.util.PackageUtils;
import com.ixvotec.base.util.RuntimeCheck;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.Random;
import java.util.zip.CRC32;

/**
 * Static facade that reads most device and app information through the shared IxvoTecSDK.mContext,
 * so it must be set before these methods are called.
 */
public class CMPNativeUtil {

    /**
     * Request code passed to GoogleApiAvailability.getErrorDialog, so the activity's
     * onActivityResult can recognise the result of the resolution dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Bucket values returned by getABTestType; they equal the two possible results of crc32 % 2.
     */
    public static final int AB_TEST_TYPE_A = 0;
    public static final int AB_TEST_TYPE_B = 1;

    /**
     * Filled on the first call; an empty result from Commons is not kept, so the next call queries
     * again.
     */
    private static String sAppVersionCode;

    private static String sAppVersionName;

    /**
     * Fallback identifier made once by creatIMEI and then reused by getIMEI for the life of the
     * process; this class does not persist it.
     */
    private static String imei_creat;

    /**
     * 获取应用的版本号
     */
    public static String getVersionCode() {
        // The lookup runs only while the cached value is null or empty.
        if (TextUtils.isEmpty(sAppVersionCode)) {
            sAppVersionCode = Commons.getVersionCode(IxvoTecSDK.mContext);
        }
        return sAppVersionCode;
    }

    /**
     * 获取应用的版本名称
     */
    public static String getVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            sAppVersionName = Commons.getVersionName(IxvoTecSDK.mContext);
        }
        return sAppVersionName;
    }

    /**
     * 获取Android设备ID
     */
    public static String getAndroidId() {
        return RuntimeCheck.getAndroidID(IxvoTecSDK.mContext);
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        // Each device getter calls DataCommon.getDeviceInfo again and reads one field of the
        // returned object.
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strModel;
    }

    /**
     * 获取主板型号
     */
    public static String getBoard() {
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strBoard;
    }

    /**
     * 获取设备品牌
     */
    public static String getBranch() {
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strBrand;
    }

    /**
     * 获取操作系统版本号
     */
    public static String getOSVersion() {
        // The SDK level is numeric and is converted so that all device getters return strings.
        return String.valueOf(DataCommon.getDeviceInfo(IxvoTecSDK.mContext).sdk);
    }

    /**
     * 获取设备名称
     */
    public static String getDevice() {
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strDevice;
    }

    /**
     * 获取系统开发商显示的版本信息
     */
    public static String getDisplay() {
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strDisplay;
    }

    /**
     * 获取手机产品名称
     */
    public static String getProduct() {
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strProduct;
    }

    /**
     * 获取系统版本代号
     */
    public static String getCodeName() {
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strCodeName;
    }

    /**
     * 获取系统编号
     */
    public static String getBuildID() {
        return DataCommon.getDeviceInfo(IxvoTecSDK.mContext).strNid;
    }

    /**
     * 获取当前网络状态
     */
    public static int getCurrentNetStatue() {
        return NetUtil.getNetworkState(IxvoTecSDK.mContext);
    }

    /**
     * 获取SD卡总容量
     */
    public static long getTotalDiskSpace() {
        return Commons.getMaxSDCardMemory();
    }

    /**
     * 获取SD卡剩余可用空间
     */
    public static long getFreeDiskSpace() {
        return Commons.getAvailableSDCardMemory();
    }

    /**
     * 获取设备内存总容量
     */
    public static long getTotalRamSpace() {
        return Commons.getMaxRamMemory();
    }

    /**
     * 获取设备剩余可用内存空间
     */
    public static long getFreeRamSpace() {
        return Commons.getAvailableMemory(IxvoTecSDK.mContext);
    }

    /**
     * 获取语言
     */
    public static String getLanguage() {
        return Commons.getLanguage(IxvoTecSDK.mContext);
    }

    /**
     * 获取国家
     */
    public static String getCountry() {
        return Commons.getCountry(IxvoTecSDK.mContext);
    }

    /**
     * 获取网络运营商MNC（SIM运营商代码的3～5位）
     */
    public static String getMnc() {
        // Returns null without querying the telephony service when the SDK context has not been
        // set.
        if (IxvoTecSDK.mContext == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) IxvoTecSDK.mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getSimOperator();
        // The SIM operator string starts with the 3-digit MCC. This returns the 2- or 3-digit MNC
        // after it, and returns null when the string is shorter than 5 characters or the context
        // is not set.
        if (networkOperator != null && networkOperator.length() >= 5) {
            // Example: "310260" yields "260" and "46001" yields "01".
            return networkOperator.substring(3);
        }
        return null;
    }

    /**
     * 获取网络运营商MCC（SIM运营商代码的0～2位）
     */
    public static String getMcc() {
        if (IxvoTecSDK.mContext == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) IxvoTecSDK.mContext
            .getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = manager.getSimOperator();
        // Example: "46001" yields "460"; a null operator or one shorter than 3 characters gives
        // null.
        if (networkOperator != null && networkOperator.length() >= 3) {
            return networkOperator.substring(0, 3);
        }
        return null;
    }

    /**
     * 获取SIM卡所在的国家
     */
    public static String getSimCountry() {
        TelephonyManager telephonyManager = (TelephonyManager) IxvoTecSDK.mContext
            .getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO code is upper-cased before the comparison, so the ISO column of the resource
        // entries must also be upper case to match.
        String contryCode = telephonyManager.getSimCountryIso().toUpperCase();
        // Each entry in CountryCodes is read as "code,ISO". The first entry whose ISO code matches
        // the upper-cased SIM country ISO code wins. An entry without a comma throws
        // ArrayIndexOutOfBoundsException, and an empty string is returned when nothing matches.
        String strs[] = IxvoTecSDK.mContext.getResources().getStringArray(
                com.ixvotec.base.util.R.array.CountryCodes);
        for (int i = 0; i < strs.length; i++) {
            String[] country = strs[i].split(",");
            if (country[1].trim().equals(contryCode.trim())) {
                return country[0];
            }
        }
        return "";
    }

    public static boolean openApp(String packageName) {
        return PackageUtils.openApp(IxvoTecSDK.mContext, packageName);
    }

    /**
     * 判断APP是否存在
     */
    public static boolean isAppExist(String packageName) {
        return Commons.isApplicationExsit(IxvoTecSDK.mContext, packageName);
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks, so it runs in doInBackground, and
     * onPostExecute delivers the result on the main thread. AsyncTask requires execute to be
     * called from the main thread. The listener receives null when the info is null or when any
     * Exception or Error is thrown.
     */
    public static void getDeviceAdId(final Context context, final onGetGAIDListener listener) {

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String gaid = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        gaid = info.getId();
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return gaid;
            }

            @Override
            protected void onPostExecute(String gaid) {
                // A null listener is allowed; the lookup still runs and its result is dropped.
                if(null != listener) {
                    listener.onGetGAID(gaid);
                }
            }
        };
        task.execute();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. When showDialog is set and the error is
     * user-resolvable, the library's resolution dialog is shown on the activity, but this call
     * still returns false.
     */
    public static boolean isHasGooglePlayServices(Activity activity, boolean showDialog) {
        boolean isPlayServicesAvailable = false;
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int i = instance.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if(i != ConnectionResult.SUCCESS) {
            isPlayServicesAvailable = false;
            if(showDialog && instance.isUserResolvableError(i)) {
                Dialog dialog = instance.getErrorDialog(activity, i, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            }
        } else {
            isPlayServicesAvailable = true;
        }
        return isPlayServicesAvailable;
    }

    public static interface onGetGAIDListener {
        void onGetGAID(String gaid);
    }

    /**
     * Uses the caller's context rather than IxvoTecSDK.mContext.
     */
    public static boolean isGPAvailable(Context context) {
        return PackageUtils.isGPAvailable(context);
    }

    /**
     * CPU frequencies and the core count come straight from CPUInfoUtil, in the units it reports.
     */
    public static long getMaxCpuFreq() {
        return CPUInfoUtil.getMaxCpuFreq();
    }
    public static long getMinCpuFreq() {
        return CPUInfoUtil.getMinCpuFreq();
    }
    public static long getCurCpuFreq() {
        return CPUInfoUtil.getCurCpuFreq();
    }
    public static long getNumberOfCPUCores(){
        return CPUInfoUtil.getNumberOfCPUCores();
    }

    public static void doRateUsAtGP() {
        Commons.doRateUsAtGP(IxvoTecSDK.mContext);
    }

    public static void doRateUsAtAmazon() {
        Commons.doRateUsAtAmazon(IxvoTecSDK.mContext);
    }

    /**
     * First tries TelephonyManager.getDeviceId. If the result is empty, or the lookup throws (for
     * example a SecurityException without READ_PHONE_STATE, or a NullPointerException when the
     * context is unset), it falls back to the cached or a newly generated identifier. Each path
     * therefore returns a non-empty string.
     */
    public static String getIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) IxvoTecSDK.mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if(TextUtils.isEmpty(imei) || null == imei) {
                if(TextUtils.isEmpty(imei_creat)) {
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
            // When the exception comes from getDeviceId, imei is still "" here, so this branch
            // always picks the fallback.
            if(TextUtils.isEmpty(imei) || null == imei) {
                if(TextUtils.isEmpty(imei_creat) || null == imei_creat) {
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

    /**
     * Builds 14 random digits and appends a Luhn check digit, giving 15 digits. Example: for
     * 12345671234567, the undoubled digits at even indices sum to 28 and the doubled digits at odd
     * indices sum to 29. The total is 57, so the check digit is 3 and the result is
     * 123456712345673.
     */
    private static String creatIMEI() {
        Random random = new Random();
        // nextInt(9000000) is in 0..8999999, so each part is 1000000..9999999, always 7 digits.
        // The addition happens before the concatenation with "", so the string is always 14
        // characters.
        String result = random.nextInt(9000000) + 1000000 + "" + (random.nextInt(9000000) + 1000000);
        char[] c = result.toCharArray();
        int even = 0;
        int odd = 0;
        int checkCode = 0; // 校验码
        for (int i=0; i<c.length; i++) {
            // 所有偶数（此处偶数0,2,4..为奇数，如卡号1为0）位数字相加
            // 所有奇数（此处奇数1,3,5..为偶数，如卡号2为1）位数字每个相乘2,然后所有积的位数加起来
            if (i%2==0) {
                int temp = Integer.parseInt(c[i] + "");
                even += temp;
            }else{
                // 所有偶数位数字相乘2,然后所有积的位数加起来
                int temp = Integer.parseInt(c[i] + "");
                int t = temp*2;
                // Summing t / 10 and t % 10 adds the two digits of the doubled value. Example: 7
                // doubles to 14 and contributes 1 + 4 = 5.
                odd +=  t /10 + t % 10;
            }
        }
        int sum = odd + even;
        // When the sum is already a multiple of 10, the check digit stays 0 instead of becoming
        // 10.
        if( sum % 10 != 0){
            // 校验位
            checkCode = 10 - sum % 10;
        }
        result = result + checkCode;
        return result;
    }

    // A B测试分流
    public static int getABTestType() {
        // A null or empty Android ID is always placed in bucket A.
        String androidId = getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            return AB_TEST_TYPE_A;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(androidId.getBytes());
        // getValue returns the unsigned 32-bit checksum as a non-negative long, so % 2 gives only
        // 0 or 1. The same Android ID always lands in the same bucket.
        long crc32Value = crc32.getValue();
        return (int) (crc32Value % 2);
    }

    /**
     * 震动
     *
     * @param milliseconds
     *            震动的时长，单位是毫秒
     */
    public static void startVibrator(Activity activity, long milliseconds) {
        Commons.startVibrator(activity, milliseconds);
    }

    /**
     * @param pattern
     *            自定义震动模式
     * @param repeat
     *            是否再次震动,0则循环
     */
    public static void startVibrator(Activity activity, long[] pattern, int repeat) {
        Commons.startVibrator(activity, pattern, repeat);
    }

    /**
     * 关闭震动
     */
    public static void cancelVibrator(Activity activity) {
        Commons.cancelVibrator(activity);
    }

    /**
     * 判断是否hasNotch
     */
    public static boolean hasNotch(Activity activity) {
        // Returns whatever NotchUtil reports for the given activity.
        return NotchUtil.hasNotch(activity);
    }
}
