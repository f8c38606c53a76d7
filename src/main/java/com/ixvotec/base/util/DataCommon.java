package com.ixvotec.base.util;

import android.content.Context;
import android.os.Build;

/**
 * Device facts from android.os.Build.
 */
public class DataCommon {

    public static class DeviceInfo {
        public String strModel;
        public String strBoard;
        public String strBrand;
        public int sdk;
        public String strDevice;
        public String strDisplay;
        public String strProduct;
        public String strCodeName;
        public String strNid;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.strModel = Build.MODEL;
        info.strBoard = Build.BOARD;
        info.strBrand = Build.BRAND;
        info.sdk = Build.VERSION.SDK_INT;
        info.strDevice = Build.DEVICE;
        info.strDisplay = Build.DISPLAY;
        info.strProduct = Build.PRODUCT;
        info.strCodeName = Build.VERSION.CODENAME;
        info.strNid = Build.ID;
        return info;
    }
}
