package com.lannozo.plugins.additional.lib;

public final class R {
    private R() {}

}
