package com.seltanor.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync state kept in SharedPreferences. Without a context reads give the
 * never-synced defaults and writes are dropped.
 */
public final class SyncPreferences {
    private static final String LAST_SYNC = "last_sync";
    private static final String VALIDATED = "transaction_validated";
    private static final String SYNC_CALLS = "sync_calls";

    /**
     * All SDK state shares the private file "seltanor", including the user id that UserLoader
     * caches.
     */
    static SharedPreferences get(Context context) {
        return context.getSharedPreferences("seltanor", Context.MODE_PRIVATE);
    }

    /** Seconds since the last synced or denied transaction; since the epoch if there was none. */
    public static long getLastSync(Context context) {
        long last = context == null ? 0 : get(context).getLong(LAST_SYNC, 0);
        // Example: a sync stored at 1000 ms and read at 61000 ms gives 60 s. The integer division
        // drops the remainder.
        return (System.currentTimeMillis() - last) / 1000;
    }

    /** The times (ms) the sync URLs were called. */
    public static List<Long> getSyncCalls(Context context) {
        List<Long> calls = new ArrayList<>();
        // Stored as comma-separated millisecond times, oldest first. An empty value splits into
        // one empty item, which is skipped below.
        String stored = context == null ? "" : get(context).getString(SYNC_CALLS, "");
        for (String call : stored.split(",")) {
            if (!call.isEmpty()) {
                // Each entry must be a decimal long, as recordSyncCall writes it. Anything else
                // throws NumberFormatException.
                calls.add(Long.parseLong(call));
            }
        }
        return calls;
    }

    public static boolean isTransactionValidated(Context context) {
        return context != null && get(context).getBoolean(VALIDATED, false);
    }

    public static void markSynced(Context context) {
        mark(context, true);
    }

    public static void markSyncDenied(Context context) {
        mark(context, false);
    }

    /**
     * Both keys go in one edit, so the time and the validated flag change together. apply() writes
     * to disk in the background.
     */
    private static void mark(Context context, boolean validated) {
        if (context != null) {
            get(context).edit().putLong(LAST_SYNC, System.currentTimeMillis()).putBoolean(VALIDATED, validated).apply();
        }
    }

    public static void recordSyncCall(Context context) {
        if (context != null) {
            // Appends at the end, so the list grows with every call and keeps call order.
            String stored = get(context).getString(SYNC_CALLS, "");
            get(context).edit().putString(SYNC_CALLS, (stored.isEmpty() ? "" : stored + ",") + System.currentTimeMillis()).apply();
        }
    }
}
