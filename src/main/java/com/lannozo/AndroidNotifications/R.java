package com.lannozo.AndroidNotifications;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static final int GCAlert = 2131492871;
        public static final int GCOverlay = 2131492872;
    }

    public static final class string {
        private string() {}

        public static final int ga_trackingId = 2131427368;
    }

    public static final class layout {
        private layout() {}

        public static final int modal_overlay_container = 2131296287;
    }

    public static final class id {
        private id() {}

        public static final int modal_overlay_container = 2131165262;
    }

    public static final class drawable {
        private drawable() {}

        public static final int gc_overlay_spinner = 2131099729;
        public static final int pw_notification = 2131099758;
        public static final int rounded_corners = 2131099763;
        public static final int spinner_1 = 2131099764;
        public static final int spinner_10 = 2131099765;
        public static final int spinner_11 = 2131099766;
        public static final int spinner_12 = 2131099767;
        public static final int spinner_2 = 2131099768;
        public static final int spinner_3 = 2131099769;
        public static final int spinner_4 = 2131099770;
        public static final int spinner_5 = 2131099771;
        public static final int spinner_6 = 2131099772;
        public static final int spinner_7 = 2131099773;
        public static final int spinner_8 = 2131099774;
        public static final int spinner_9 = 2131099775;
    }

    public static final class bool {
        private bool() {}

        public static final int ga_autoActivityTracking = 2130903041;
        public static final int ga_reportUncaughtExceptions = 2130903042;
    }
}
