package com.fendatro.aobimobile;

public final class R {
    private R() {}

    public static final class style {
        public static final int UnityThemeSelector = 0x7f0c0118;
        public static final int UnityThemeSelector_Translucent = 0x7f0c0119;

        private style() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0b0027;

        private string() {}
    }

    public static final class drawable {
        public static final int app_banner = 0x7f070054;
        public static final int app_icon = 0x7f070055;

        private drawable() {}
    }
}
