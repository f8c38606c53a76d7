package com.mnt;

import android.content.Context;

/**
 * Stand-in for the BatMobi ad SDK's load request: the placement to fill and the listener to tell.
 */
public class MntBuild {
    final String mPlacementKey;
    final IAdListener mListener;

    private MntBuild(Builder builder) {
        mPlacementKey = builder.mPlacementKey;
        mListener = builder.mListener;
    }

    public static class Builder {
        private final String mPlacementKey;
        private final IAdListener mListener;

        public Builder(Context context, String placementKey, int adType, IAdListener listener) {
            mPlacementKey = placementKey;
            mListener = listener;
        }

        public MntBuild build() {
            return new MntBuild(this);
        }
    }
}
