package com.ixvotec.kinfoc.report;

import android.content.Context;
import android.os.SystemClock;

import com.ixvotec.base.util.CMLog;

/**
 * Keeps the game's foreground time across pause and resume and reports the session on exit. The
 * game is in the foreground when the SDK is initialised.
 */
public class KInfocReportManager {
    private static final String TAG = "KInfocReport";
    private static KInfocReportManager sInstance;

    private final Context mContext;
    private long mResumedAt;
    private long mForegroundMs;

    private KInfocReportManager(Context context) {
        mContext = context;
        mResumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new KInfocReportManager(context);
        }
    }

    public static KInfocReportManager getInstance() {
        return sInstance;
    }

    public synchronized void onGameResume() {
        if (mResumedAt < 0) {
            mResumedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onGamePause() {
        if (mResumedAt >= 0) {
            mForegroundMs += SystemClock.elapsedRealtime() - mResumedAt;
            mResumedAt = -1;
        }
    }

    public synchronized void onGameExit() {
        onGamePause();
        CMLog.d(TAG, "game exit: " + mContext.getPackageName() + " foreground " + mForegroundMs + " ms");
        mForegroundMs = 0;
    }
}
