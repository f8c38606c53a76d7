package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Tapjoy SDK's placement: a request needs a context, and a named placement has
 * content that becomes ready at once (a nameless one has none); showing it shows and dismisses it.
 */
public class TJPlacement {
    private final Context mContext;
    private final String mName;
    private final TJPlacementListener mListener;
    private String mMediationName;
    private String mAdapterVersion;
    private boolean mContentAvailable;
    private boolean mContentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        mContext = context;
        mName = name;
        mListener = listener;
    }

    public void setMediationName(String mediationName) {
        mMediationName = mediationName;
    }

    public void setAdapterVersion(String adapterVersion) {
        mAdapterVersion = adapterVersion;
    }

    /**
     * Tapjoy answers after a network request, not at once on this thread.
     */
    public void requestContent() {
        TapjoyLog.i("TJPlacement", "request " + mName + " by " + mMediationName + " " + mAdapterVersion);
        if (mContext == null) {
            mListener.onRequestFailure(this, new TJError(-1, "no context for placement " + mName));
            return;
        }
        mContentAvailable = !TextUtils.isEmpty(mName);
        mListener.onRequestSuccess(this);
        if (mContentAvailable) {
            mContentReady = true;
            mListener.onContentReady(this);
        }
    }

    public boolean isContentAvailable() {
        return mContentAvailable;
    }

    public boolean isContentReady() {
        return mContentReady;
    }

    public void showContent() {
        if (!mContentReady) {
            return;
        }
        mContentAvailable = false;
        mContentReady = false;
        mListener.onContentShow(this);
        mListener.onContentDismiss(this);
    }
}
