package com.seltanor.sdk;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.util.Pair;

import com.seltanor.protocol.messages.AppPackage;
import com.seltanor.protocol.messages.ClientIdentity;
import com.seltanor.protocol.messages.ServerResponse;
import com.seltanor.protocol.messages.SyncRequest;
import com.seltanor.protocol.messages.User;
import com.seltanor.sdk.helper.SyncHelper;
import com.google.android.gms.common.annotation.KeepName;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Headless fragment that runs identity sync on timers tied to its lifecycle; it must attach to an
 * activity through SeltaNor.seltaNor.
 */
@KeepName
public final class SeltaNorSyncFragment extends Fragment implements SyncHelper.Callback {
    private volatile SyncHelper syncHelper;
    /**
     * Static, so one pending timer is shared across all fragment instances.
     */
    private static Timer syncTimer;
    /**
     * Set by enableSync and cleared by disableSync; outbound sync URLs are called only while it is
     * true.
     */
    private volatile boolean syncActive;

    @Keep
    public SeltaNorSyncFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncHelper = new SyncHelper();
        syncHelper.setCallback(this);
        syncActive = false;
    }

    @Override
    public void onStart() {
        // Until sync is active, the fragment binds the helper; once active, each start schedules a
        // new sync.
        if (!syncActive) {
            this.syncHelper.bind(this);
        } else {
            enableSync();
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (syncActive) {
            this.syncHelper.unbind(this);
        }
        this.syncHelper.setCallback(null);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (syncActive) {
            this.syncHelper.unbind(this);
        }
        super.onStop();
    }

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void enableSync() {
        syncActive = true;
        scheduleSync();
    }

    @Override
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void disableSync() {
        syncActive = false;
    }

    @Keep
    public static void preLoad(@NonNull Context context) {
        UserLoader.load(context);
    }

    /**
     * Waits 3000 ms if the helper is ready and 4000 ms if not, then loads the stored state and
     * asks the server for a sync decision.
     */
    protected synchronized void scheduleSync() {
        long wait = syncHelper.isReady() ? 3000 : 4000;
        final Timer timer = new Timer();
        // only the most recently scheduled sync timer is kept alive
        synchronized (SeltaNorSyncFragment.class) {
            if (syncTimer != null) {
                syncTimer.cancel();
            }
            syncTimer = timer;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; a fragment detached during the wait syncs nothing until
                // it starts again.
                final Context context = getActivity();
                if (context == null) {
                    return;
                }
                final User reloadedUser = UserLoader.load(context);
                ClientIdentity reloadedUic = SyncData.loadIdentity(context);
                AppPackage appPackage = SyncData.loadPackage();
                String eventId = SyncData.loadEventId(context);
                final Pair<String, String> deviceInfo = SyncData.loadDeviceInfo(context);
                List<String> cookies = SyncData.loadCookies(context);
                long lastSync = SyncPreferences.getLastSync(context);
                List<Long> serverSyncCalls = SyncPreferences.getSyncCalls(context);
                boolean transactionValidated = SyncPreferences.isTransactionValidated(context);
                // Used as the request id unless the server returns one longer than one character.
                String requestId = "12345";
                // Without a user, identity and package no request is sent, and nothing is
                // rescheduled here.
                if (reloadedUser != null && reloadedUic != null && appPackage != null) {
                    ServerResponse response = requestSync(reloadedUser, reloadedUic, appPackage, eventId, deviceInfo, cookies, transactionValidated, lastSync, serverSyncCalls);
                    if (!(response.getRequestId() == null || response.getRequestId().length() <= 1)) {
                        requestId = response.getRequestId();
                    }
                    // Switches on the server's answer; the status Neh, returned when a request
                    // fails, goes to the default branch.
                    switch (response.getStatus()) {
                        case YouHaveAMatch:
                            SyncPreferences.markSynced(context);
                            Logger.log(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Synchronization: found opportunity");
                            break;
                        // No match yet: call the sync URL, then after 4000 ms report whether the
                        // call connected, which closes the transaction.
                        case YouDontHaveAMatch: {
                            Logger.log(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Synchronization: found opportunity");
                            boolean didConnect = false;
                            // syncActive is read again here because it may have changed during the
                            // wait.
                            if (syncActive) {
                                Uri uri = Endpoints.buildSyncUri(reloadedUser, requestId, SyncData.formatDeviceValue(deviceInfo.first));
                                Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "sync: calling " + uri.toString());
                                SyncPreferences.recordSyncCall(context);
                                if (!syncHelper.callUrl(uri, null, null)) {
                                    Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "sync: did not connect");
                                } else {
                                    Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "sync: did connect !");
                                    didConnect = true;
                                }
                            }
                            // Copied to final locals so the delayed task sees this run's values.
                            final boolean connected = didConnect;
                            final String nodeId = requestId;
                            // close the sync transaction once the call had time to complete
                            final Timer closeTimer = new Timer();
                            closeTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    closeTimer.cancel();
                                    Logger.log(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Synchronization: using opportunity");
                                    ServerResponse serverResponse = requestTransactionClose(reloadedUser, reloadedUic, appPackage, eventId, deviceInfo, cookies, connected);
                                    switch (serverResponse.getStatus()) {
                                        case YouHaveAMatch:
                                            Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Server confirms identity sync");
                                            SyncPreferences.markSynced(context);
                                            return;
                                        case YouDontHaveAMatch:
                                            Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Server denies identity sync");
                                            SyncPreferences.markSyncDenied(context);
                                            return;
                                        case YouHaveAMatch_CallPartnerSync:
                                            Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Server needs a wider cookie sync call after this one");
                                            SyncPreferences.markSynced(context);
                                            if (syncActive) {
                                                Uri uri = Endpoints.buildPartnerSyncUri(reloadedUser.getId(), nodeId);
                                                Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "wider sync calling " + uri.toString());
                                                SyncPreferences.recordSyncCall(context);
                                                if (syncHelper.callUrl(uri, null, null)) {
                                                    Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "wider sync did connect !");
                                                    return;
                                                } else {
                                                    Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "wider sync did not connect");
                                                    return;
                                                }
                                            }
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            }, 4000);
                            break;
                        }
                        case YouHaveAMatch_CallPartnerSync:
                            SyncPreferences.markSynced(context);
                            Logger.log(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Synchronization: found opportunity");
                            Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "sync: Server needs a wider cookie sync call");
                            if (syncActive) {
                                Uri uri = Endpoints.buildPartnerSyncUri(reloadedUser.getId(), requestId);
                                Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "wider sync calling " + uri.toString());
                                SyncPreferences.recordSyncCall(context);
                                if (!syncHelper.callUrl(uri, null, null)) {
                                    Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "wider sync did not connect");
                                    break;
                                }
                                Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "wider sync did connect !");
                            }
                            break;
                        case ThrottleLibraryCall:
                            Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Synchronization: Server is throttling us");
                            Logger.log(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Synchronization: found opportunity");
                            break;
                        default:
                            Logger.debug(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Server said " + response.getStatus());
                            break;
                    }
                } else {
                    Logger.warn(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Sync: no network or identity is not ready, trying next time");
                    Logger.log(SeltaNorSyncFragment.this.getClass().getSimpleName(), "Warning: user is not loaded, play services are unavailable or not yet ready", null);
                }
            }
        }, wait);
    }

    /**
     * Builds a DoYouKnowMe request; empty strings and empty lists are left out rather than sent
     * empty.
     */
    @NonNull
    @WorkerThread
    protected ServerResponse requestSync(@NonNull User reloadedUser, @NonNull ClientIdentity reloadedUic, @NonNull AppPackage appPackage, @NonNull String eventId, @NonNull Pair<String, String> deviceInfo, @NonNull List<String> cookies, boolean transactionValidated, long lastSync, @NonNull List<Long> serverSyncCalls) {
        try {
            SyncRequest.Builder payloadBuilder = SyncRequest.newBuilder();
            payloadBuilder.setUser(reloadedUser);
            payloadBuilder.setIdentity(reloadedUic);
            payloadBuilder.setPackage(appPackage);
            payloadBuilder.setType(SyncRequest.Type.DoYouKnowMe);
            payloadBuilder.addFlag(SyncRequest.Flag.Normal);
            if (!eventId.isEmpty()) {
                payloadBuilder.setEventId(eventId);
            }
            if (!deviceInfo.first.isEmpty()) {
                payloadBuilder.setDeviceInfoFirst(deviceInfo.first);
            }
            if (!deviceInfo.second.isEmpty()) {
                payloadBuilder.setDeviceInfoSecond(deviceInfo.second);
            }
            if (!cookies.isEmpty()) {
                payloadBuilder.addAllCookies(cookies);
            }
            if (transactionValidated) {
                payloadBuilder.addFlag(SyncRequest.Flag.CookieRegistered);
            }
            // A lastSync below 86400 adds the AvoidingThrottler flag; the value is also sent as
            // is.
            if (lastSync < 86400) {
                payloadBuilder.addFlag(SyncRequest.Flag.AvoidingThrottler);
            }
            payloadBuilder.setLastSync(lastSync);
            if (serverSyncCalls.size() > 0) {
                payloadBuilder.addAllSyncCalls(serverSyncCalls);
            }
            return postPayload(payloadBuilder.build());
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "Problem with payload", e);
            return ServerResponse.newBuilder().setStatus(ServerResponse.Status.Neh).build();
        }
    }

    /**
     * Reports whether the sync call connected, using the TransactionValidationOK or
     * TransactionValidationFailed type.
     */
    @NonNull
    @WorkerThread
    protected ServerResponse requestTransactionClose(@NonNull User reloadedUser, @NonNull ClientIdentity reloadedUic, @NonNull AppPackage appPackage, @NonNull String eventId, @NonNull Pair<String, String> deviceInfo, @NonNull List<String> secondaryCookies, boolean validatedTransaction) {
        try {
            SyncRequest.Builder payloadBuilder = SyncRequest.newBuilder();
            payloadBuilder.setUser(reloadedUser);
            payloadBuilder.setIdentity(reloadedUic);
            payloadBuilder.setPackage(appPackage);
            if (!eventId.isEmpty()) {
                payloadBuilder.setEventId(eventId);
            }
            if (!deviceInfo.first.isEmpty()) {
                payloadBuilder.setDeviceInfoFirst(deviceInfo.first);
            }
            if (!deviceInfo.second.isEmpty()) {
                payloadBuilder.setDeviceInfoSecond(deviceInfo.second);
            }
            if (!secondaryCookies.isEmpty()) {
                payloadBuilder.addAllCookies(secondaryCookies);
            }
            if (validatedTransaction) {
                payloadBuilder.setType(SyncRequest.Type.TransactionValidationOK);
            } else {
                payloadBuilder.setType(SyncRequest.Type.TransactionValidationFailed);
            }
            return postPayload(payloadBuilder.build());
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "Could not contact server for closing sync transaction", e);
            return ServerResponse.newBuilder().setStatus(ServerResponse.Status.Neh).build();
        }
    }

    /**
     * Sends the request bytes to the server and parses the reply; on any failure it returns a Neh
     * response.
     */
    @NonNull
    @WorkerThread
    protected ServerResponse postPayload(@NonNull SyncRequest payload) {
        ServerResponse.Builder builder = ServerResponse.newBuilder();
        builder.setStatus(ServerResponse.Status.Neh);
        ServerResponse output = builder.build();
        HttpURLConnection urlConnection = null;
        try {
            byte[] postBytes = payload.toByteArray();
            urlConnection = (HttpURLConnection) Endpoints.getServerUrl().openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Read and connect each time out after 15000 ms; redirects are not followed.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setInstanceFollowRedirects(false);
            // Fixed-length streaming sends the exact byte count and skips buffering the whole
            // body.
            urlConnection.setFixedLengthStreamingMode(postBytes.length);
            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(postBytes);
            outputStream.flush();
            outputStream.close();
            int httpCode = urlConnection.getResponseCode();
            // getInputStream throws IOException on error status codes, so those end in the catch
            // and return Neh.
            BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            if (httpCode != HttpURLConnection.HTTP_OK) {
                Logger.debug(getClass().getSimpleName(), "Server return status " + httpCode);
                urlConnection.disconnect();
                return output;
            }
            // A null parse result keeps the Neh default.
            ServerResponse responseNode = ServerResponse.parse(inputStream);
            if (responseNode != null) {
                Logger.debug(getClass().getSimpleName(), "Server told " + responseNode.getStatus());
                output = responseNode;
            } else {
                Logger.error(getClass().getSimpleName(), "Server returned an object I cannot parse");
            }
            urlConnection.disconnect();
            return output;
        } catch (IOException e) {
            Logger.debug(getClass().getSimpleName(), "connection to server failed");
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return output;
        }
    }
}
