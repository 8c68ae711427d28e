package com.weltafen.appcoins.sdk.ads;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int button_text_login = 0x7f050001;
        public static final int button_text_purchase = 0x7f050002;
        public static final int cancel = 0x7f050003;
        public static final int check_value = 0x7f050004;
        public static final int demo_btn_ok = 0x7f050005;
        public static final int demo_choess_money = 0x7f050006;
        public static final int demo_input_amount = 0x7f050007;
        public static final int demo_islogin = 0x7f050008;
        public static final int demo_mibi_to_rmb = 0x7f050009;
        public static final int demo_pay_amount_100yuan = 0x7f05000a;
        public static final int demo_pay_amount_10yuan = 0x7f05000b;
        public static final int demo_pay_amount_1yuan = 0x7f05000c;
        public static final int demo_pay_amount_500yuan = 0x7f05000d;
        public static final int demo_pay_amount_50yuan = 0x7f05000e;
        public static final int demo_pay_amount_5yuan = 0x7f05000f;
        public static final int demo_payment_cancel = 0x7f050010;
        public static final int demo_payment_failde = 0x7f050011;
        public static final int demo_payment_please_login = 0x7f050012;
        public static final int demo_payment_success = 0x7f050013;
        public static final int demo_tip = 0x7f050014;
        public static final int demo_tip1 = 0x7f050015;
        public static final int demo_tip_text = 0x7f050016;
        public static final int email = 0x7f050017;
        public static final int game_view_content_description = 0x7f050018;
        public static final int hello_world = 0x7f050019;
        public static final int in_app_friends = 0x7f05001a;
        public static final int login = 0x7f05001b;
        public static final int ok = 0x7f05001c;
        public static final int out_app_friends = 0x7f05001d;
        public static final int password = 0x7f05001e;
        public static final int should_send_message = 0x7f05001f;
        public static final int update_me = 0x7f050020;
        public static final int useheart = 0x7f050021;
        public static final int install = 0x7f050022;
        public static final int install_wallet_from_ads = 0x7f050023;
        public static final int install_wallet_from_iab = 0x7f050024;
        public static final int skip = 0x7f050025;
        public static final int tray__authority = 0x7f050026;
        public static final int wallet_missing = 0x7f050027;
    }

    public static final class style {
        public static final int BaseUnityTheme = 0x7f060000;
        public static final int UnityThemeSelector = 0x7f060001;
        public static final int UnityThemeSelector_Translucent = 0x7f060002;
    }

    public static final class mipmap {
        public static final int app_icon = 0x7f040000;
        public static final int app_icon_round = 0x7f040001;
    }

    public static final class layout {
        public static final int mio_activity_paylist = 0x7f030000;
        public static final int mio_item_pay = 0x7f030001;
        public static final int udp_login_activity = 0x7f030002;
    }

    public static final class id {
        public static final int act_item_arrow = 0x7f020000;
        public static final int emailText = 0x7f020001;
        public static final int iv_logo = 0x7f020002;
        public static final int ll_container = 0x7f020003;
        public static final int loginButton = 0x7f020004;
        public static final int lv_pay = 0x7f020005;
        public static final int passwordText = 0x7f020006;
        public static final int tv_name = 0x7f020007;
        public static final int tv_price = 0x7f020008;
        public static final int tv_purchase_name = 0x7f020009;
    }

    public static final class drawable {
        public static final int app_banner = 0x7f010000;
        public static final int ic_launcher = 0x7f010001;
        public static final int mio_btn_bg = 0x7f010002;
        public static final int mio_btn_bg_click = 0x7f010003;
        public static final int mio_btn_change_account_nor = 0x7f010004;
        public static final int mio_btn_change_account_sel = 0x7f010005;
        public static final int mio_icon_login_wait = 0x7f010006;
        public static final int mio_img_title = 0x7f010007;
        public static final int mio_list_item_single_bg_60_n = 0x7f010008;
        public static final int mio_list_item_single_bg_60_p = 0x7f010009;
        public static final int mio_mipay_payment_alipay = 0x7f01000a;
        public static final int mio_mipay_payment_arrow = 0x7f01000b;
        public static final int mio_mipay_payment_wx = 0x7f01000c;
        public static final int mio_pad_bg_float_win = 0x7f01000d;
        public static final int mio_selector_mipayment_item = 0x7f01000e;
        public static final int unity_white_logo = 0x7f01000f;
    }
}
