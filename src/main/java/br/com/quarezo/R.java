package br.com.quarezo;

public final class R {
    public static final class drawable {
        public static final int foursquare_icon = 0x7f02005c;
        public static final int ic_launcher = 0x7f02005f;
    }
    public static final class layout {
        public static final int main = 0x7f030016;
    }
    public static final class string {
        public static final int app_name = 0x7f0c0016;
        public static final int hello = 0x7f0c0015;
    }
}
