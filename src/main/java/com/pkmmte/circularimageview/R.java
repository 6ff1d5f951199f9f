package com.pkmmte.circularimageview;

public final class R {
    public static final class attr {
        public static final int border = 2130772016;
        public static final int border_color = 2130772017;
        public static final int border_width = 2130772018;
        public static final int circularImageViewStyle = 2130772024;
        public static final int selector = 2130772019;
        public static final int selector_color = 2130772020;
        public static final int selector_stroke_color = 2130772021;
        public static final int selector_stroke_width = 2130772022;
        public static final int shadow = 2130772023;
    }

    public static final class styleable {
        public static final int CircularImageView_border = 0x00000000;
        public static final int CircularImageView_border_color = 0x00000001;
        public static final int CircularImageView_border_width = 0x00000002;
        public static final int CircularImageView_selector = 0x00000003;
        public static final int CircularImageView_selector_color = 0x00000004;
        public static final int CircularImageView_selector_stroke_color = 0x00000005;
        public static final int CircularImageView_selector_stroke_width = 0x00000006;
        public static final int CircularImageView_shadow = 0x00000007;
        public static final int[] CircularImageView = { 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037 };
        public static final int CustomCircularImageViewTheme_circularImageViewStyle = 0x00000000;
        public static final int[] CustomCircularImageViewTheme = { 0x7f010038 };
    }
}
