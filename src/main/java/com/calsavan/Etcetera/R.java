package com.calsavan.Etcetera;

public final class R {
    private R() {}

}
