package com.evriria.sdk.adapter.astapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;

import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ASTapjoyInterstitialProviderTest {
    /**
     * The extras hold the placement name and, when asked, the application under the context key.
     */
    private static ASTapjoyInterstitialProvider provider(String placement, boolean context) throws Exception {
        Properties extras = new Properties();
        if (placement != null) extras.setProperty("TapjoyPlacementName", placement);
        if (context) extras.put(AbstractCustomInterstitialProvider.CONTEXT, RuntimeEnvironment.getApplication());
        return ASTapjoyInterstitialProvider.getInstance(extras);
    }

    private static List<String> events() {
        // Provider events are read back from the EvriRia log tag.
        return ShadowLog.getLogsForTag("EvriRia").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void getInstanceReusesTheProviderWhichLoadsWithTheNewExtras() throws Exception {
        ASTapjoyInterstitialProvider first = provider(null, true);
        // getInstance returns the same provider, and load uses the extras of the latest call.
        assertSame(first, provider("interstitial", true));
        assertTrue(first.load());
    }

    @Test
    public void showReportsImpressionThenDismissal() throws Exception {
        ASTapjoyInterstitialProvider provider = provider("interstitial", true);
        provider.load();
        provider.show();
        assertEquals(List.of("Tapjoy AD_IMPRESSION", "Tapjoy AD_DISMISSED"), events());
    }

    @Test
    public void failsWithoutNameOnFailedRequestOrNoContent() throws Exception {
        assertFalse(provider(null, true).load());
        assertFalse(provider("interstitial", false).load());
        // An empty name gets through to the request, which fails. show after a failed load logs
        // nothing.
        ASTapjoyInterstitialProvider provider = provider("", true);
        assertFalse(provider.load());
        provider.show();
        assertEquals(List.of(), events());
        // The shared provider still loads once good extras are given again.
        assertTrue(provider("interstitial", true).load());
    }
}
