package zendarel.poorain;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int getfull=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int SurfaceViewId=0x7f050000;
        public static final int adView=0x7f050002;
        public static final int getFull=0x7f050001;
    }
    public static final class layout {
        public static final int game_layout=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int device_not_supported=0x7f040001;
    }
}
