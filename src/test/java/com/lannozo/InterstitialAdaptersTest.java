package com.lannozo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list of events.
     */
    private final List<String> heard = new ArrayList<>();

    private void request(CustomEventInterstitial adapter, String parameter) {
        adapter.requestInterstitialAd(RuntimeEnvironment.getApplication(), new CustomEventInterstitialListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailedToLoad(int code) { heard.add("failed " + code); }
            public void onAdClicked() { heard.add("clicked"); }
            public void onAdOpened() { heard.add("opened"); }
            public void onAdClosed() { heard.add("closed"); }
        }, parameter, null, null);
    }

    private BatMobiAdapter batMobi(boolean consent) {
        // The adapter's flags are static and outlive a test; resetting isInited makes each new
        // adapter start again with the given consent.
        BatMobiAdapter.IsConsent = consent;
        BatMobiAdapter.isInited = false;
        return new BatMobiAdapter();
    }

    @Test
    public void batMobiLoadsAndShowsWithConsent() {
        BatMobiAdapter adapter = batMobi(true);
        request(adapter, "app;place");
        adapter.showInterstitial();
        assertEquals(List.of("loaded", "opened", "closed"), heard);
    }

    @Test
    public void dfpLoadsForAdUnitAndClosesAfterShow() {
        DFPAdapter adapter = new DFPAdapter();
        request(adapter, "/6499/interstitial");
        adapter.showInterstitial();
        // No "opened" here: unlike BatMobi, the DFP adapter is expected not to pass on the ad's
        // open.
        assertEquals(List.of("loaded", "closed"), heard);
    }

    @Test
    public void consentAndKeyRules() {
        BatMobiAdapter adapter = batMobi(true);
        request(adapter, "app;place");
        BatMobiAdapter.IsConsent = false;
        request(adapter, "app;place");
        // Adds no event: the request just before failed, so there is nothing to show.
        adapter.showInterstitial();
        adapter = batMobi(true);
        request(adapter, ";place");
        request(adapter, "app;place"); // keys stay those of the first request
        DFPAdapter dfp = new DFPAdapter();
        // An empty ad unit fails with 1, the stub's invalid-request code.
        request(dfp, "");
        dfp.showInterstitial();
        assertEquals(List.of("loaded", "failed 1", "failed 1001", "failed 1001", "failed 1"), heard);
    }
}
