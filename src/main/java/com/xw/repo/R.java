package com.xw.repo;

public final class R {
    private R() {

    }


    public static final class attr {
        private attr() {

        }

        public static final int x_clearDrawable = 0x7f040595;
        public static final int x_disableClear = 0x7f040596;
        public static final int x_disableEmoji = 0x7f040597;
        public static final int x_hidePwdDrawable = 0x7f040598;
        public static final int x_separator = 0x7f040599;
        public static final int x_showPwdDrawable = 0x7f04059a;
    }


    public static final class drawable {
        private drawable() {

        }

        public static final int x_et_svg_ic_clear_24dp = 0x7f08036f;
        public static final int x_et_svg_ic_hide_password_24dp = 0x7f080370;
        public static final int x_et_svg_ic_show_password_24dp = 0x7f080371;
    }


    public static final class string {
        private string() {

        }

        public static final int app_name = 0x7f130066;
    }


    public static final class styleable {
        private styleable() {

        }

        public static final int XEditText_x_clearDrawable = 0;
        public static final int XEditText_x_disableClear = 1;
        public static final int XEditText_x_disableEmoji = 2;
        public static final int XEditText_x_hidePwdDrawable = 3;
        public static final int XEditText_x_separator = 4;
        public static final int XEditText_x_showPwdDrawable = 5;
        public static final int[] XEditText = {
            0x7f040595, 0x7f040596, 0x7f040597, 0x7f040598,
            0x7f040599, 0x7f04059a
        };
    }
}
