package com.quanenex.sdk;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int place = 2130837504;
        public static final int showBottom = 2130837505;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int dkm_activity_bg = 2130968577;
        public static final int dkm_auth_allow_bg = 2130968578;
        public static final int dkm_auth_button = 2130968579;
        public static final int dkm_auth_refuse_bg = 2130968580;
        public static final int dkm_button_bg = 2130968581;
        public static final int dkm_float_edge_left = 2130968582;
        public static final int dkm_float_edge_right = 2130968583;
        public static final int dkm_icon_account2 = 2130968585;
        public static final int dkm_icon_alipay = 2130968586;
        public static final int dkm_icon_ask = 2130968587;
        public static final int dkm_icon_bind_id_land = 2130968588;
        public static final int dkm_icon_bind_id_port = 2130968589;
        public static final int dkm_icon_bind_phone_land = 2130968590;
        public static final int dkm_icon_bind_phone_port = 2130968591;
        public static final int dkm_icon_blue_back = 2130968592;
        public static final int dkm_icon_cha = 2130968593;
        public static final int dkm_icon_change_pwd_land = 2130968594;
        public static final int dkm_icon_change_pwd_port = 2130968595;
        public static final int dkm_icon_close = 2130968596;
        public static final int dkm_icon_close_eye = 2130968597;
        public static final int dkm_icon_default_head = 2130968598;
        public static final int dkm_icon_delete = 2130968599;
        public static final int dkm_icon_down = 2130968600;
        public static final int dkm_icon_float_land_bg = 2130968601;
        public static final int dkm_icon_guest = 2130968602;
        public static final int dkm_icon_left = 2130968603;
        public static final int dkm_icon_left_2 = 2130968604;
        public static final int dkm_icon_mobile = 2130968605;
        public static final int dkm_icon_open_eye = 2130968606;
        public static final int dkm_icon_panda = 2130968607;
        public static final int dkm_icon_pay_back = 2130968608;
        public static final int dkm_icon_pay_button_safe = 2130968609;
        public static final int dkm_icon_pay_port_account = 2130968610;
        public static final int dkm_icon_pay_port_check = 2130968611;
        public static final int dkm_icon_pay_port_price = 2130968612;
        public static final int dkm_icon_pay_port_product = 2130968613;
        public static final int dkm_icon_pay_port_uncheck = 2130968614;
        public static final int dkm_icon_pay_server = 2130968615;
        public static final int dkm_icon_phone2 = 2130968616;
        public static final int dkm_icon_register_auth_check = 2130968617;
        public static final int dkm_icon_register_auth_normal = 2130968618;
        public static final int dkm_icon_right_back = 2130968619;
        public static final int dkm_icon_service_land = 2130968620;
        public static final int dkm_icon_service_logo = 2130968621;
        public static final int dkm_icon_service_port = 2130968622;
        public static final int dkm_icon_user = 2130968623;
        public static final int dkm_icon_visitor = 2130968624;
        public static final int dkm_loading_1 = 2130968625;
        public static final int dkm_loading_2 = 2130968626;
        public static final int dkm_loading_3 = 2130968627;
        public static final int dkm_loading_4 = 2130968628;
        public static final int dkm_loading_5 = 2130968629;
        public static final int dkm_loading_6 = 2130968630;
        public static final int dkm_loading_7 = 2130968631;
        public static final int dkm_loading_8 = 2130968632;
        public static final int dkm_loading_anim = 2130968633;
        public static final int dkm_loading_pay_success = 2130968634;
        public static final int dkm_loading_security_anim = 2130968635;
        public static final int dkm_pay_bottom_bg = 2130968636;
        public static final int dkm_pay_check_selector = 2130968637;
        public static final int dkm_pay_success_bg = 2130968638;
        public static final int dkm_pay_success_cancel_bg = 2130968639;
        public static final int dkm_pay_success_confirm_bg = 2130968640;
        public static final int dkm_pay_success_loading_1 = 2130968641;
        public static final int dkm_pay_success_loading_2 = 2130968642;
        public static final int dkm_pay_success_loading_3 = 2130968643;
        public static final int dkm_pay_success_loading_4 = 2130968644;
        public static final int dkm_pay_success_ok_bg = 2130968645;
        public static final int dkm_pop_bg = 2130968646;
        public static final int dkm_pwd_checkbox_button = 2130968647;
        public static final int dkm_round_black_bg = 2130968648;
        public static final int dkm_round_pay_bg = 2130968649;
        public static final int dkm_round_white_bg = 2130968650;
        public static final int dkm_round_white_bottom_bg = 2130968651;
        public static final int dkm_security_loading_1 = 2130968652;
        public static final int dkm_security_loading_10 = 2130968653;
        public static final int dkm_security_loading_2 = 2130968654;
        public static final int dkm_security_loading_3 = 2130968655;
        public static final int dkm_security_loading_4 = 2130968656;
        public static final int dkm_security_loading_5 = 2130968657;
        public static final int dkm_security_loading_6 = 2130968658;
        public static final int dkm_security_loading_7 = 2130968659;
        public static final int dkm_security_loading_8 = 2130968660;
        public static final int dkm_security_loading_9 = 2130968661;
        public static final int dkm_service_progressbar = 2130968662;
        public static final int dkm_welcome_bg = 2130968663;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_change = 2131034112;
        public static final int btn_confirm = 2131034113;
        public static final int btn_dialog_ok = 2131034114;
        public static final int btn_exit = 2131034115;
        public static final int btn_login = 2131034116;
        public static final int btn_next = 2131034117;
        public static final int btn_register = 2131034118;
        public static final int checkBox = 2131034119;
        public static final int check_auth = 2131034120;
        public static final int et_account = 2131034121;
        public static final int et_code = 2131034122;
        public static final int et_id_card = 2131034123;
        public static final int et_mobile = 2131034124;
        public static final int et_name = 2131034125;
        public static final int et_password = 2131034126;
        public static final int et_pwd_new = 2131034127;
        public static final int et_pwd_old = 2131034128;
        public static final int et_real_name = 2131034129;
        public static final int et_username = 2131034130;
        public static final int fragment = 2131034132;
        public static final int imageView = 2131034133;
        public static final int iv_ask = 2131034134;
        public static final int iv_callback = 2131034135;
        public static final int iv_delete = 2131034136;
        public static final int iv_exit = 2131034137;
        public static final int iv_eye = 2131034138;
        public static final int iv_eye_new = 2131034139;
        public static final int iv_eye_old = 2131034140;
        public static final int iv_loading = 2131034141;
        public static final int iv_logo = 2131034142;
        public static final int iv_more = 2131034143;
        public static final int iv_success = 2131034144;
        public static final int listView = 2131034145;
        public static final int ll_auth = 2131034146;
        public static final int ll_bind_id = 2131034147;
        public static final int ll_bind_mobile = 2131034148;
        public static final int ll_button1 = 2131034149;
        public static final int ll_button2 = 2131034150;
        public static final int ll_change_pwd = 2131034151;
        public static final int ll_code = 2131034152;
        public static final int ll_pay = 2131034154;
        public static final int ll_service = 2131034155;
        public static final int progressBar = 2131034157;
        public static final int radio = 2131034158;
        public static final int root = 2131034159;
        public static final int text = 2131034160;
        public static final int tv_account_login = 2131034161;
        public static final int tv_allow = 2131034162;
        public static final int tv_auth = 2131034163;
        public static final int tv_back = 2131034164;
        public static final int tv_change = 2131034165;
        public static final int tv_change_mobile = 2131034166;
        public static final int tv_desc = 2131034167;
        public static final int tv_exit = 2131034168;
        public static final int tv_game_name = 2131034169;
        public static final int tv_get_code = 2131034170;
        public static final int tv_login = 2131034171;
        public static final int tv_mobile_login = 2131034172;
        public static final int tv_money = 2131034173;
        public static final int tv_negative = 2131034174;
        public static final int tv_other_login = 2131034175;
        public static final int tv_other_pay = 2131034176;
        public static final int tv_pay_error = 2131034177;
        public static final int tv_pay_finish = 2131034178;
        public static final int tv_pay_reset = 2131034179;
        public static final int tv_pay_type = 2131034180;
        public static final int tv_phone = 2131034181;
        public static final int tv_positive = 2131034182;
        public static final int tv_prev = 2131034183;
        public static final int tv_price = 2131034184;
        public static final int tv_refuse = 2131034186;
        public static final int tv_register = 2131034187;
        public static final int tv_role_name = 2131034188;
        public static final int tv_tips = 2131034189;
        public static final int tv_title = 2131034190;
        public static final int tv_tourist_login = 2131034191;
        public static final int tv_user_id = 2131034192;
        public static final int tv_username = 2131034193;
        public static final int webView = 2131034194;

        private id() {
        }
    }

    public static final class layout {
        public static final int dkm_activity_customer = 2131099649;
        public static final int dkm_dialog_auth = 2131099650;
        public static final int dkm_dialog_bind_id = 2131099651;
        public static final int dkm_dialog_exit = 2131099652;
        public static final int dkm_dialog_fast_login = 2131099653;
        public static final int dkm_dialog_forget_pwd = 2131099654;
        public static final int dkm_dialog_forget_pwd2 = 2131099655;
        public static final int dkm_dialog_game_time_out = 2131099656;
        public static final int dkm_dialog_loading = 2131099657;
        public static final int dkm_dialog_loading_security = 2131099658;
        public static final int dkm_dialog_login = 2131099659;
        public static final int dkm_dialog_login_tip = 2131099660;
        public static final int dkm_dialog_mobile_login = 2131099661;
        public static final int dkm_dialog_pay = 2131099662;
        public static final int dkm_dialog_pay_back = 2131099663;
        public static final int dkm_dialog_pay_fail = 2131099664;
        public static final int dkm_dialog_pay_success = 2131099665;
        public static final int dkm_dialog_pay_tips = 2131099666;
        public static final int dkm_dialog_pay_tips2 = 2131099667;
        public static final int dkm_dialog_pay_web = 2131099668;
        public static final int dkm_dialog_progress = 2131099669;
        public static final int dkm_dialog_register = 2131099670;
        public static final int dkm_float_bind_id = 2131099671;
        public static final int dkm_float_bind_phone = 2131099672;
        public static final int dkm_float_change_pwd = 2131099673;
        public static final int dkm_float_change_pwd_mobile = 2131099674;
        public static final int dkm_float_root = 2131099675;
        public static final int dkm_float_service = 2131099676;
        public static final int dkm_list_login_item = 2131099677;
        public static final int dkm_list_pay_item = 2131099678;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int dkm_login_tips = 2131230721;

        private string() {
        }
    }

    public static final class anim {
        public static final int float_dialog_enter = 2130771968;
        public static final int float_dialog_exit = 2130771969;

        private anim() {
        }
    }

    public static final class styleable {
        public static final int[] NetImageView = new int[]{2130837504};
        public static final int NetImageView_place = 0;
        public static final int[] RoundedView = new int[]{2130837505};
        public static final int RoundedView_showBottom = 0;

        private styleable() {
        }
    }

    public static final class style {
        public static final int Permission_Dialog = 2131296256;
        public static final int dialog_float_animation = 2131296257;
        public static final int line = 2131296258;
        public static final int public_auth_checkbox = 2131296260;
        public static final int public_auth_desc = 2131296261;
        public static final int public_auth_layout = 2131296262;
        public static final int public_auth_title = 2131296263;
        public static final int public_bottom_text = 2131296264;
        public static final int public_button_bg = 2131296265;
        public static final int public_dialog = 2131296266;
        public static final int public_float_bottom_text = 2131296267;
        public static final int public_float_default_head = 2131296268;
        public static final int public_float_exit_image = 2131296269;
        public static final int public_float_item_image = 2131296270;
        public static final int public_float_item_layout = 2131296271;
        public static final int public_float_item_text = 2131296272;
        public static final int public_float_land_icon = 2131296273;
        public static final int public_float_land_layout = 2131296274;
        public static final int public_float_land_right = 2131296275;
        public static final int public_float_land_root_layout = 2131296276;
        public static final int public_float_land_text = 2131296277;
        public static final int public_float_land_title = 2131296278;
        public static final int public_float_root_layout = 2131296279;
        public static final int public_float_title = 2131296280;
        public static final int public_input_edit = 2131296281;
        public static final int public_input_edit_code = 2131296282;
        public static final int public_input_edit_length12 = 2131296283;
        public static final int public_input_edit_phone = 2131296284;
        public static final int public_input_layout = 2131296285;
        public static final int public_other_desc = 2131296286;
        public static final int public_other_layout = 2131296287;
        public static final int public_other_title = 2131296288;
        public static final int public_pay_text_desc = 2131296289;
        public static final int public_pay_text_name = 2131296290;
        public static final int public_pwd_checkbox = 2131296291;
        public static final int public_root_layout = 2131296292;
        public static final int public_title = 2131296293;

        private style() {
        }
    }
}
