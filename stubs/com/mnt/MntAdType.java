package com.mnt;

/**
 * Stand-in for the BatMobi ad SDK's ad types; only the interstitial is used.
 */
public enum MntAdType {
    INTERSTITIAL_320X480(1);

    private final int mType;

    MntAdType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
