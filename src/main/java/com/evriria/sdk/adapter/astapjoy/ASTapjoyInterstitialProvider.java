package com.evriria.sdk.adapter.astapjoy;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TapjoyLog;

import java.util.Properties;

import org.json.JSONException;

/**
 * Interstitial adapter that wraps one Tapjoy placement and reports its state back through the
 * mediation base class.
 */
public class ASTapjoyInterstitialProvider extends AbstractCustomInterstitialProvider implements TJPlacementListener {

    private static final String LOG_TAG = ASTapjoyInterstitialProvider.class.getName();
    private final static String ADAPTER_VERSION = "1.0.0";

    static {
        TapjoyLog.i(LOG_TAG, "Class initialized with network adapter version " + ADAPTER_VERSION);
    }

    private static final long TIMEOUT_FOR_INIT_MILLIS = 10000L;

    /**
     * Guards creation of the shared instance, so concurrent getInstance calls build only one
     * adapter.
     */
    private static Object monitor = new Object();
    private static ASTapjoyInterstitialProvider instance = null;

    private TJPlacement tapjoyPlacement = null;

    private boolean adFailed = false;

    /**
     * Creates an instance of a network adapter.
     *
     * @see AbstractCustomInterstitialProvider
     */
    private ASTapjoyInterstitialProvider() {
        super("Tapjoy", TIMEOUT_FOR_INIT_MILLIS);
    }

    /**
     * This static method lets us control the creation of the network adapter.
     *
     * @param extras the properties needed for this network to operate.
     * @return a singleton instance of this network adapter.
     * @throws JSONException
     * @see ASTapjoyInterstitialProvider
     */
    public static ASTapjoyInterstitialProvider getInstance(final Properties extras) throws JSONException {
        // check dependency wasn't excluded
        checkDependency("com.tapjoy.TJPlacement");

        // if instance is null
        synchronized (monitor) {
            // The first call builds and initializes the adapter; later calls reuse it and only
            // re-apply the new extras.
            if (instance == null) {
                instance = new ASTapjoyInterstitialProvider();
                instance.initNewInstance(extras);
            } else {
                instance.initExistingInstance(extras);
            }
        }
        return instance;
    }

    @Override
    protected void initializePartnerAd() throws JSONException {
        // the ad network has no initialization step
    }

    @Override
    protected boolean hasPartnerAdInitialized() {
        // the ad network has no initialization step
        return true;
    }

    @Override
    protected boolean hasPartnerAdFailedToInitialize() {
        // since there is no initialization step, the ad can not have
        // failed to initialize
        return false;
    }

    /**
     * Each load makes a new placement and clears the failure flag, so a failure from an earlier
     * load never carries over.
     */
    @Override
    protected void loadPartnerAd() {
        try {
            adFailed = false;

            // Throws if the placement name is missing; the catch below then marks the load as
            // failed.
            final String placementName = getProperty("TapjoyPlacementName", true);
            tapjoyPlacement = new TJPlacement(getContext(), placementName, this);
            tapjoyPlacement.setMediationName("evriria");
            tapjoyPlacement.setAdapterVersion(ADAPTER_VERSION);
            tapjoyPlacement.requestContent();
        } catch (Exception e) {
            adFailed = true;
        }
    }

    /**
     * Loaded means Tapjoy reports content ready, which can be later than onRequestSuccess.
     */
    @Override
    protected boolean hasPartnerAdLoaded() {
        if (tapjoyPlacement == null) {
            return false;
        }

        return tapjoyPlacement.isContentReady();
    }

    @Override
    protected boolean hasPartnerAdFailedToLoad() {
        return adFailed;
    }

    @Override
    protected void showPartnerAd() {
        if (tapjoyPlacement != null)
            tapjoyPlacement.showContent();
    }

    @Override
    protected void terminatePartnerAd() {
    }

    /**
     * A successful request with no content available still counts as a failed load.
     */
    @Override
    public void onRequestSuccess(TJPlacement placement) {
        if (!placement.isContentAvailable()) {
            adFailed = true;
        }
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        adFailed = true;
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Do nothing ...
    }

    /**
     * Only show and dismiss are forwarded; the other callbacks are ignored.
     */
    @Override
    public void onContentShow(TJPlacement placement) {
        onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        // Do nothing ...
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        // Do nothing ...
    }

}
