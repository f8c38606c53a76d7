package com.ixvotec.libmain;

import android.content.Context;

import com.ixvotec.base.util.Commons;

/**
 * Tells the share popup whether the app behind each share target is installed.
 */
public class CMPShareUtils {

    public static boolean isWechatInstalled(Context context) {
        return Commons.isApplicationExsit(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        return Commons.isApplicationExsit(context, "com.tencent.mobileqq");
    }

    public static boolean isSinaWeiboInstalled(Context context) {
        return Commons.isApplicationExsit(context, "com.sina.weibo");
    }

}
