package com.kt.otv;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fontStyles = 0x7f0301ec;

        private attr() {
        }
    }

    public static final class bool {
        public static final int isTablet = 0x7f040002;

        private bool() {
        }
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int ic_launcher_background = 0x7f05006c;
        public static final int point_1 = 0x7f050256;
        public static final int white = 0x7f05026d;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fab_margin = 0x7f060090;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int group_3 = 0x7f070096;
        public static final int ic_launcher_background = 0x7f070099;
        public static final int ic_launcher_foreground = 0x7f07009a;
        public static final int ic_noti = 0x7f0700a2;
        public static final int ic_splash = 0x7f0700a3;
        public static final int round_28_7a58ff = 0x7f0700e8;
        public static final int round_28_white = 0x7f0700e9;
        public static final int seezn_close_logo = 0x7f0700ea;
        public static final int seezn_close_title = 0x7f0700eb;
        public static final int tving_bg = 0x7f0700ef;
        public static final int tving_bg_p = 0x7f0700f0;
        public static final int tving_title = 0x7f0700f1;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dot = 0x7f0800a8;
        public static final int eb = 0x7f0800b6;
        public static final int info_text = 0x7f0800f1;
        public static final int layout_red = 0x7f080101;
        public static final int md = 0x7f080125;
        public static final int tv_faq = 0x7f0801fa;
        public static final int tv_genie_mobile_use = 0x7f0801fb;
        public static final int tv_kt_user_tving_conversion_info = 0x7f0801fc;
        public static final int tv_privacy_policy = 0x7f0801fd;
        public static final int tv_refund_request = 0x7f0801fe;
        public static final int tv_tving_shortcut = 0x7f0801ff;
        public static final int ui = 0x7f080200;
        public static final int v_text = 0x7f080207;
        public static final int v_white = 0x7f080208;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_service_end = 0x7f0b001c;
        public static final int activity_service_end_fold = 0x7f0b001d;
        public static final int activity_splash = 0x7f0b001e;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_foreground = 0x7f0d0001;
        public static final int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f001c;
        public static final int faq = 0x7f0f003f;
        public static final int privacy_policy = 0x7f0f00a2;
        public static final int refund_request = 0x7f0f00a3;
        public static final int service_end_description = 0x7f0f00a5;
        public static final int service_end_description2 = 0x7f0f00a6;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_SeeznAOS = 0x7f10024e;
        public static final int Theme_SeeznAOS_AppBarOverlay = 0x7f10024f;
        public static final int Theme_SeeznAOS_NoActionBar = 0x7f100250;
        public static final int Theme_SeeznAOS_PopupOverlay = 0x7f100251;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] SDKTTextView = {
                0x7f0301ec
        };

        public static final int SDKTTextView_fontStyles = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 0x7f120000;
        public static final int data_extraction_rules = 0x7f120001;

        private xml() {
        }
    }
}
