package com.garvobex.toutiao.sdk;

public final class R {

    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0b0027;

        public static final int hours_ago = 0x7f0b003b;

        public static final int just_now = 0x7f0b003c;

        public static final int minutes_ago = 0x7f0b003d;

    }

}
