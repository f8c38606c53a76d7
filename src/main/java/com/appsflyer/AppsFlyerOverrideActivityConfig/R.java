package com.appsflyer.AppsFlyerOverrideActivityConfig;

public final class R {
    private R() {}

}
