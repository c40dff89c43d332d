package az.elmar.games.strategyWar;

public final class R {
    public static final class drawable {
        public static final int atlas=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int colors=0x7f020002;
        public static final int exit_button=0x7f020003;
        public static final int gray=0x7f020004;
        public static final int help=0x7f020005;
        public static final int help1=0x7f020006;
        public static final int help2=0x7f020007;
        public static final int help3=0x7f020008;
        public static final int help4=0x7f020009;
        public static final int help5=0x7f02000a;
        public static final int help6=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int menu_bg=0x7f02000e;
        public static final int plate=0x7f02000f;
        public static final int portraits=0x7f020010;
        public static final int red=0x7f020011;
        public static final int start_button=0x7f020012;
        public static final int white=0x7f020013;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int texturePrefix=0x7f050001;
    }
    public static final class dimen {
        public static final int f123=0x7f040000;
        public static final int f124=0x7f040001;
    }
    public static final class attr {
    }
}
