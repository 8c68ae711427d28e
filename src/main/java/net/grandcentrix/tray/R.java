package net.grandcentrix.tray;

public final class R {
    public static final class drawable {
        public static final int app_banner = 2130771968;
        public static final int ic_launcher = 2130771969;
        public static final int mio_btn_bg = 2130771970;
        public static final int mio_btn_bg_click = 2130771971;
        public static final int mio_btn_change_account_nor = 2130771972;
        public static final int mio_btn_change_account_sel = 2130771973;
        public static final int mio_icon_login_wait = 2130771974;
        public static final int mio_img_title = 2130771975;
        public static final int mio_list_item_single_bg_60_n = 2130771976;
        public static final int mio_list_item_single_bg_60_p = 2130771977;
        public static final int mio_mipay_payment_alipay = 2130771978;
        public static final int mio_mipay_payment_arrow = 2130771979;
        public static final int mio_mipay_payment_wx = 2130771980;
        public static final int mio_pad_bg_float_win = 2130771981;
        public static final int mio_selector_mipayment_item = 2130771982;
        public static final int unity_white_logo = 2130771983;
    }

    public static final class id {
        public static final int act_item_arrow = 2130837504;
        public static final int emailText = 2130837505;
        public static final int iv_logo = 2130837506;
        public static final int ll_container = 2130837507;
        public static final int loginButton = 2130837508;
        public static final int lv_pay = 2130837509;
        public static final int passwordText = 2130837510;
        public static final int tv_name = 2130837511;
        public static final int tv_price = 2130837512;
        public static final int tv_purchase_name = 2130837513;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int button_text_login = 2131034113;
        public static final int button_text_purchase = 2131034114;
        public static final int cancel = 2131034115;
        public static final int check_value = 2131034116;
        public static final int demo_btn_ok = 2131034117;
        public static final int demo_choess_money = 2131034118;
        public static final int demo_input_amount = 2131034119;
        public static final int demo_islogin = 2131034120;
        public static final int demo_mibi_to_rmb = 2131034121;
        public static final int demo_pay_amount_100yuan = 2131034122;
        public static final int demo_pay_amount_10yuan = 2131034123;
        public static final int demo_pay_amount_1yuan = 2131034124;
        public static final int demo_pay_amount_500yuan = 2131034125;
        public static final int demo_pay_amount_50yuan = 2131034126;
        public static final int demo_pay_amount_5yuan = 2131034127;
        public static final int demo_payment_cancel = 2131034128;
        public static final int demo_payment_failde = 2131034129;
        public static final int demo_payment_please_login = 2131034130;
        public static final int demo_payment_success = 2131034131;
        public static final int demo_tip = 2131034132;
        public static final int demo_tip1 = 2131034133;
        public static final int demo_tip_text = 2131034134;
        public static final int email = 2131034135;
        public static final int game_view_content_description = 2131034136;
        public static final int hello_world = 2131034137;
        public static final int in_app_friends = 2131034138;
        public static final int install = 2131034146;
        public static final int install_wallet_from_ads = 2131034147;
        public static final int install_wallet_from_iab = 2131034148;
        public static final int skip = 2131034149;
        public static final int wallet_missing = 2131034151;
        public static final int login = 2131034139;
        public static final int ok = 2131034140;
        public static final int out_app_friends = 2131034141;
        public static final int password = 2131034142;
        public static final int should_send_message = 2131034143;
        public static final int update_me = 2131034144;
        public static final int useheart = 2131034145;
        // Assigned in a static block so the value is not inlined at compile time.
        public static final int tray__authority;

        static {
            tray__authority = 2131034150;
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2130968576;
        public static final int app_icon_round = 2130968577;
    }

    public static final class layout {
        public static final int mio_activity_paylist = 2130903040;
        public static final int mio_item_pay = 2130903041;
        public static final int udp_login_activity = 2130903042;
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131099648;
        public static final int UnityThemeSelector = 2131099649;
        public static final int UnityThemeSelector_Translucent = 2131099650;
    }
}
