package com.evriria.sdk.adapter;

import android.content.Context;
import android.util.Log;

import com.evriria.sdk.EvriRiaEvent;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONException;

/**
 * Stand-in for the EvriRia mediation's interstitial adapter base: keeps the extras (the Context
 * under {@link #CONTEXT}), runs the partner hooks for the mediation's load and show, and logs the
 * events the adapter reports at tag "EvriRia".
 */
public abstract class AbstractCustomInterstitialProvider {
    public static final String CONTEXT = "context";

    private final String mName;
    private final long mTimeoutMillis;
    private Properties mExtras;

    protected AbstractCustomInterstitialProvider(String name, long timeoutMillis) {
        mName = name;
        mTimeoutMillis = timeoutMillis;
    }

    protected static void checkDependency(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("missing dependency " + className, e);
        }
    }

    protected void initNewInstance(Properties extras) throws JSONException {
        mExtras = extras;
        initializePartnerAd();
    }

    protected void initExistingInstance(Properties extras) {
        mExtras = extras;
    }

    protected String getProperty(String name, boolean required) {
        String value = mExtras.getProperty(name);
        if (value == null && required) {
            throw new IllegalArgumentException("missing property " + name);
        }
        return value;
    }

    protected Context getContext() {
        return (Context) mExtras.get(CONTEXT);
    }

    protected void onEvriRiaEvent(EvriRiaEvent event, Object data) {
        Log.i("EvriRia", mName + " " + event);
    }

    /** Waits up to the timeout for the partner to initialise and then for its ad; true once loaded. */
    public boolean load() {
        if (!await(this::hasPartnerAdInitialized, this::hasPartnerAdFailedToInitialize)) {
            return false;
        }
        loadPartnerAd();
        return await(this::hasPartnerAdLoaded, this::hasPartnerAdFailedToLoad);
    }

    public void show() {
        if (hasPartnerAdLoaded()) {
            showPartnerAd();
        }
    }

    private boolean await(BooleanSupplier done, BooleanSupplier failed) {
        long deadline = System.currentTimeMillis() + mTimeoutMillis;
        while (!failed.getAsBoolean()) {
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    protected abstract void initializePartnerAd() throws JSONException;

    protected abstract boolean hasPartnerAdInitialized();

    protected abstract boolean hasPartnerAdFailedToInitialize();

    protected abstract void loadPartnerAd();

    protected abstract boolean hasPartnerAdLoaded();

    protected abstract boolean hasPartnerAdFailedToLoad();

    protected abstract void showPartnerAd();

    protected abstract void terminatePartnerAd();
}
