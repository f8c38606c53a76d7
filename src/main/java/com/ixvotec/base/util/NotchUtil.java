/*
 * Detects whether the screen has a notch and how tall it is, choosing a brand-specific probe from
 * the lower-cased Build.BRAND. Both public methods run the same substring tests in the same order,
 * and the first match decides which pair of helpers is used. The helpers reach device classes
 * through reflection, system properties or the package manager, and fall back to false or 0 when a
 * probe fails. A brand that matches none of the strings gets false and 0 without any probe.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchUtil {

    private static final String TAG = "NotchUtil";

    /**
     * 是否有刘海屏
     * <p>
     * 全面屏，刘海屏适配，以华为、小米、Oppo、Vivo为例
     */

    public static boolean hasNotch(Activity activity) {
        CMLog.e(TAG, "hasNotch");
        String brand = Build.BRAND;

        // The brand check is a substring test on the lower-cased string, so any brand containing
        // "mi" anywhere takes this branch before the later checks run.
        if (brand.toLowerCase().contains("mi")) {
            CMLog.e(TAG, "mi");
            return hasNotchInScreenAtMi(activity);
        } else if (brand.toLowerCase().contains("huawei")) {
            CMLog.e(TAG, "huawei");
            return hasNotchAtHuawei(activity);
        } else if (brand.toLowerCase().contains("vivo")) {
            CMLog.e(TAG, "vivo");
            return hasNotchAtVivo(activity);
        } else if (brand.toLowerCase().contains("oppo")) {
            CMLog.e(TAG, "oppo");
            return hasNotchInScreenAtOPPO(activity);
        }
        return false;
    }


    /**
     * 获取刘海高度，支持小米，华为，vivo，OPPO
     */
    public static int getNotchHeigh(Activity activity) {
        CMLog.e(TAG, "getNotchHeigh");
        String brand = Build.BRAND;
        // The branches do not measure the same thing: "mi" returns the framework status bar
        // height, "huawei" asks a device class, "vivo" converts a dp constant to pixels, and
        // "oppo" returns a raw constant.
        if (brand.toLowerCase().contains("mi")) {
            CMLog.e(TAG, "mi");
            return getMiStatusBarHeight(activity);
        } else if (brand.toLowerCase().contains("huawei")) {
            CMLog.e(TAG, "huawei");
            return getNotchSizeAtHuawei(activity);
        } else if (brand.toLowerCase().contains("vivo")) {
            CMLog.e(TAG, "vivo");
            return getNotchSizeAtVIVO(activity);
        } else if (brand.toLowerCase().contains("oppo")) {
            CMLog.e(TAG, "oppo");
            return getNotchSizeAtOPPO(activity);
        } else {
            return 0;
        }
    }


    //判断是否存在刘海，huawei
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException:" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException:" + e.toString());
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception:" + e.toString());
        } catch (Throwable e) {
        } finally {
            return ret;
        }
    }

    /**
     * Uses the same reflection path as hasNotchAtHuawei, expecting getNotchSize to return an int
     * array of width then height. Only the height at index 1 is returned, and because the finally
     * return discards any exception, a failure gives 0.
     */
    private static int getNotchSizeAtHuawei(Context context) {
        int width = 0;
        int height = 0;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            width = ret[0];
            height = ret[1];
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException" + e.toString());
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception" + e.toString());
        } catch (Throwable e) {
        } finally {
            return height;
        }
    }

    /**
     * VIVO刘海屏判断
     */

    private static final int VIVO_FILLET = 0x00000008;
    /**
     * Flag passed to FtFeature.isFeatureSupport by hasNotchAtVivo.
     */
    private static final int VIVO_NOTCH = 0x00000020;

    /**
     * Asks FtFeature, when the class exists, whether the notch flag is supported; on any failure
     * the finally return gives false.
     */
    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) method.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVoio ClassNotFoundException" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVoio NoSuchMethodException" + e.toString());
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVoio Exception" + e.toString());
        } catch (Throwable e) {
        } finally {
            return ret;
        }
    }

    /**
     * Builds a width and height pair through DimenUtils.dp2px and returns only the second element,
     * the converted 27 dp value.
     */
    private static int getNotchSizeAtVIVO(Context context) {
        //  mNotchWidth=100dp
        //   mStatusBarHeight=27dp
        int[] ret = new int[]{DimenUtils.dp2px(context, 100), DimenUtils.dp2px(context, 27)};
        return ret[1];
    }

    /**
     * True only when the package manager reports that feature string.
     */
    private static boolean hasNotchInScreenAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * Returns the second constant as it stands, with no dp conversion, unlike the vivo path.
     */
    private static int getNotchSizeAtOPPO(Context context) {
        //   mNotchWidth=324
        //    mStatusBarHeight=80
        int[] ret = new int[]{324, 80};
        return ret[1];
    }


    /*
    若手机的ro.miui.notch为1则表示这是一块刘海屏。
    若手机的ro.miui.notch为0或没有这个字段，则表示不是刘海屏。
     */
    private static boolean hasNotchInScreenAtMi(Context context) {
        int ret = SystemProperties.getInt("ro.miui.notch", 0);
        return ret == 1;
    }

    /**
     * Serves as the notch height for the "mi" branch. It looks up the framework dimen by name, and
     * getIdentifier returns 0 when the name is not found, which leaves the result at 0.
     */
    private static int getMiStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
