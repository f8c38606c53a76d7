/*
 * Finds the channel and child channel IDs through a fallback chain and caches the result in shared
 * preferences. The order is the stored preference, then the first line of an asset file (cn or
 * cn2), then an SDK constant, then a fixed default ("gp" or "0"); the value found is written back,
 * so later calls return it straight from preferences. getOriginaChannel reads CHANNELID from the
 * common section of an INI-style asset and caches it under its own key. The getters and setters
 * for the two channel IDs synchronize on the class, so two first calls cannot interleave the read
 * and the write-back. Only getOriginaChannel calls SharePreferenceHelper.init.
 */
package com.ixvotec;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.IniResolver;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * CN渠道和子渠道信息获取
 *
 */
public class ChannelInfoUtils {
    /**
     * Preference key kept separate from key_channel_id, so the original channel and the current
     * channel never overwrite each other.
     */
    private static final String ORIGINAL_CHANNEL = "original_channel";

    private ChannelInfoUtils() {
    }

    /**
     * 获取渠道号 外部从sp中读取，如果不存在，则从 assets/cn 文件中读取，
     * 如果两个地方都无法读取，返回默认渠道 "gp"
     */
    public synchronized static String getChannelId(Context context) {

        // With an empty-string default, a missing key and a stored empty value both lead to the
        // fallback chain.
        String channel = SharePreferenceHelper.getString(
                "key_channel_id", "");
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChannelId  channel of SharePreference:" + channel);
        if (TextUtils.isEmpty(channel)) {
            // The helper returns null on any failure, and isEmpty treats null and "" alike.
            channel = readAssetsFileLineString(context, "cn");
            CMLog.d("CampaignTrack", "ChannelInfoUtils.getChannelId  channel of Assets cn file:" + channel);
            if (TextUtils.isEmpty(channel)) {
                if (!TextUtils.isEmpty(IxvoTecSDK.KINFOC_CHANNELID)) {
                    channel = IxvoTecSDK.KINFOC_CHANNELID;
                } else {
                    channel = "gp";
                }
            }


            // The result is written back even when it is the default, so the asset file is read at
            // most once until a stored value becomes empty again.
            setChannelId(channel);
        }
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChannelId  channel of final:" + channel);
        return channel;
    }

    public synchronized static void setChannelId(String channelId) {

        SharePreferenceHelper.setString(
                "key_channel_id", channelId);
    }

    public synchronized static String getChildChannelId(Context context) {
        String childChannel = SharePreferenceHelper.getString(
                "key_app_child_channel_id", "");
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChildChannelId  childChannel of SharePreference:" + childChannel);
        if (TextUtils.isEmpty(childChannel)) {
            childChannel = readAssetsFileLineString(context, "cn2");
            CMLog.d("CampaignTrack", "ChannelInfoUtils.getChildChannelId  childChannel of Assets cn2 file:" + childChannel);
            if (TextUtils.isEmpty(childChannel)) {
                if (!TextUtils.isEmpty(IxvoTecSDK.KINFOC_CHILD_CHANNELID)) {
                    childChannel = IxvoTecSDK.KINFOC_CHILD_CHANNELID;
                } else {
                    // Example: no preference, no cn2 asset and an empty SDK constant give "0",
                    // which is stored and returned.
                    childChannel = "0";
                }
            }
            setChildChannelId(childChannel);

        }
        CMLog.d("CampaignTrack", "ChannelInfoUtils.getChildChannelId  childChannel of final:" + childChannel);
        return childChannel;
    }

    public synchronized static void setChildChannelId(String childChannelId) {
        SharePreferenceHelper.setString(
                "key_app_child_channel_id", childChannelId);
    }

    /**
     * Returns the first line, trimmed, or null when there is no asset manager, the file is missing
     * or anything throws. A line of spaces trims to "", which callers treat as empty.
     */
    private static String readAssetsFileLineString(Context context,
                                                   String filename) {
        try {
            AssetManager am = context.getAssets();
            if (am == null)
                return null;
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(am.open(filename)));
            try {
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    line = line.trim();
                }
                return line;
            } finally {
                // The reader is closed even when readLine throws; the outer catch then swallows
                // that exception.
                reader.close();
            }

        } catch (Exception e) {
        }
        return null;
    }

    public static String getOriginaChannel(Context context) {

        // Initializes the helper itself, so this method works before any other code has set it up.
        SharePreferenceHelper.init(context);
        String originalChannel = SharePreferenceHelper.getString(ORIGINAL_CHANNEL, "");

        if (TextUtils.isEmpty(originalChannel)) {

            IniResolver resolver = new IniResolver();
            AssetManager am = context.getAssets();
            InputStream in = null;
            InputStreamReader reader = null;

            try {
                in = am.open("cmplaysdkcfg.dat");
                reader = new InputStreamReader(in, "utf-8");

                resolver.load(reader);
                originalChannel = resolver.getStringValue("common",
                        "CHANNELID");
                // Runs only if loading succeeded. On any exception originalChannel keeps its empty
                // value and nothing is cached, so the next call tries the asset again.
                SharePreferenceHelper.setString(ORIGINAL_CHANNEL, originalChannel);
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Throwable e) {
            } finally {

                // Errors from close are ignored, so a failure here cannot replace the value being
                // returned.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                }

            }

            return originalChannel;
        }
        return originalChannel;
    }
}
