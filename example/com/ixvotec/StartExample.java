package com.ixvotec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvotec.internalpush.IxvoTecSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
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
        System.out.println("Channel: " + ChannelInfoUtils.getChannelId(activity)
                + ", child channel: " + ChannelInfoUtils.getChildChannelId(activity)
                + ", original channel: " + ChannelInfoUtils.getOriginaChannel(activity));
        AppActivity.ShowPopup(false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Share popup showing: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
