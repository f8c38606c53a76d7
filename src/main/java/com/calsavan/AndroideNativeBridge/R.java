package com.calsavan.AndroideNativeBridge;

public final class R {
    private R() {}

}
