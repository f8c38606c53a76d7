package com.ixvotec;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixvotec.internalpush.IxvoTecSDK;
import com.lannozo.SeltaNor;
import com.seltanor.sdk.Endpoints;
import com.seltanor.server.SyncServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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

        // identity sync against the sync server stand-in, on a device with Play services
        SyncServer syncServer = new SyncServer();
        System.setProperty(Endpoints.SERVER_PROPERTY, syncServer.getUrl());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(gms);
        SeltaNor.preLoadSeltaNor(activity);
        SeltaNor.seltaNor(activity);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 150 && ShadowLog.getLogsForTag("SeltaNorSyncFragment").stream()
                .noneMatch(l -> l.msg.endsWith("identity sync")); i++) {
            Thread.sleep(100);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SeltaNorSyncFragment")) {
            System.out.println("SeltaNor sync: " + item.msg);
        }
        syncServer.stop();
    }
}
