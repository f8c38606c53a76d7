package com.ixvotec;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixvotec.base.util.IniResolver;
import com.ixvotec.internalpush.IxvoTecSDK;
import com.ixvotec.internalpush.utils.SharePreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // The channel fields are static and outlive a test, so each test starts from empty ones.
        IxvoTecSDK.KINFOC_CHANNELID = "";
        IxvoTecSDK.KINFOC_CHILD_CHANNELID = "";
        IxvoTecSDK.init(context);
    }

    @Test
    public void channelIdDefaultsToGpAndSetReplacesIt() {
        // With no fallback set, the channel defaults to gp and that value is stored.
        assertEquals("gp", ChannelInfoUtils.getChannelId(context));
        assertEquals("gp", SharePreferenceHelper.getString("key_channel_id", ""));
        ChannelInfoUtils.setChannelId("301");
        assertEquals("301", ChannelInfoUtils.getChannelId(context));
    }

    @Test
    public void childChannelIdDefaultsToZeroAndSetReplacesIt() {
        assertEquals("0", ChannelInfoUtils.getChildChannelId(context));
        assertEquals("0", SharePreferenceHelper.getString("key_app_child_channel_id", ""));
        ChannelInfoUtils.setChildChannelId("7");
        assertEquals("7", ChannelInfoUtils.getChildChannelId(context));
    }

    @Test
    public void originalChannelIsReadFromSdkConfigAndStored() {
        // Read from the SDK's config, then kept in preferences.
        assertEquals("1", ChannelInfoUtils.getOriginaChannel(context));
        assertEquals("1", SharePreferenceHelper.getString("original_channel", ""));
    }

    @Test
    public void fallbacksAndIniMissingValues() throws Exception {
        IxvoTecSDK.KINFOC_CHANNELID = "kc";
        IxvoTecSDK.KINFOC_CHILD_CHANNELID = "kcc";
        assertEquals("kc", ChannelInfoUtils.getChannelId(context));
        assertEquals("kcc", ChannelInfoUtils.getChildChannelId(context));
        IxvoTecSDK.KINFOC_CHANNELID = "later";
        // The first value read is kept, so a later change to the static field is not seen.
        assertEquals("kc", ChannelInfoUtils.getChannelId(context));

        SharePreferenceHelper.setString("original_channel", "stored");
        // A stored original channel wins over the config.
        assertEquals("stored", ChannelInfoUtils.getOriginaChannel(context));

        IniResolver ini = new IniResolver();
        // Keys and values are trimmed, lines without '=' are skipped, and keys before the first
        // section belong to no section.
        ini.load(new StringReader("top=1\n[a]\nk = v\nnoequals\n[b]\nx=y\n"));
        assertEquals("v", ini.getStringValue("a", "k"));
        // A missing key or section gives an empty string.
        assertEquals("", ini.getStringValue("a", "x"));
        assertEquals("", ini.getStringValue("c", "k"));
        assertEquals("", ini.getStringValue("b", "top"));
    }
}
