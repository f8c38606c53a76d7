package com.mivito.DancingBall.resources;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_id = 2131427328;
        public static final int app_name = 2131427329;
        public static final int crashkey = 2131427366;
    }
}
