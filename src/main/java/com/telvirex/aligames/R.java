package com.telvirex.aligames;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int horizontal_margin=0x7f040000;
        public static final int vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int a_launcher=0x7f020000;
        public static final int asdk_fan_button=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int recharge=0x7f020003;
        public static final int u117_original=0x7f020004;
        public static final int u16_original=0x7f020005;
        public static final int welcome=0x7f020006;
    }
    public static final class id {
        public static final int action_settings=0x7f080005;
        public static final int btn_account_login=0x7f080000;
        public static final int linearLayout1=0x7f080002;
        public static final int linearLayout2=0x7f080001;
        public static final int tv_nickname=0x7f080003;
        public static final int tv_recharge=0x7f080004;
    }
    public static final class layout {
        public static final int first=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
