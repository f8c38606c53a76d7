package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Mobile Ads' Ad Manager ad request: a plain request with no targeting.
 */
public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
