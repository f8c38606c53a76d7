package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.utils.SharePreferenceHelper;
import com.ixvotec.kinfoc.report.KInfocReportManager;

/**
 * The SDK entry that the game's scripts call first: keeps the application context for the static
 * facades, initialises the preferences and creates the report manager.
 */
public class IxvoTecSDK {
    public static Context mContext;
    public static String KINFOC_CHANNELID = "";
    public static String KINFOC_CHILD_CHANNELID = "";

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        SharePreferenceHelper.init(mContext);
        KInfocReportManager.init(mContext);
    }
}
