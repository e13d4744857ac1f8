package com.plugin.dkm;

public final class R {
	private R() {
	}
	public static final class styleable {
		public static final int[] NetImageView = { 0x7f020000 };
		public static final int NetImageView_place = 0;
		public static final int[] RoundedView = { 0x7f020001 };
		public static final int RoundedView_showBottom = 0;
		private styleable() {
		}
	}
	public static final class style {
		public static final int Permission_Dialog = 0x7f090000;
		public static final int dialog_float_animation = 0x7f090001;
		public static final int line = 0x7f090002;
		public static final int public_auth_checkbox = 0x7f090004;
		public static final int public_auth_desc = 0x7f090005;
		public static final int public_auth_layout = 0x7f090006;
		public static final int public_auth_title = 0x7f090007;
		public static final int public_bottom_text = 0x7f090008;
		public static final int public_button_bg = 0x7f090009;
		public static final int public_dialog = 0x7f09000a;
		public static final int public_float_bottom_text = 0x7f09000b;
		public static final int public_float_default_head = 0x7f09000c;
		public static final int public_float_exit_image = 0x7f09000d;
		public static final int public_float_item_image = 0x7f09000e;
		public static final int public_float_item_layout = 0x7f09000f;
		public static final int public_float_item_text = 0x7f090010;
		public static final int public_float_land_icon = 0x7f090011;
		public static final int public_float_land_layout = 0x7f090012;
		public static final int public_float_land_right = 0x7f090013;
		public static final int public_float_land_root_layout = 0x7f090014;
		public static final int public_float_land_text = 0x7f090015;
		public static final int public_float_land_title = 0x7f090016;
		public static final int public_float_root_layout = 0x7f090017;
		public static final int public_float_title = 0x7f090018;
		public static final int public_input_edit = 0x7f090019;
		public static final int public_input_edit_code = 0x7f09001a;
		public static final int public_input_edit_length12 = 0x7f09001b;
		public static final int public_input_edit_phone = 0x7f09001c;
		public static final int public_input_layout = 0x7f09001d;
		public static final int public_other_desc = 0x7f09001e;
		public static final int public_other_layout = 0x7f09001f;
		public static final int public_other_title = 0x7f090020;
		public static final int public_pay_text_desc = 0x7f090021;
		public static final int public_pay_text_name = 0x7f090022;
		public static final int public_pwd_checkbox = 0x7f090023;
		public static final int public_root_layout = 0x7f090024;
		public static final int public_title = 0x7f090025;
		private style() {
		}
	}
	public static final class string {
		public static final int app_name = 0x7f080000;
		public static final int dkm_login_tips = 0x7f080001;
		private string() {
		}
	}
	public static final class layout {
		public static final int dkm_activity_customer = 0x7f060001;
		public static final int dkm_dialog_auth = 0x7f060002;
		public static final int dkm_dialog_bind_id = 0x7f060003;
		public static final int dkm_dialog_exit = 0x7f060004;
		public static final int dkm_dialog_fast_login = 0x7f060005;
		public static final int dkm_dialog_forget_pwd = 0x7f060006;
		public static final int dkm_dialog_forget_pwd2 = 0x7f060007;
		public static final int dkm_dialog_game_time_out = 0x7f060008;
		public static final int dkm_dialog_loading = 0x7f060009;
		public static final int dkm_dialog_loading_security = 0x7f06000a;
		public static final int dkm_dialog_login = 0x7f06000b;
		public static final int dkm_dialog_login_tip = 0x7f06000c;
		public static final int dkm_dialog_mobile_login = 0x7f06000d;
		public static final int dkm_dialog_pay = 0x7f06000e;
		public static final int dkm_dialog_pay_back = 0x7f06000f;
		public static final int dkm_dialog_pay_fail = 0x7f060010;
		public static final int dkm_dialog_pay_success = 0x7f060011;
		public static final int dkm_dialog_pay_tips = 0x7f060012;
		public static final int dkm_dialog_pay_tips2 = 0x7f060013;
		public static final int dkm_dialog_pay_web = 0x7f060014;
		public static final int dkm_dialog_progress = 0x7f060015;
		public static final int dkm_dialog_register = 0x7f060016;
		public static final int dkm_float_bind_id = 0x7f060017;
		public static final int dkm_float_bind_phone = 0x7f060018;
		public static final int dkm_float_change_pwd = 0x7f060019;
		public static final int dkm_float_change_pwd_mobile = 0x7f06001a;
		public static final int dkm_float_root = 0x7f06001b;
		public static final int dkm_float_service = 0x7f06001c;
		public static final int dkm_list_login_item = 0x7f06001d;
		public static final int dkm_list_pay_item = 0x7f06001e;
		private layout() {
		}
	}
	public static final class id {
		public static final int btn_change = 0x7f050000;
		public static final int btn_confirm = 0x7f050001;
		public static final int btn_dialog_ok = 0x7f050002;
		public static final int btn_exit = 0x7f050003;
		public static final int btn_login = 0x7f050004;
		public static final int btn_next = 0x7f050005;
		public static final int btn_register = 0x7f050006;
		public static final int checkBox = 0x7f050007;
		public static final int check_auth = 0x7f050008;
		public static final int et_account = 0x7f050009;
		public static final int et_code = 0x7f05000a;
		public static final int et_id_card = 0x7f05000b;
		public static final int et_mobile = 0x7f05000c;
		public static final int et_name = 0x7f05000d;
		public static final int et_password = 0x7f05000e;
		public static final int et_pwd_new = 0x7f05000f;
		public static final int et_pwd_old = 0x7f050010;
		public static final int et_real_name = 0x7f050011;
		public static final int et_username = 0x7f050012;
		public static final int fragment = 0x7f050014;
		public static final int imageView = 0x7f050015;
		public static final int iv_ask = 0x7f050016;
		public static final int iv_callback = 0x7f050017;
		public static final int iv_delete = 0x7f050018;
		public static final int iv_exit = 0x7f050019;
		public static final int iv_eye = 0x7f05001a;
		public static final int iv_eye_new = 0x7f05001b;
		public static final int iv_eye_old = 0x7f05001c;
		public static final int iv_loading = 0x7f05001d;
		public static final int iv_logo = 0x7f05001e;
		public static final int iv_more = 0x7f05001f;
		public static final int iv_success = 0x7f050020;
		public static final int listView = 0x7f050021;
		public static final int ll_auth = 0x7f050022;
		public static final int ll_bind_id = 0x7f050023;
		public static final int ll_bind_mobile = 0x7f050024;
		public static final int ll_button1 = 0x7f050025;
		public static final int ll_button2 = 0x7f050026;
		public static final int ll_change_pwd = 0x7f050027;
		public static final int ll_code = 0x7f050028;
		public static final int ll_pay = 0x7f05002a;
		public static final int ll_service = 0x7f05002b;
		public static final int progressBar = 0x7f05002d;
		public static final int radio = 0x7f05002e;
		public static final int root = 0x7f05002f;
		public static final int text = 0x7f050030;
		public static final int tv_account_login = 0x7f050031;
		public static final int tv_allow = 0x7f050032;
		public static final int tv_auth = 0x7f050033;
		public static final int tv_back = 0x7f050034;
		public static final int tv_change = 0x7f050035;
		public static final int tv_change_mobile = 0x7f050036;
		public static final int tv_desc = 0x7f050037;
		public static final int tv_exit = 0x7f050038;
		public static final int tv_game_name = 0x7f050039;
		public static final int tv_get_code = 0x7f05003a;
		public static final int tv_login = 0x7f05003b;
		public static final int tv_mobile_login = 0x7f05003c;
		public static final int tv_money = 0x7f05003d;
		public static final int tv_negative = 0x7f05003e;
		public static final int tv_other_login = 0x7f05003f;
		public static final int tv_other_pay = 0x7f050040;
		public static final int tv_pay_error = 0x7f050041;
		public static final int tv_pay_finish = 0x7f050042;
		public static final int tv_pay_reset = 0x7f050043;
		public static final int tv_pay_type = 0x7f050044;
		public static final int tv_phone = 0x7f050045;
		public static final int tv_positive = 0x7f050046;
		public static final int tv_prev = 0x7f050047;
		public static final int tv_price = 0x7f050048;
		public static final int tv_refuse = 0x7f05004a;
		public static final int tv_register = 0x7f05004b;
		public static final int tv_role_name = 0x7f05004c;
		public static final int tv_tips = 0x7f05004d;
		public static final int tv_title = 0x7f05004e;
		public static final int tv_tourist_login = 0x7f05004f;
		public static final int tv_user_id = 0x7f050050;
		public static final int tv_username = 0x7f050051;
		public static final int webView = 0x7f050052;
		private id() {
		}
	}
	public static final class drawable {
		public static final int dkm_activity_bg = 0x7f040001;
		public static final int dkm_auth_allow_bg = 0x7f040002;
		public static final int dkm_auth_button = 0x7f040003;
		public static final int dkm_auth_refuse_bg = 0x7f040004;
		public static final int dkm_button_bg = 0x7f040005;
		public static final int dkm_float_edge_left = 0x7f040006;
		public static final int dkm_float_edge_right = 0x7f040007;
		public static final int dkm_icon_account2 = 0x7f040009;
		public static final int dkm_icon_alipay = 0x7f04000a;
		public static final int dkm_icon_ask = 0x7f04000b;
		public static final int dkm_icon_bind_id_land = 0x7f04000c;
		public static final int dkm_icon_bind_id_port = 0x7f04000d;
		public static final int dkm_icon_bind_phone_land = 0x7f04000e;
		public static final int dkm_icon_bind_phone_port = 0x7f04000f;
		public static final int dkm_icon_blue_back = 0x7f040010;
		public static final int dkm_icon_cha = 0x7f040011;
		public static final int dkm_icon_change_pwd_land = 0x7f040012;
		public static final int dkm_icon_change_pwd_port = 0x7f040013;
		public static final int dkm_icon_close = 0x7f040014;
		public static final int dkm_icon_close_eye = 0x7f040015;
		public static final int dkm_icon_default_head = 0x7f040016;
		public static final int dkm_icon_delete = 0x7f040017;
		public static final int dkm_icon_down = 0x7f040018;
		public static final int dkm_icon_float_land_bg = 0x7f040019;
		public static final int dkm_icon_guest = 0x7f04001a;
		public static final int dkm_icon_left = 0x7f04001b;
		public static final int dkm_icon_left_2 = 0x7f04001c;
		public static final int dkm_icon_mobile = 0x7f04001d;
		public static final int dkm_icon_open_eye = 0x7f04001e;
		public static final int dkm_icon_panda = 0x7f04001f;
		public static final int dkm_icon_pay_back = 0x7f040020;
		public static final int dkm_icon_pay_button_safe = 0x7f040021;
		public static final int dkm_icon_pay_port_account = 0x7f040022;
		public static final int dkm_icon_pay_port_check = 0x7f040023;
		public static final int dkm_icon_pay_port_price = 0x7f040024;
		public static final int dkm_icon_pay_port_product = 0x7f040025;
		public static final int dkm_icon_pay_port_uncheck = 0x7f040026;
		public static final int dkm_icon_pay_server = 0x7f040027;
		public static final int dkm_icon_phone2 = 0x7f040028;
		public static final int dkm_icon_register_auth_check = 0x7f040029;
		public static final int dkm_icon_register_auth_normal = 0x7f04002a;
		public static final int dkm_icon_right_back = 0x7f04002b;
		public static final int dkm_icon_service_land = 0x7f04002c;
		public static final int dkm_icon_service_logo = 0x7f04002d;
		public static final int dkm_icon_service_port = 0x7f04002e;
		public static final int dkm_icon_user = 0x7f04002f;
		public static final int dkm_icon_visitor = 0x7f040030;
		public static final int dkm_loading_1 = 0x7f040031;
		public static final int dkm_loading_2 = 0x7f040032;
		public static final int dkm_loading_3 = 0x7f040033;
		public static final int dkm_loading_4 = 0x7f040034;
		public static final int dkm_loading_5 = 0x7f040035;
		public static final int dkm_loading_6 = 0x7f040036;
		public static final int dkm_loading_7 = 0x7f040037;
		public static final int dkm_loading_8 = 0x7f040038;
		public static final int dkm_loading_anim = 0x7f040039;
		public static final int dkm_loading_pay_success = 0x7f04003a;
		public static final int dkm_loading_security_anim = 0x7f04003b;
		public static final int dkm_pay_bottom_bg = 0x7f04003c;
		public static final int dkm_pay_check_selector = 0x7f04003d;
		public static final int dkm_pay_success_bg = 0x7f04003e;
		public static final int dkm_pay_success_cancel_bg = 0x7f04003f;
		public static final int dkm_pay_success_confirm_bg = 0x7f040040;
		public static final int dkm_pay_success_loading_1 = 0x7f040041;
		public static final int dkm_pay_success_loading_2 = 0x7f040042;
		public static final int dkm_pay_success_loading_3 = 0x7f040043;
		public static final int dkm_pay_success_loading_4 = 0x7f040044;
		public static final int dkm_pay_success_ok_bg = 0x7f040045;
		public static final int dkm_pop_bg = 0x7f040046;
		public static final int dkm_pwd_checkbox_button = 0x7f040047;
		public static final int dkm_round_black_bg = 0x7f040048;
		public static final int dkm_round_pay_bg = 0x7f040049;
		public static final int dkm_round_white_bg = 0x7f04004a;
		public static final int dkm_round_white_bottom_bg = 0x7f04004b;
		public static final int dkm_security_loading_1 = 0x7f04004c;
		public static final int dkm_security_loading_10 = 0x7f04004d;
		public static final int dkm_security_loading_2 = 0x7f04004e;
		public static final int dkm_security_loading_3 = 0x7f04004f;
		public static final int dkm_security_loading_4 = 0x7f040050;
		public static final int dkm_security_loading_5 = 0x7f040051;
		public static final int dkm_security_loading_6 = 0x7f040052;
		public static final int dkm_security_loading_7 = 0x7f040053;
		public static final int dkm_security_loading_8 = 0x7f040054;
		public static final int dkm_security_loading_9 = 0x7f040055;
		public static final int dkm_service_progressbar = 0x7f040056;
		public static final int dkm_welcome_bg = 0x7f040057;
		private drawable() {
		}
	}
	public static final class attr {
		public static final int place = 0x7f020000;
		public static final int showBottom = 0x7f020001;
		private attr() {
		}
	}
	public static final class anim {
		public static final int float_dialog_enter = 0x7f010000;
		public static final int float_dialog_exit = 0x7f010001;
		private anim() {
		}
	}
}
