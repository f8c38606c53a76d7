package com.seltanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.ixvotec.AppActivity;
import com.lannozo.SeltaNor;
import com.seltanor.protocol.messages.AppPackage;
import com.seltanor.protocol.messages.ClientIdentity;
import com.seltanor.protocol.messages.ServerResponse;
import com.seltanor.protocol.messages.SyncRequest;
import com.seltanor.protocol.messages.User;
import com.seltanor.server.SyncServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SeltaNorTest {
    private static final String GMS = "com.google.android.gms";
    private SyncServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new SyncServer();
        // Points the SDK at this test's server before the activity is built; tearDown clears the
        // property again.
        System.setProperty(Endpoints.SERVER_PROPERTY, server.getUrl());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(Endpoints.SERVER_PROPERTY);
    }

    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = GMS;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private SeltaNorSyncFragment attach() {
        SeltaNor.seltaNor(activity);
        // Runs the pending fragment transaction so the lookup by tag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return (SeltaNorSyncFragment) activity.getFragmentManager().findFragmentByTag("seltanor");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Sync runs off the test thread: polls every 100 ms for up to 15 s, then asserts once more
        // so a condition met at the deadline still passes.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag("SeltaNorSyncFragment").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void preLoadKeepsUserAndSeltaNorAttachesOneFragment() {
        installPlayServices();
        SeltaNor.preLoadSeltaNor(activity);
        // Play services are gone before UserLoader.load, so the user it returns must be the one
        // preLoad kept.
        shadowOf(activity.getPackageManager()).removePackage(GMS);
        assertNotNull(UserLoader.load(activity));
        SeltaNorSyncFragment fragment = attach();
        assertNotNull(fragment);
        assertSame(fragment, attach());
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        // detached, the pending sync sends nothing
        controller.pause().stop().destroy();
    }

    @Test
    public void newUserIsAskedCalledAndConfirmed() throws Exception {
        installPlayServices();
        attach();
        await(() -> SyncPreferences.isTransactionValidated(activity));
        List<JSONObject> sent = server.getRequests();
        // The identity question goes first and the validation second; the sync call's uid must
        // match the user sent.
        assertEquals("DoYouKnowMe", sent.get(0).getString("type"));
        assertEquals("TransactionValidationOK", sent.get(1).getString("type"));
        Uri call = server.getCalls().get(0);
        assertEquals("/sync", call.getPath());
        assertEquals(sent.get(0).getString("user"), call.getQueryParameter("uid"));
        assertNotEquals("12345", call.getQueryParameter("rid"));
        assertEquals(1, logged("Server confirms identity sync"));
    }

    @Test
    public void stopUnbindsSoSyncCallsNoUrlAndIsDenied() throws Exception {
        installPlayServices();
        attach();
        // Stopping unbinds before the sync, so it reports TransactionValidationFailed and opens no
        // URL.
        controller.pause().stop();
        await(() -> SyncPreferences.getLastSync(activity) < 60);
        assertEquals("TransactionValidationFailed", server.getRequests().get(1).getString("type"));
        assertTrue(server.getCalls().isEmpty());
        assertFalse(SyncPreferences.isTransactionValidated(activity));
    }

    @Test
    public void noUserSendsNothingKnownUserIsSyncedThrottledDoesNothingMore() throws Exception {
        SeltaNorSyncFragment fragment = attach();
        // Without play services there is no user, so the sync gives up and nothing is posted.
        await(() -> logged("Sync: no network or identity is not ready, trying next time") == 1);
        assertTrue(server.getRequests().isEmpty());

        installPlayServices();
        // This hand-posted request counts toward the three checked below; the restart then syncs
        // through /partnersync.
        fragment.postPayload(SyncRequest.newBuilder().setUser(UserLoader.load(activity))
                .setType(SyncRequest.Type.TransactionValidationOK).build());
        controller.pause().stop().restart();
        await(() -> server.getCalls().size() == 1);
        assertEquals("/partnersync", server.getCalls().get(0).getPath());
        assertTrue(SyncPreferences.isTransactionValidated(activity));

        controller.pause().stop().restart();
        // The second restart posts again but the server throttles it: three requests, still one
        // call.
        await(() -> logged("Synchronization: Server is throttling us") == 1);
        assertEquals(3, server.getRequests().size());
        assertEquals(1, server.getCalls().size());
        assertTrue(SyncPreferences.getLastSync(activity) >= 2);
    }

    @Test
    public void requestCarriesFlagsAndLeavesOutEmptyFields() throws Exception {
        SeltaNorSyncFragment fragment = new SeltaNorSyncFragment();
        User user = new User("u");
        ClientIdentity uic = new ClientIdentity("p", "a");
        AppPackage sdk = new AppPackage("s", "1");
        // Never attached, the fragment still posts; the first request leaves every optional value
        // empty, the second fills each one.
        fragment.requestSync(user, uic, sdk, "", new Pair<>("", ""), Collections.emptyList(), false, 86400, Collections.emptyList());
        fragment.requestSync(user, uic, sdk, "e", new Pair<>("m", "v"), Arrays.asList("c=1"), true, 86399, Arrays.asList(5L));
        JSONObject bare = server.getRequests().get(0);
        JSONObject full = server.getRequests().get(1);
        // Compared as JSON text, so the order of the flags counts as well as which ones are
        // present.
        assertEquals("[\"Normal\"]", bare.getJSONArray("flags").toString());
        for (String field : new String[] {"eventId", "deviceInfoFirst", "deviceInfoSecond", "cookies", "syncCalls"}) {
            assertFalse(field, bare.has(field));
            assertTrue(field, full.has(field));
        }
        assertEquals("[\"Normal\",\"CookieRegistered\",\"AvoidingThrottler\"]", full.getJSONArray("flags").toString());
        assertEquals(86399, full.getLong("lastSync"));
    }

    @Test
    public void unreadableNon200AndDownServerGiveNeh() {
        SeltaNorSyncFragment fragment = new SeltaNorSyncFragment();
        SyncRequest request = SyncRequest.newBuilder().setUser(new User("u"))
                .setType(SyncRequest.Type.DoYouKnowMe).build();
        // the sync URL's empty 200 answer, then a path nothing serves (404)
        System.setProperty(Endpoints.SERVER_PROPERTY, server.getUrl() + "/sync");
        // All three failure kinds, unparseable, non-200 and unreachable, map to the same Neh
        // status.
        assertEquals(ServerResponse.Status.Neh, fragment.postPayload(request).getStatus());
        assertEquals(1, logged("Server returned an object I cannot parse"));
        System.setProperty(Endpoints.SERVER_PROPERTY, server.getUrl() + "/none");
        assertEquals(ServerResponse.Status.Neh, fragment.postPayload(request).getStatus());
        System.setProperty(Endpoints.SERVER_PROPERTY, server.getUrl());
        // Stopping the server makes the next post fail to connect; tearDown's stop then runs on it
        // again.
        server.stop();
        assertEquals(ServerResponse.Status.Neh, fragment.postPayload(request).getStatus());
        assertEquals(2, logged("connection to server failed"));
    }
}
