/*
 * Maps resource names to fixed int resource ids, grouped by kind into nested static classes: style
 * and theme entries, strings, raw files, layouts, view ids, drawables, dimensions, colors, theme
 * attributes and animations. Nothing here runs. There are no methods, no mutable state and no
 * required call order, only static final int constants. Each constant is a primitive set from a
 * literal, so Java copies its value into every class that reads it, and a changed value reaches a
 * caller only after that caller is recompiled too. Within each nested class every value shares its
 * upper 16 bits, and values rise with ASCII name order except for one string entry.
 */
package com.valrovan.official;

/**
 * Declared final, and every member is static, so the class is only a namespace. Code reaches an
 * entry through its kind, for example ResourceIds.Layout.ln4_login, and never needs an instance.
 */
public final class ResourceIds {

	/**
	 * Holds a single constant, whose value ends in 0000. Every value in this class starts with
	 * 0x7f06.
	 */
	public static final class Xml {
		public static final int ln4_fileprovider = 0x7f060000;
	}

	// =========================== Style (XML Theme) ===========================
	public static final class Style {
		/**
		 * Every Style value starts with 0x7f0a, and the low half rises by exactly one per line. It
		 * runs from 0x0164 here to 0x019f for lnsdk_progress_bar_large, and 0x019f - 0x0164 + 1 =
		 * 60, matching the 60 constants listed. The five ln4_layout_* names end in common, dark,
		 * green, shine and simple, the same suffixes as the five ln4_theme_* entries further down.
		 */
		public static final int ln4_layout_common = 0x7f0a0164;
		public static final int ln4_layout_dark = 0x7f0a0165;
		public static final int ln4_layout_green = 0x7f0a0166;
		public static final int ln4_layout_shine = 0x7f0a0167;
		public static final int ln4_layout_simple = 0x7f0a0168;
		/**
		 * The two auto-login style names match the String entries ln4_auto_login_logining and the
		 * ln4_auto_login_* text entries only by name. As numbers they are unrelated (0x7f0a0169
		 * here, 0x7f08002a in String), so a style id cannot stand in for a string id.
		 */
		public static final int ln4_style_auto_login_logining = 0x7f0a0169;
		public static final int ln4_style_auto_login_text = 0x7f0a016a;
		public static final int ln4_style_background = 0x7f0a016b;
		public static final int ln4_style_background_notice = 0x7f0a016c;
		public static final int ln4_style_base = 0x7f0a016d;
		public static final int ln4_style_bind_notice_icon = 0x7f0a016e;
		public static final int ln4_style_bind_notice_label = 0x7f0a016f;
		public static final int ln4_style_bind_notice_text = 0x7f0a0170;
		public static final int ln4_style_btn = 0x7f0a0171;
		public static final int ln4_style_btn_countdown = 0x7f0a0172;
		public static final int ln4_style_check_protocal = 0x7f0a0173;
		public static final int ln4_style_edt = 0x7f0a0174;
		public static final int ln4_style_edt_account = 0x7f0a0175;
		public static final int ln4_style_edt_code = 0x7f0a0176;
		public static final int ln4_style_edt_mobile = 0x7f0a0177;
		public static final int ln4_style_edt_password = 0x7f0a0178;
		public static final int ln4_style_index_icon = 0x7f0a0179;
		public static final int ln4_style_index_title = 0x7f0a017a;
		public static final int ln4_style_inline_back = 0x7f0a017b;
		public static final int ln4_style_inline_btn = 0x7f0a017c;
		public static final int ln4_style_inline_close = 0x7f0a017d;
		public static final int ln4_style_inline_ibtn = 0x7f0a017e;
		public static final int ln4_style_inline_link = 0x7f0a017f;
		public static final int ln4_style_inline_toggle = 0x7f0a0180;
		public static final int ln4_style_line = 0x7f0a0181;
		public static final int ln4_style_login_record_row_remove = 0x7f0a0182;
		public static final int ln4_style_login_record_row_text = 0x7f0a0183;
		public static final int ln4_style_login_record_window = 0x7f0a0184;
		public static final int ln4_style_options = 0x7f0a0185;
		public static final int ln4_style_options_layout = 0x7f0a0186;
		public static final int ln4_style_options_primary = 0x7f0a0187;
		public static final int ln4_style_protocal_layout = 0x7f0a0188;
		/**
		 * The ln4_style_py_* entries run consecutively from 0x7f0a0189 to 0x7f0a018f, seven in a
		 * row. They share the ln4_py prefix used by the Raw, Layout, Id and Attr groups, and that
		 * prefix is the only link between them visible here.
		 */
		public static final int ln4_style_py_account = 0x7f0a0189;
		public static final int ln4_style_py_amount = 0x7f0a018a;
		public static final int ln4_style_py_btn = 0x7f0a018b;
		public static final int ln4_style_py_goodname = 0x7f0a018c;
		public static final int ln4_style_py_left = 0x7f0a018d;
		public static final int ln4_style_py_right = 0x7f0a018e;
		public static final int ln4_style_py_selector_text = 0x7f0a018f;
		public static final int ln4_style_small_btn = 0x7f0a0190;
		public static final int ln4_style_submit_layout = 0x7f0a0191;
		public static final int ln4_style_tips = 0x7f0a0192;
		public static final int ln4_style_tips_contact = 0x7f0a0193;
		public static final int ln4_style_title = 0x7f0a0194;
		public static final int ln4_style_title_layout = 0x7f0a0195;
		public static final int ln4_style_window_dropdown = 0x7f0a0196;
		/**
		 * The five theme entries follow the five layout entries in value as well as name, starting
		 * at 0x7f0a0197. Their suffixes dark, green, shine and simple also end many Drawable
		 * names, while common does not appear as a suffix there.
		 */
		public static final int ln4_theme_common = 0x7f0a0197;
		public static final int ln4_theme_dark = 0x7f0a0198;
		public static final int ln4_theme_green = 0x7f0a0199;
		public static final int ln4_theme_shine = 0x7f0a019a;
		public static final int ln4_theme_simple = 0x7f0a019b;
		/**
		 * ln_ names come after all ln4_ names because '4' (0x34) sorts before '_' (0x5f). lnsdk_
		 * names follow ln_ because '_' sorts before 's' (0x73). Values follow the same order, so
		 * ln_popupwindow_style at 0x7f0a019c is the next number after ln4_theme_simple at
		 * 0x7f0a019b.
		 */
		public static final int ln_popupwindow_style = 0x7f0a019c;
		public static final int ln_poupwindow = 0x7f0a019d;
		public static final int ln_spinner_anim = 0x7f0a019e;
		public static final int lnsdk_progress_bar_large = 0x7f0a019f;
	}

	// =========================== 字符串 ===========================
	public static final class String {
		/**
		 * Within ResourceIds' own body the simple name String means this nested class, not
		 * java.lang.String, so any text-typed member added to ResourceIds must be written
		 * java.lang.String. A single-type import of ResourceIds.String has the same hiding effect
		 * in another file. Values here start at 0x7f08001d, and most names begin with a screen
		 * prefix such as ln4_login or ln4_bind that also begins a Layout name.
		 */
		public static final int ln4_account_regist_account_hint = 0x7f08001d;
		public static final int ln4_account_regist_guest = 0x7f08001e;
		public static final int ln4_account_regist_mobile_regist = 0x7f08001f;
		public static final int ln4_account_regist_protocal = 0x7f080020;
		public static final int ln4_account_regist_protocal_brief = 0x7f080021;
		public static final int ln4_account_regist_protocal_notice = 0x7f080022;
		public static final int ln4_account_regist_protocol_check = 0x7f080023;
		public static final int ln4_account_regist_protocol_fail = 0x7f080024;
		public static final int ln4_account_regist_psw_hint = 0x7f080025;
		public static final int ln4_account_regist_submit = 0x7f080026;
		public static final int ln4_account_regist_title = 0x7f080027;
		public static final int ln4_auto_login_account = 0x7f080028;
		/**
		 * The left and right bracket strings have view counterparts in Id named
		 * ln4_auto_login_left_bracket_txt and ln4_auto_login_right_bracket_txt. The string id
		 * 0x7f080029 and the view id 0x7f0e0062 are different numbers, so a lookup that expects
		 * one kind of id finds nothing useful when given the other.
		 */
		public static final int ln4_auto_login_left_bracket = 0x7f080029;
		public static final int ln4_auto_login_logining = 0x7f08002a;
		public static final int ln4_auto_login_message = 0x7f08002b;
		public static final int ln4_auto_login_right_bracket = 0x7f08002c;
		public static final int ln4_auto_login_switch = 0x7f08002d;
		public static final int ln4_auto_login_timer = 0x7f08002e;
		public static final int ln4_bind_code_hint = 0x7f08002f;
		public static final int ln4_bind_notice_account = 0x7f080030;
		public static final int ln4_bind_notice_alert = 0x7f080031;
		/**
		 * This bracket pair repeats the auto-login pattern for the bind-notice screen. Its view
		 * ids are ln4_bind_notice_left_bracket_txt and ln4_bind_notice_right_bracket_txt in Id,
		 * again with numbers of their own.
		 */
		public static final int ln4_bind_notice_left_bracket = 0x7f080032;
		public static final int ln4_bind_notice_password = 0x7f080033;
		public static final int ln4_bind_notice_right_bracket = 0x7f080034;
		public static final int ln4_bind_notice_screen_done = 0x7f080035;
		public static final int ln4_bind_notice_skip = 0x7f080036;
		public static final int ln4_bind_notice_submit = 0x7f080037;
		public static final int ln4_bind_notice_timer = 0x7f080038;
		public static final int ln4_bind_phone_hint = 0x7f080039;
		public static final int ln4_bind_sms = 0x7f08003a;
		public static final int ln4_bind_submit = 0x7f08003b;
		public static final int ln4_bind_success = 0x7f08003c;
		public static final int ln4_bind_title = 0x7f08003d;
		public static final int ln4_bulletin = 0x7f08003e;
		public static final int ln4_cert_no = 0x7f08003f;
		public static final int ln4_cert_tips = 0x7f080040;
		public static final int ln4_cert_title = 0x7f080041;
		public static final int ln4_cert_warning_login = 0x7f080042;
		public static final int ln4_cert_warning_py = 0x7f080043;
		public static final int ln4_cert_yes = 0x7f080044;
		public static final int ln4_float_title = 0x7f080045;
		public static final int ln4_forget_password_account_hint = 0x7f080046;
		public static final int ln4_forget_password_code_hint = 0x7f080047;
		public static final int ln4_forget_password_copied = 0x7f080048;
		public static final int ln4_forget_password_phone_title = 0x7f080049;
		public static final int ln4_forget_password_psw_hint = 0x7f08004a;
		public static final int ln4_forget_password_qq_title = 0x7f08004b;
		public static final int ln4_forget_password_send_code = 0x7f08004c;
		public static final int ln4_forget_password_submit = 0x7f08004d;
		public static final int ln4_forget_password_tips = 0x7f08004e;
		public static final int ln4_forget_password_title = 0x7f08004f;
		public static final int ln4_forget_password_weixin_title = 0x7f080050;
		/**
		 * The ln4_index_* strings run from 0x7f080051 to 0x7f08005a, ten in a row. Several of them
		 * share an ending with entries of the ln4_py and ln4_forget_password groups, such as
		 * _phone_title, _qq_title and _weixin_title, but each group holds its own separate value.
		 */
		public static final int ln4_index_cancel = 0x7f080051;
		public static final int ln4_index_copied = 0x7f080052;
		public static final int ln4_index_guest = 0x7f080053;
		public static final int ln4_index_login = 0x7f080054;
		public static final int ln4_index_phone_title = 0x7f080055;
		public static final int ln4_index_qq_title = 0x7f080056;
		public static final int ln4_index_quit_notice = 0x7f080057;
		public static final int ln4_index_regist = 0x7f080058;
		public static final int ln4_index_title = 0x7f080059;
		public static final int ln4_index_weixin_title = 0x7f08005a;
		public static final int ln4_init_not_init = 0x7f08005b;
		public static final int ln4_init_null = 0x7f08005c;
		public static final int ln4_login_account_hint = 0x7f08005d;
		public static final int ln4_login_disable_message = 0x7f08005e;
		public static final int ln4_login_disable_title = 0x7f08005f;
		public static final int ln4_login_forget_psw = 0x7f080060;
		public static final int ln4_login_guest = 0x7f080061;
		public static final int ln4_login_init_fail = 0x7f080062;
		public static final int ln4_login_psw_hint = 0x7f080063;
		public static final int ln4_login_submit = 0x7f080064;
		public static final int ln4_login_title = 0x7f080065;
		public static final int ln4_mobile_regist_account_hint = 0x7f080066;
		public static final int ln4_mobile_regist_account_regist = 0x7f080067;
		public static final int ln4_mobile_regist_code_hint = 0x7f080068;
		public static final int ln4_mobile_regist_guest = 0x7f080069;
		public static final int ln4_mobile_regist_password_hint = 0x7f08006a;
		public static final int ln4_mobile_regist_protocal = 0x7f08006b;
		public static final int ln4_mobile_regist_protocal_brief = 0x7f08006c;
		public static final int ln4_mobile_regist_protocal_notice = 0x7f08006d;
		public static final int ln4_mobile_regist_protocol_check = 0x7f08006e;
		public static final int ln4_mobile_regist_protocol_fail = 0x7f08006f;
		public static final int ln4_mobile_regist_sms = 0x7f080070;
		public static final int ln4_mobile_regist_submit = 0x7f080071;
		public static final int ln4_mobile_regist_title = 0x7f080072;
		/**
		 * The ln4_py_* strings run consecutively from 0x7f080073 to 0x7f080084, 18 entries, all
		 * sorted by the text after the ln4_py_ prefix.
		 */
		public static final int ln4_py_amount_invalid = 0x7f080073;
		public static final int ln4_py_amount_negative = 0x7f080074;
		public static final int ln4_py_ap_not_support = 0x7f080075;
		public static final int ln4_py_bulletin = 0x7f080076;
		public static final int ln4_py_call_fail = 0x7f080077;
		public static final int ln4_py_cancel = 0x7f080078;
		public static final int ln4_py_copied = 0x7f080079;
		public static final int ln4_py_disable_message = 0x7f08007a;
		public static final int ln4_py_disable_title = 0x7f08007b;
		public static final int ln4_py_fail = 0x7f08007c;
		public static final int ln4_py_phone_title = 0x7f08007d;
		public static final int ln4_py_py_tips = 0x7f08007e;
		public static final int ln4_py_qq_title = 0x7f08007f;
		public static final int ln4_py_tips = 0x7f080080;
		public static final int ln4_py_title = 0x7f080081;
		public static final int ln4_py_up_not_support = 0x7f080082;
		public static final int ln4_py_weixin_title = 0x7f080083;
		public static final int ln4_py_wx_not_install = 0x7f080084;
		/**
		 * Unlike the groups above, the ln4_user_* strings carry no screen prefix from Layout. They
		 * run from 0x7f080085 to 0x7f08008f, directly after the ln4_py_ group.
		 */
		public static final int ln4_user_account_format = 0x7f080085;
		public static final int ln4_user_account_overlong = 0x7f080086;
		public static final int ln4_user_authcode_invalid = 0x7f080087;
		public static final int ln4_user_cert_fail = 0x7f080088;
		public static final int ln4_user_check_ok = 0x7f080089;
		public static final int ln4_user_email_invalid = 0x7f08008a;
		public static final int ln4_user_email_null = 0x7f08008b;
		public static final int ln4_user_mobile_invalid = 0x7f08008c;
		public static final int ln4_user_mobile_null = 0x7f08008d;
		public static final int ln4_user_psw_format = 0x7f08008e;
		public static final int ln4_user_psw_invalid = 0x7f08008f;
		/**
		 * ln4_version breaks the order of this class. By name it falls between
		 * ln4_user_psw_invalid (0x7f08008f) and ln_notice_protocol (0x7f080090), yet its value is
		 * 0x7f0800cc, one above lnsdk_mcrypt_null_error (0x7f0800cb) on the last line. In this
		 * class a line's position therefore says nothing reliable about its value, and the highest
		 * value is not on the last line.
		 */
		public static final int ln4_version = 0x7f0800cc;
		public static final int ln_notice_protocol = 0x7f080090;
		/**
		 * lnsdk_http_cancel at 0x7f0800bb follows ln_notice_protocol at 0x7f080090, so no constant
		 * in this class uses a low byte from 0x91 to 0xba. From here to lnsdk_mcrypt_null_error
		 * the values run consecutively again, from 0xbb to 0xcb, which is 17 entries.
		 */
		public static final int lnsdk_http_cancel = 0x7f0800bb;
		public static final int lnsdk_http_connect_error = 0x7f0800bc;
		public static final int lnsdk_http_download_error = 0x7f0800bd;
		public static final int lnsdk_http_error = 0x7f0800be;
		public static final int lnsdk_http_json_error = 0x7f0800bf;
		public static final int lnsdk_http_parse_error = 0x7f0800c0;
		public static final int lnsdk_http_server_error = 0x7f0800c1;
		public static final int lnsdk_http_status_error = 0x7f0800c2;
		public static final int lnsdk_http_tips_cancel = 0x7f0800c3;
		public static final int lnsdk_http_tips_message = 0x7f0800c4;
		public static final int lnsdk_http_tips_retry = 0x7f0800c5;
		public static final int lnsdk_http_tips_title = 0x7f0800c6;
		public static final int lnsdk_http_unknow_error = 0x7f0800c7;
		public static final int lnsdk_loading = 0x7f0800c8;
		public static final int lnsdk_mcrypt_decrypt_error = 0x7f0800c9;
		public static final int lnsdk_mcrypt_encrypt_error = 0x7f0800ca;
		public static final int lnsdk_mcrypt_null_error = 0x7f0800cb;
	}

	// =========================== 原始资源 ===========================
	public static final class Raw {
		/**
		 * Five consecutive values from 0x7f070000 to 0x7f070004, in name order. All share the
		 * ln4_py_ prefix with the ln4_py strings, layouts and ids, and each name ends in a single
		 * letter that is used as it stands.
		 */
		public static final int ln4_py_a = 0x7f070000;
		public static final int ln4_py_h = 0x7f070001;
		public static final int ln4_py_u = 0x7f070002;
		public static final int ln4_py_w = 0x7f070003;
		public static final int ln4_py_y = 0x7f070004;
	}

	// =========================== 布局 ===========================
	public static final class Layout {
		/**
		 * The 14 ln4_ layouts run consecutively from 0x7f05001f to 0x7f05002c. View ids in Id
		 * begin with the same base names, for example ln4_webview_title_txt for ln4_webview. That
		 * shared prefix is the only link between a layout and its views visible here, since layout
		 * and view ids are unrelated numbers.
		 */
		public static final int ln4_account_regist = 0x7f05001f;
		public static final int ln4_auto_login = 0x7f050020;
		public static final int ln4_bind = 0x7f050021;
		public static final int ln4_bind_notice = 0x7f050022;
		public static final int ln4_cert = 0x7f050023;
		public static final int ln4_forget_password = 0x7f050024;
		public static final int ln4_index = 0x7f050025;
		public static final int ln4_login = 0x7f050026;
		/**
		 * ln4_login_record_row and ln4_login_record_window sit directly after ln4_login because
		 * "ln4_login" is a prefix of both names. They have no string group of their own; the
		 * ln4_login_record_* ids in Id share their prefix.
		 */
		public static final int ln4_login_record_row = 0x7f050027;
		public static final int ln4_login_record_window = 0x7f050028;
		public static final int ln4_mobile_regist = 0x7f050029;
		public static final int ln4_py = 0x7f05002a;
		public static final int ln4_py_selector = 0x7f05002b;
		public static final int ln4_webview = 0x7f05002c;
		/**
		 * After ln4_webview the values no longer run consecutively. ln_notice_layout is
		 * 0x7f05002e, ln_welcome_layout is 0x7f050031 and lnsdk_progress_layout is 0x7f050036, so
		 * 0x2d, 0x2f, 0x30 and 0x32 to 0x35 are used by no constant here, though values still rise
		 * with name order.
		 */
		public static final int ln_notice_layout = 0x7f05002e;
		public static final int ln_welcome_layout = 0x7f050031;
		public static final int lnsdk_progress_layout = 0x7f050036;
	}

	// =========================== ID ===========================
	public static final class Id {
		/**
		 * Every Id value starts with 0x7f0e. The 136 ln4_ ids run without a break from 0x7f0e0053
		 * to 0x7f0e00da (0xda - 0x53 + 1 = 136). Because they are ordered by name, all ids of one
		 * screen sit together; for example, the ln4_login_* ids span 0x7f0e009c to 0x7f0e00ad.
		 */
		public static final int ln4_account_regist_accout_edt = 0x7f0e0053;
		public static final int ln4_account_regist_back_ibtn = 0x7f0e0054;
		public static final int ln4_account_regist_core_layout = 0x7f0e0055;
		public static final int ln4_account_regist_guest_txt = 0x7f0e0056;
		public static final int ln4_account_regist_mobile_regist_txt = 0x7f0e0057;
		public static final int ln4_account_regist_option_layout = 0x7f0e0058;
		public static final int ln4_account_regist_protocal_chk = 0x7f0e0059;
		public static final int ln4_account_regist_protocal_txt = 0x7f0e005a;
		public static final int ln4_account_regist_psw_chk = 0x7f0e005b;
		public static final int ln4_account_regist_psw_edt = 0x7f0e005c;
		public static final int ln4_account_regist_psw_layout = 0x7f0e005d;
		public static final int ln4_account_regist_submit_btn = 0x7f0e005e;
		public static final int ln4_account_regist_title_layout = 0x7f0e005f;
		public static final int ln4_account_regist_title_txt = 0x7f0e0060;
		/**
		 * The auto-login ids, 0x7f0e0061 to 0x7f0e0069, end with the role suffixes used across
		 * this class (_txt, _layout) except ln4_auto_login_loading, which has none. The suffixes
		 * are used as they stand.
		 */
		public static final int ln4_auto_login_account_txt = 0x7f0e0061;
		public static final int ln4_auto_login_left_bracket_txt = 0x7f0e0062;
		public static final int ln4_auto_login_loading = 0x7f0e0063;
		public static final int ln4_auto_login_logining_txt = 0x7f0e0064;
		public static final int ln4_auto_login_message_txt = 0x7f0e0065;
		public static final int ln4_auto_login_right_bracket_txt = 0x7f0e0066;
		public static final int ln4_auto_login_submit_layout = 0x7f0e0067;
		public static final int ln4_auto_login_switch_txt = 0x7f0e0068;
		public static final int ln4_auto_login_timer_txt = 0x7f0e0069;
		public static final int ln4_bind_close_ibtn = 0x7f0e006a;
		public static final int ln4_bind_code_btn = 0x7f0e006b;
		public static final int ln4_bind_code_edt = 0x7f0e006c;
		public static final int ln4_bind_code_layout = 0x7f0e006d;
		public static final int ln4_bind_core_layout = 0x7f0e006e;
		public static final int ln4_bind_notice_account_layout = 0x7f0e006f;
		public static final int ln4_bind_notice_account_txt = 0x7f0e0070;
		public static final int ln4_bind_notice_alert_img = 0x7f0e0071;
		public static final int ln4_bind_notice_alert_txt = 0x7f0e0072;
		public static final int ln4_bind_notice_btn_layout = 0x7f0e0073;
		public static final int ln4_bind_notice_left_bracket_txt = 0x7f0e0074;
		public static final int ln4_bind_notice_password_txt = 0x7f0e0075;
		public static final int ln4_bind_notice_psw_layout = 0x7f0e0076;
		public static final int ln4_bind_notice_right_bracket_txt = 0x7f0e0077;
		public static final int ln4_bind_notice_skip_btn = 0x7f0e0078;
		public static final int ln4_bind_notice_skip_timer_txt = 0x7f0e0079;
		public static final int ln4_bind_notice_skip_txt = 0x7f0e007a;
		public static final int ln4_bind_notice_submit_btn = 0x7f0e007b;
		public static final int ln4_bind_phone_edt = 0x7f0e007c;
		public static final int ln4_bind_submit_btn = 0x7f0e007d;
		public static final int ln4_bind_title_layout = 0x7f0e007e;
		public static final int ln4_bind_title_txt = 0x7f0e007f;
		public static final int ln4_forget_password_accout_edt = 0x7f0e0080;
		public static final int ln4_forget_password_back_ibtn = 0x7f0e0081;
		public static final int ln4_forget_password_code_btn = 0x7f0e0082;
		public static final int ln4_forget_password_code_edt = 0x7f0e0083;
		public static final int ln4_forget_password_code_layout = 0x7f0e0084;
		public static final int ln4_forget_password_contact_layout = 0x7f0e0085;
		public static final int ln4_forget_password_core_layout = 0x7f0e0086;
		public static final int ln4_forget_password_message_layout = 0x7f0e0087;
		public static final int ln4_forget_password_phone_txt = 0x7f0e0088;
		public static final int ln4_forget_password_psw_chk = 0x7f0e0089;
		public static final int ln4_forget_password_psw_edt = 0x7f0e008a;
		public static final int ln4_forget_password_psw_layout = 0x7f0e008b;
		public static final int ln4_forget_password_qq_txt = 0x7f0e008c;
		public static final int ln4_forget_password_submit_btn = 0x7f0e008d;
		public static final int ln4_forget_password_tips_txt = 0x7f0e008e;
		public static final int ln4_forget_password_title_layout = 0x7f0e008f;
		public static final int ln4_forget_password_title_txt = 0x7f0e0090;
		public static final int ln4_forget_password_weixin_txt = 0x7f0e0091;
		public static final int ln4_index_account_btn = 0x7f0e0092;
		public static final int ln4_index_contact_layout = 0x7f0e0093;
		public static final int ln4_index_guest_btn = 0x7f0e0094;
		public static final int ln4_index_logo_img = 0x7f0e0095;
		public static final int ln4_index_phone_txt = 0x7f0e0096;
		public static final int ln4_index_qq_txt = 0x7f0e0097;
		public static final int ln4_index_quick_reg_btn = 0x7f0e0098;
		public static final int ln4_index_title_layout = 0x7f0e0099;
		public static final int ln4_index_title_txt = 0x7f0e009a;
		public static final int ln4_index_weixin_txt = 0x7f0e009b;
		public static final int ln4_login_account_chk = 0x7f0e009c;
		public static final int ln4_login_account_layout = 0x7f0e009d;
		public static final int ln4_login_accout_edt = 0x7f0e009e;
		/**
		 * Each screen has its own back or close button id. ln4_login_back_ibtn is 0x7f0e009f while
		 * ln4_mobile_regist_back_ibtn is 0x7f0e00b0, so code that looks up one screen's button
		 * must use that screen's constant; a sibling screen's id is a different number.
		 */
		public static final int ln4_login_back_ibtn = 0x7f0e009f;
		public static final int ln4_login_core_layout = 0x7f0e00a0;
		public static final int ln4_login_forget_psw_txt = 0x7f0e00a1;
		public static final int ln4_login_guest_txt = 0x7f0e00a2;
		public static final int ln4_login_option_layout = 0x7f0e00a3;
		public static final int ln4_login_psw_chk = 0x7f0e00a4;
		public static final int ln4_login_psw_edt = 0x7f0e00a5;
		public static final int ln4_login_psw_layout = 0x7f0e00a6;
		public static final int ln4_login_record_layout = 0x7f0e00a7;
		/**
		 * ln4_login_record_list, ln4_login_record_remove_ibtn and ln4_login_record_txt share the
		 * ln4_login_record prefix of the two login-record layouts. ln_login_record_row_layout,
		 * further down at 0x7f0e00ea, uses the ln_ prefix instead and so sorts after every ln4_
		 * id.
		 */
		public static final int ln4_login_record_list = 0x7f0e00a8;
		public static final int ln4_login_record_remove_ibtn = 0x7f0e00a9;
		public static final int ln4_login_record_txt = 0x7f0e00aa;
		public static final int ln4_login_submit_btn = 0x7f0e00ab;
		public static final int ln4_login_title_layout = 0x7f0e00ac;
		public static final int ln4_login_title_txt = 0x7f0e00ad;
		public static final int ln4_mobile_regist_account_regist_txt = 0x7f0e00ae;
		public static final int ln4_mobile_regist_accout_edt = 0x7f0e00af;
		public static final int ln4_mobile_regist_back_ibtn = 0x7f0e00b0;
		public static final int ln4_mobile_regist_code_btn = 0x7f0e00b1;
		public static final int ln4_mobile_regist_code_edt = 0x7f0e00b2;
		public static final int ln4_mobile_regist_code_layout = 0x7f0e00b3;
		public static final int ln4_mobile_regist_core_layout = 0x7f0e00b4;
		public static final int ln4_mobile_regist_guest_txt = 0x7f0e00b5;
		public static final int ln4_mobile_regist_option_layout = 0x7f0e00b6;
		public static final int ln4_mobile_regist_protocal_chk = 0x7f0e00b7;
		public static final int ln4_mobile_regist_protocal_txt = 0x7f0e00b8;
		public static final int ln4_mobile_regist_psw_chk = 0x7f0e00b9;
		public static final int ln4_mobile_regist_psw_edt = 0x7f0e00ba;
		public static final int ln4_mobile_regist_psw_layout = 0x7f0e00bb;
		public static final int ln4_mobile_regist_submit_btn = 0x7f0e00bc;
		public static final int ln4_mobile_regist_title_layout = 0x7f0e00bd;
		public static final int ln4_mobile_regist_title_txt = 0x7f0e00be;
		/**
		 * The ln4_py_* ids run from 0x7f0e00bf to 0x7f0e00d4, 22 in a row. The three
		 * ln4_py_selector_* ids share their prefix with the ln4_py_selector layout, and the rest
		 * share it with the ln4_py layout.
		 */
		public static final int ln4_py_bg_layout = 0x7f0e00bf;
		public static final int ln4_py_close_btn = 0x7f0e00c0;
		public static final int ln4_py_contact_txt = 0x7f0e00c1;
		public static final int ln4_py_core_layout = 0x7f0e00c2;
		public static final int ln4_py_info_account_txt = 0x7f0e00c3;
		public static final int ln4_py_info_amount_txt = 0x7f0e00c4;
		public static final int ln4_py_info_goodname_txt = 0x7f0e00c5;
		public static final int ln4_py_info_layout = 0x7f0e00c6;
		public static final int ln4_py_left_btn = 0x7f0e00c7;
		public static final int ln4_py_message_layout = 0x7f0e00c8;
		public static final int ln4_py_phone_txt = 0x7f0e00c9;
		public static final int ln4_py_qq_txt = 0x7f0e00ca;
		public static final int ln4_py_right_btn = 0x7f0e00cb;
		public static final int ln4_py_scroll = 0x7f0e00cc;
		public static final int ln4_py_scroll_layout = 0x7f0e00cd;
		public static final int ln4_py_selector_img = 0x7f0e00ce;
		public static final int ln4_py_selector_layout = 0x7f0e00cf;
		public static final int ln4_py_selector_txt = 0x7f0e00d0;
		public static final int ln4_py_tips_txt = 0x7f0e00d1;
		public static final int ln4_py_title_layout = 0x7f0e00d2;
		public static final int ln4_py_title_txt = 0x7f0e00d3;
		public static final int ln4_py_weixin_txt = 0x7f0e00d4;
		public static final int ln4_webview_back_ibtn = 0x7f0e00d5;
		public static final int ln4_webview_close_ibtn = 0x7f0e00d6;
		public static final int ln4_webview_progress = 0x7f0e00d7;
		public static final int ln4_webview_title_layout = 0x7f0e00d8;
		public static final int ln4_webview_title_txt = 0x7f0e00d9;
		public static final int ln4_webview_webview = 0x7f0e00da;
		/**
		 * After ln4_webview_webview at 0x7f0e00da the next value is 0x7f0e00ea, and the ids below
		 * keep skipping. 0x00ef, 0x00f1 to 0x0101 and 0x0103 to 0x0119 belong to no constant here,
		 * while the values still rise with name order.
		 */
		public static final int ln_login_record_row_layout = 0x7f0e00ea;
		public static final int ln_notice_content_txt = 0x7f0e00eb;
		public static final int ln_notice_content_web = 0x7f0e00ec;
		public static final int ln_notice_ibtn_close = 0x7f0e00ed;
		public static final int ln_notice_title_txt = 0x7f0e00ee;
		public static final int ln_welcome_txt_account = 0x7f0e00f0;
		public static final int lnsdk_progress_txt = 0x7f0e0102;
		/**
		 * progressBar1 is the one id outside the ln prefixes. It sorts last because 'p' (0x70)
		 * follows 'l' (0x6c), and it holds the highest value in the class, 0x7f0e011a.
		 */
		public static final int progressBar1 = 0x7f0e011a;
	}
	// =========================== 图片资源 ===========================
	public static final class Drawable {
		/**
		 * Every Drawable value starts with 0x7f02. float_image_left sorts before every ln name
		 * because 'f' precedes 'l', which gives it the lowest value, 0x7f02005a. It is a separate
		 * entry from ln4_float_image_left at 0x7f0200a9, so the two are not interchangeable even
		 * though their names end alike.
		 */
		public static final int float_image_left = 0x7f02005a;
		/**
		 * From here to ln_edt_input_bg_single the values run consecutively, 0x7f02005e to
		 * 0x7f0200dc, which is 127 entries. Many names are a base plus variants ending in _dark,
		 * _green, _shine and _simple. For example, ln4_close and ln4_close_dark through
		 * ln4_close_simple take 0x7f020096 to 0x7f02009a.
		 */
		public static final int ln4_background = 0x7f02005e;
		public static final int ln4_background_dark = 0x7f02005f;
		public static final int ln4_background_green = 0x7f020060;
		public static final int ln4_background_shine = 0x7f020061;
		public static final int ln4_background_simple = 0x7f020062;
		public static final int ln4_button_inline = 0x7f020063;
		/**
		 * For the inline button, clicked and disable states have their own constants only in the
		 * shine and simple forms, such as ln4_button_inline_clicked_shine at 0x7f020064. The dark
		 * and green forms exist only as the plain and selector entries.
		 */
		public static final int ln4_button_inline_clicked_shine = 0x7f020064;
		public static final int ln4_button_inline_clicked_simple = 0x7f020065;
		public static final int ln4_button_inline_dark = 0x7f020066;
		public static final int ln4_button_inline_disable_shine = 0x7f020067;
		public static final int ln4_button_inline_disable_simple = 0x7f020068;
		public static final int ln4_button_inline_green = 0x7f020069;
		public static final int ln4_button_inline_selector = 0x7f02006a;
		public static final int ln4_button_inline_selector_dark = 0x7f02006b;
		public static final int ln4_button_inline_selector_green = 0x7f02006c;
		public static final int ln4_button_inline_selector_shine = 0x7f02006d;
		public static final int ln4_button_inline_selector_simple = 0x7f02006e;
		public static final int ln4_button_inline_shine = 0x7f02006f;
		public static final int ln4_button_inline_simple = 0x7f020070;
		public static final int ln4_button_light = 0x7f020071;
		/**
		 * The light button differs from inline and under. It has a clicked form for the unsuffixed
		 * name and for each of dark, green, shine and simple, but no disable form at all.
		 */
		public static final int ln4_button_light_clicked = 0x7f020072;
		public static final int ln4_button_light_clicked_dark = 0x7f020073;
		public static final int ln4_button_light_clicked_green = 0x7f020074;
		public static final int ln4_button_light_clicked_shine = 0x7f020075;
		public static final int ln4_button_light_clicked_simple = 0x7f020076;
		public static final int ln4_button_light_dark = 0x7f020077;
		public static final int ln4_button_light_green = 0x7f020078;
		public static final int ln4_button_light_selector = 0x7f020079;
		public static final int ln4_button_light_selector_dark = 0x7f02007a;
		public static final int ln4_button_light_selector_green = 0x7f02007b;
		public static final int ln4_button_light_selector_shine = 0x7f02007c;
		public static final int ln4_button_light_selector_simple = 0x7f02007d;
		public static final int ln4_button_light_shine = 0x7f02007e;
		public static final int ln4_button_light_simple = 0x7f02007f;
		/**
		 * The under button follows the same pattern as inline: clicked and disable forms exist
		 * only for shine and simple, and the plain and selector forms exist for all four suffixes.
		 */
		public static final int ln4_button_under = 0x7f020080;
		public static final int ln4_button_under_clicked_shine = 0x7f020081;
		public static final int ln4_button_under_clicked_simple = 0x7f020082;
		public static final int ln4_button_under_dark = 0x7f020083;
		public static final int ln4_button_under_green = 0x7f020084;
		public static final int ln4_button_under_selector = 0x7f020085;
		public static final int ln4_button_under_selector_dark = 0x7f020086;
		public static final int ln4_button_under_selector_green = 0x7f020087;
		public static final int ln4_button_under_selector_shine = 0x7f020088;
		public static final int ln4_button_under_selector_simple = 0x7f020089;
		public static final int ln4_button_under_shine = 0x7f02008a;
		public static final int ln4_button_under_simple = 0x7f02008b;
		public static final int ln4_check_toggle_selector = 0x7f02008c;
		public static final int ln4_check_toggle_selector_dark = 0x7f02008d;
		public static final int ln4_check_toggle_selector_green = 0x7f02008e;
		public static final int ln4_check_toggle_selector_shine = 0x7f02008f;
		public static final int ln4_check_toggle_selector_simple = 0x7f020090;
		public static final int ln4_checked = 0x7f020091;
		public static final int ln4_checked_dark = 0x7f020092;
		public static final int ln4_checked_green = 0x7f020093;
		public static final int ln4_checked_shine = 0x7f020094;
		public static final int ln4_checked_simple = 0x7f020095;
		public static final int ln4_close = 0x7f020096;
		public static final int ln4_close_dark = 0x7f020097;
		public static final int ln4_close_green = 0x7f020098;
		public static final int ln4_close_shine = 0x7f020099;
		public static final int ln4_close_simple = 0x7f02009a;
		public static final int ln4_down = 0x7f02009b;
		public static final int ln4_down_dark = 0x7f02009c;
		public static final int ln4_down_green = 0x7f02009d;
		public static final int ln4_down_shine = 0x7f02009e;
		public static final int ln4_down_simple = 0x7f02009f;
		public static final int ln4_dropdown_toggle_selector = 0x7f0200a0;
		public static final int ln4_dropdown_toggle_selector_dark = 0x7f0200a1;
		public static final int ln4_dropdown_toggle_selector_green = 0x7f0200a2;
		public static final int ln4_dropdown_toggle_selector_shine = 0x7f0200a3;
		public static final int ln4_dropdown_toggle_selector_simple = 0x7f0200a4;
		/**
		 * The ln4_float_* drawables run from 0x7f0200a5 to 0x7f0200ab and carry no theme suffix,
		 * so they have a single constant each regardless of the theme in use.
		 */
		public static final int ln4_float_bbs = 0x7f0200a5;
		public static final int ln4_float_bg = 0x7f0200a6;
		public static final int ln4_float_gift = 0x7f0200a7;
		public static final int ln4_float_icon = 0x7f0200a8;
		public static final int ln4_float_image_left = 0x7f0200a9;
		public static final int ln4_float_msg = 0x7f0200aa;
		public static final int ln4_float_ucenter = 0x7f0200ab;
		/**
		 * Not every base has every variant. ln4_input exists only as _shine and _simple, and
		 * ln4_valrovan_icon adds only _dark and _green, so a name built by appending a theme suffix
		 * may match no constant here.
		 */
		public static final int ln4_input_shine = 0x7f0200ac;
		public static final int ln4_input_simple = 0x7f0200ad;
		public static final int ln4_left = 0x7f0200ae;
		public static final int ln4_left_dark = 0x7f0200af;
		public static final int ln4_left_green = 0x7f0200b0;
		public static final int ln4_left_shine = 0x7f0200b1;
		public static final int ln4_left_simple = 0x7f0200b2;
		public static final int ln4_valrovan_icon = 0x7f0200b3;
		public static final int ln4_valrovan_icon_dark = 0x7f0200b4;
		public static final int ln4_valrovan_icon_green = 0x7f0200b5;
		public static final int ln4_notice = 0x7f0200b6;
		public static final int ln4_notice_dark = 0x7f0200b7;
		public static final int ln4_notice_green = 0x7f0200b8;
		public static final int ln4_notice_shine = 0x7f0200b9;
		public static final int ln4_notice_simple = 0x7f0200ba;
		public static final int ln4_psw_light = 0x7f0200bb;
		public static final int ln4_psw_light_dark = 0x7f0200bc;
		public static final int ln4_psw_light_green = 0x7f0200bd;
		public static final int ln4_psw_light_shine = 0x7f0200be;
		public static final int ln4_psw_light_simple = 0x7f0200bf;
		public static final int ln4_psw_toggle_selector = 0x7f0200c0;
		public static final int ln4_psw_toggle_selector_dark = 0x7f0200c1;
		public static final int ln4_psw_toggle_selector_green = 0x7f0200c2;
		public static final int ln4_psw_toggle_selector_shine = 0x7f0200c3;
		public static final int ln4_psw_toggle_selector_simple = 0x7f0200c4;
		public static final int ln4_psw_under = 0x7f0200c5;
		public static final int ln4_psw_under_dark = 0x7f0200c6;
		public static final int ln4_psw_under_green = 0x7f0200c7;
		public static final int ln4_psw_under_shine = 0x7f0200c8;
		public static final int ln4_psw_under_simple = 0x7f0200c9;
		/**
		 * ln4_py_coin is the only ln4_py_ drawable and has no theme variants. It sits between
		 * ln4_psw_under_simple (0x7f0200c9) and ln4_right (0x7f0200cb) by name and value.
		 */
		public static final int ln4_py_coin = 0x7f0200ca;
		public static final int ln4_right = 0x7f0200cb;
		public static final int ln4_right_dark = 0x7f0200cc;
		public static final int ln4_right_green = 0x7f0200cd;
		public static final int ln4_right_shine = 0x7f0200ce;
		public static final int ln4_right_simple = 0x7f0200cf;
		public static final int ln4_unchecked = 0x7f0200d0;
		public static final int ln4_unchecked_dark = 0x7f0200d1;
		public static final int ln4_unchecked_green = 0x7f0200d2;
		public static final int ln4_unchecked_shine = 0x7f0200d3;
		public static final int ln4_unchecked_simple = 0x7f0200d4;
		public static final int ln4_up = 0x7f0200d5;
		public static final int ln4_up_dark = 0x7f0200d6;
		public static final int ln4_up_green = 0x7f0200d7;
		public static final int ln4_up_shine = 0x7f0200d8;
		public static final int ln4_up_simple = 0x7f0200d9;
		/**
		 * The ln_ drawables start at 0x7f0200da, right after ln4_up_simple at 0x7f0200d9, because
		 * every ln4_ name sorts before every ln_ name.
		 */
		public static final int ln_back_btn = 0x7f0200da;
		public static final int ln_dialog_bg = 0x7f0200db;
		public static final int ln_edt_input_bg_single = 0x7f0200dc;
		/**
		 * ln_input_bg_single at 0x7f0200df comes three values after ln_edt_input_bg_single at
		 * 0x7f0200dc, so 0xdd and 0xde belong to no constant here. From this line the run is
		 * consecutive again up to ln_welcome_bar_bg at 0x7f0200e4.
		 */
		public static final int ln_input_bg_single = 0x7f0200df;
		public static final int ln_login_colse = 0x7f0200e0;
		public static final int ln_login_quick_back = 0x7f0200e1;
		public static final int ln_logo = 0x7f0200e2;
		public static final int ln_red_point = 0x7f0200e3;
		public static final int ln_welcome_bar_bg = 0x7f0200e4;
		/**
		 * The lnsdk_ drawables jump from 0x7f0200e4 to 0x7f0200ee, then run consecutively to
		 * 0x7f0200f0.
		 */
		public static final int lnsdk_dialog_shape = 0x7f0200ee;
		public static final int lnsdk_progress_bar_states = 0x7f0200ef;
		public static final int lnsdk_progress_shape = 0x7f0200f0;
	}

	// =========================== 尺寸 ===========================
	public static final class Dimension {
		/**
		 * Names here sort as text, not as numbers, and the values follow that text order: dp1 is
		 * 0x7f09000b, dp10 is 0x7f09000c, dp100 is 0x7f09000d and dp11 is 0x7f09000e. A dp id
		 * therefore cannot be computed by adding the number in its name to a base. All 130 entries
		 * run without a break from 0x7f09000b to 0x7f09008c (0x8c - 0x0b + 1 = 130).
		 */
		public static final int dp1 = 0x7f09000b;
		/**
		 * Each constant is a lookup key above two billion (0x7f090000 is 2,131,296,256), not a
		 * length. Passing it directly where a pixel count is expected would produce an enormous
		 * size rather than the dimension it names.
		 */
		public static final int dp10 = 0x7f09000c;
		/**
		 * Above dp99 only ten names exist: dp100, dp140, dp150, dp200, dp250, dp300, dp350, dp400,
		 * dp450 and dp500. Each sorts right after the two-digit name it begins with, as dp100
		 * follows dp10.
		 */
		public static final int dp100 = 0x7f09000d;
		public static final int dp11 = 0x7f09000e;
		public static final int dp12 = 0x7f09000f;
		public static final int dp13 = 0x7f090010;
		public static final int dp14 = 0x7f090011;
		public static final int dp140 = 0x7f090012;
		public static final int dp15 = 0x7f090013;
		public static final int dp150 = 0x7f090014;
		public static final int dp16 = 0x7f090015;
		public static final int dp17 = 0x7f090016;
		public static final int dp18 = 0x7f090017;
		public static final int dp19 = 0x7f090018;
		/**
		 * A worked case of the text ordering: dp2 holds 0x7f090019, one above dp19 at 0x7f090018.
		 * That is because "dp2" sorts after "dp19" and before "dp20", and dp20 (0x7f09001a) is in
		 * turn followed by dp200 (0x7f09001b) and then dp21.
		 */
		public static final int dp2 = 0x7f090019;
		public static final int dp20 = 0x7f09001a;
		public static final int dp200 = 0x7f09001b;
		public static final int dp21 = 0x7f09001c;
		public static final int dp22 = 0x7f09001d;
		public static final int dp23 = 0x7f09001e;
		public static final int dp24 = 0x7f09001f;
		public static final int dp25 = 0x7f090020;
		public static final int dp250 = 0x7f090021;
		public static final int dp26 = 0x7f090022;
		public static final int dp27 = 0x7f090023;
		public static final int dp28 = 0x7f090024;
		public static final int dp29 = 0x7f090025;
		public static final int dp3 = 0x7f090026;
		public static final int dp30 = 0x7f090027;
		public static final int dp300 = 0x7f090028;
		public static final int dp31 = 0x7f090029;
		public static final int dp32 = 0x7f09002a;
		public static final int dp33 = 0x7f09002b;
		public static final int dp34 = 0x7f09002c;
		public static final int dp35 = 0x7f09002d;
		public static final int dp350 = 0x7f09002e;
		public static final int dp36 = 0x7f09002f;
		public static final int dp37 = 0x7f090030;
		public static final int dp38 = 0x7f090031;
		public static final int dp39 = 0x7f090032;
		public static final int dp4 = 0x7f090033;
		public static final int dp40 = 0x7f090034;
		public static final int dp400 = 0x7f090035;
		public static final int dp41 = 0x7f090036;
		public static final int dp42 = 0x7f090037;
		public static final int dp43 = 0x7f090038;
		public static final int dp44 = 0x7f090039;
		public static final int dp45 = 0x7f09003a;
		public static final int dp450 = 0x7f09003b;
		public static final int dp46 = 0x7f09003c;
		public static final int dp47 = 0x7f09003d;
		public static final int dp48 = 0x7f09003e;
		public static final int dp49 = 0x7f09003f;
		public static final int dp5 = 0x7f090040;
		public static final int dp50 = 0x7f090041;
		public static final int dp500 = 0x7f090042;
		public static final int dp51 = 0x7f090043;
		public static final int dp52 = 0x7f090044;
		public static final int dp53 = 0x7f090045;
		public static final int dp54 = 0x7f090046;
		public static final int dp55 = 0x7f090047;
		public static final int dp56 = 0x7f090048;
		public static final int dp57 = 0x7f090049;
		public static final int dp58 = 0x7f09004a;
		public static final int dp59 = 0x7f09004b;
		public static final int dp6 = 0x7f09004c;
		public static final int dp60 = 0x7f09004d;
		public static final int dp61 = 0x7f09004e;
		public static final int dp62 = 0x7f09004f;
		public static final int dp63 = 0x7f090050;
		public static final int dp64 = 0x7f090051;
		public static final int dp65 = 0x7f090052;
		public static final int dp66 = 0x7f090053;
		public static final int dp67 = 0x7f090054;
		public static final int dp68 = 0x7f090055;
		public static final int dp69 = 0x7f090056;
		public static final int dp7 = 0x7f090057;
		public static final int dp70 = 0x7f090058;
		public static final int dp71 = 0x7f090059;
		public static final int dp72 = 0x7f09005a;
		public static final int dp73 = 0x7f09005b;
		public static final int dp74 = 0x7f09005c;
		public static final int dp75 = 0x7f09005d;
		public static final int dp76 = 0x7f09005e;
		public static final int dp77 = 0x7f09005f;
		public static final int dp78 = 0x7f090060;
		public static final int dp79 = 0x7f090061;
		public static final int dp8 = 0x7f090062;
		public static final int dp80 = 0x7f090063;
		public static final int dp81 = 0x7f090064;
		public static final int dp82 = 0x7f090065;
		public static final int dp83 = 0x7f090066;
		public static final int dp84 = 0x7f090067;
		public static final int dp85 = 0x7f090068;
		public static final int dp86 = 0x7f090069;
		public static final int dp87 = 0x7f09006a;
		public static final int dp88 = 0x7f09006b;
		public static final int dp89 = 0x7f09006c;
		public static final int dp9 = 0x7f09006d;
		public static final int dp90 = 0x7f09006e;
		public static final int dp91 = 0x7f09006f;
		public static final int dp92 = 0x7f090070;
		public static final int dp93 = 0x7f090071;
		public static final int dp94 = 0x7f090072;
		public static final int dp95 = 0x7f090073;
		public static final int dp96 = 0x7f090074;
		public static final int dp97 = 0x7f090075;
		public static final int dp98 = 0x7f090076;
		public static final int dp99 = 0x7f090077;
		/**
		 * Every sp name has two digits, so text order matches numeric order here. The 21 values
		 * rise with the number as 0x7f090078 + (n - 10); for example, sp20 is 0x7f090078 + 10 =
		 * 0x7f090082, and sp30 closes the class at 0x7f09008c.
		 */
		public static final int sp10 = 0x7f090078;
		public static final int sp11 = 0x7f090079;
		public static final int sp12 = 0x7f09007a;
		public static final int sp13 = 0x7f09007b;
		public static final int sp14 = 0x7f09007c;
		public static final int sp15 = 0x7f09007d;
		public static final int sp16 = 0x7f09007e;
		public static final int sp17 = 0x7f09007f;
		public static final int sp18 = 0x7f090080;
		public static final int sp19 = 0x7f090081;
		public static final int sp20 = 0x7f090082;
		public static final int sp21 = 0x7f090083;
		public static final int sp22 = 0x7f090084;
		public static final int sp23 = 0x7f090085;
		public static final int sp24 = 0x7f090086;
		public static final int sp25 = 0x7f090087;
		public static final int sp26 = 0x7f090088;
		public static final int sp27 = 0x7f090089;
		public static final int sp28 = 0x7f09008a;
		public static final int sp29 = 0x7f09008b;
		public static final int sp30 = 0x7f09008c;
	}

	// =========================== 颜色 ===========================
	public static final class Color {
		/**
		 * Fifteen consecutive values from 0x7f0c001f to 0x7f0c002d, in name order. These are
		 * resource ids, not ARGB color values, so they must be resolved through the resource API
		 * before being passed to something such as setTextColor(int). A file that single-type
		 * imports both ResourceIds.Color and android.graphics.Color does not compile, because the
		 * two share a simple name.
		 */
		public static final int lnsdk_background_color = 0x7f0c001f;
		public static final int lnsdk_blue = 0x7f0c0020;
		public static final int lnsdk_brack = 0x7f0c0021;
		public static final int lnsdk_gray = 0x7f0c0022;
		public static final int lnsdk_login_text_color = 0x7f0c0023;
		public static final int lnsdk_orange = 0x7f0c0024;
		public static final int lnsdk_red = 0x7f0c0025;
		public static final int lnsdk_text_color = 0x7f0c0026;
		public static final int lnsdk_title_background_color = 0x7f0c0027;
		public static final int lnsdk_title_color = 0x7f0c0028;
		public static final int lnsdk_transparent_brack = 0x7f0c0029;
		public static final int lnsdk_transparent_red = 0x7f0c002a;
		public static final int lnsdk_transparent_white = 0x7f0c002b;
		public static final int lnsdk_white = 0x7f0c002c;
		public static final int lnsdk_yellor = 0x7f0c002d;
	}

	// =========================== 属性（原 R.attr）===========================
	public static final class Attr {
		// 公共主题属性
		public static final int ln4_theme_account_regist_back = 0x7f0100a2;
		/**
		 * These ints name theme attributes rather than resources. The drawable, color or style
		 * each one yields depends on the theme of the Context that resolves it, for example
		 * through Theme.resolveAttribute or obtainStyledAttributes. All 132 values run without a
		 * break from 0x7f0100a2 on the line above to 0x7f010125, in name order.
		 */
		public static final int ln4_theme_account_regist_check_text = 0x7f0100a3;
		public static final int ln4_theme_account_regist_check_toggle = 0x7f0100a4;
		public static final int ln4_theme_account_regist_edt_hint = 0x7f0100a5;
		public static final int ln4_theme_account_regist_edt_text = 0x7f0100a6;
		public static final int ln4_theme_account_regist_input = 0x7f0100a7;
		public static final int ln4_theme_account_regist_line = 0x7f0100a8;
		public static final int ln4_theme_account_regist_link_text = 0x7f0100a9;
		public static final int ln4_theme_account_regist_options_left = 0x7f0100aa;
		public static final int ln4_theme_account_regist_options_right = 0x7f0100ab;
		public static final int ln4_theme_account_regist_psw_toggle = 0x7f0100ac;
		public static final int ln4_theme_account_regist_submit_bg = 0x7f0100ad;
		public static final int ln4_theme_account_regist_submit_text = 0x7f0100ae;
		public static final int ln4_theme_account_regist_title = 0x7f0100af;
		public static final int ln4_theme_auto_login_logining = 0x7f0100b0;
		public static final int ln4_theme_auto_login_switch_bg = 0x7f0100b1;
		public static final int ln4_theme_auto_login_switch_text = 0x7f0100b2;
		public static final int ln4_theme_auto_login_text = 0x7f0100b3;
		public static final int ln4_theme_auto_login_title = 0x7f0100b4;
		/**
		 * ln4_theme_bg and ln4_theme_bg_color are distinct attributes, 0x7f0100b5 and 0x7f0100b6.
		 * The shorter name sorts first because it is a prefix of the longer one.
		 */
		public static final int ln4_theme_bg = 0x7f0100b5;
		public static final int ln4_theme_bg_color = 0x7f0100b6;
		public static final int ln4_theme_bind_close = 0x7f0100b7;
		public static final int ln4_theme_bind_edt_hint = 0x7f0100b8;
		public static final int ln4_theme_bind_edt_text = 0x7f0100b9;
		public static final int ln4_theme_bind_input = 0x7f0100ba;
		public static final int ln4_theme_bind_line = 0x7f0100bb;
		public static final int ln4_theme_bind_notice_alert = 0x7f0100bc;
		public static final int ln4_theme_bind_notice_content = 0x7f0100bd;
		public static final int ln4_theme_bind_notice_icon = 0x7f0100be;
		public static final int ln4_theme_bind_notice_label = 0x7f0100bf;
		public static final int ln4_theme_bind_notice_skip_bg = 0x7f0100c0;
		public static final int ln4_theme_bind_notice_skip_text = 0x7f0100c1;
		public static final int ln4_theme_bind_notice_submit_bg = 0x7f0100c2;
		public static final int ln4_theme_bind_notice_submit_text = 0x7f0100c3;
		public static final int ln4_theme_bind_sms_bg = 0x7f0100c4;
		public static final int ln4_theme_bind_sms_text = 0x7f0100c5;
		public static final int ln4_theme_bind_submit_bg = 0x7f0100c6;
		public static final int ln4_theme_bind_submit_text = 0x7f0100c7;
		public static final int ln4_theme_bind_title = 0x7f0100c8;
		/**
		 * Each of the three button kinds, inline, light and under, has the same four attributes:
		 * bg, clicked_bg, disable_bg and text. Together they take twelve consecutive values,
		 * 0x7f0100c9 through 0x7f0100d4.
		 */
		public static final int ln4_theme_btn_inline_bg = 0x7f0100c9;
		public static final int ln4_theme_btn_inline_clicked_bg = 0x7f0100ca;
		public static final int ln4_theme_btn_inline_disable_bg = 0x7f0100cb;
		public static final int ln4_theme_btn_inline_text = 0x7f0100cc;
		public static final int ln4_theme_btn_light_bg = 0x7f0100cd;
		public static final int ln4_theme_btn_light_clicked_bg = 0x7f0100ce;
		public static final int ln4_theme_btn_light_disable_bg = 0x7f0100cf;
		public static final int ln4_theme_btn_light_text = 0x7f0100d0;
		public static final int ln4_theme_btn_under_bg = 0x7f0100d1;
		public static final int ln4_theme_btn_under_clicked_bg = 0x7f0100d2;
		public static final int ln4_theme_btn_under_disable_bg = 0x7f0100d3;
		public static final int ln4_theme_btn_under_text = 0x7f0100d4;
		/**
		 * Several attributes share a base name with Drawable entries, such as ln4_theme_close with
		 * ln4_close, but the numbers differ (0x7f0100d6 against 0x7f020096). An attribute id
		 * cannot be used where a drawable id is expected, or the reverse.
		 */
		public static final int ln4_theme_checked = 0x7f0100d5;
		public static final int ln4_theme_close = 0x7f0100d6;
		public static final int ln4_theme_down = 0x7f0100d7;
		public static final int ln4_theme_edt_hint = 0x7f0100d8;
		public static final int ln4_theme_edt_text = 0x7f0100d9;
		public static final int ln4_theme_forget_psw_back = 0x7f0100da;
		public static final int ln4_theme_forget_psw_edt_hint = 0x7f0100db;
		public static final int ln4_theme_forget_psw_edt_text = 0x7f0100dc;
		public static final int ln4_theme_forget_psw_input = 0x7f0100dd;
		public static final int ln4_theme_forget_psw_line = 0x7f0100de;
		public static final int ln4_theme_forget_psw_psw_toggle = 0x7f0100df;
		public static final int ln4_theme_forget_psw_sms_bg = 0x7f0100e0;
		public static final int ln4_theme_forget_psw_sms_text = 0x7f0100e1;
		public static final int ln4_theme_forget_psw_submit_bg = 0x7f0100e2;
		public static final int ln4_theme_forget_psw_submit_text = 0x7f0100e3;
		public static final int ln4_theme_forget_psw_tips = 0x7f0100e4;
		public static final int ln4_theme_forget_psw_title = 0x7f0100e5;
		public static final int ln4_theme_index_btn_bg = 0x7f0100e6;
		public static final int ln4_theme_index_btn_primary_bg = 0x7f0100e7;
		public static final int ln4_theme_index_btn_primary_text = 0x7f0100e8;
		public static final int ln4_theme_index_btn_text = 0x7f0100e9;
		public static final int ln4_theme_index_icon = 0x7f0100ea;
		public static final int ln4_theme_index_tips = 0x7f0100eb;
		public static final int ln4_theme_index_title = 0x7f0100ec;
		public static final int ln4_theme_input = 0x7f0100ed;
		public static final int ln4_theme_left = 0x7f0100ee;
		public static final int ln4_theme_line = 0x7f0100ef;
		public static final int ln4_theme_login_back = 0x7f0100f0;
		public static final int ln4_theme_login_dropdown_toggle = 0x7f0100f1;
		public static final int ln4_theme_login_edt_hint = 0x7f0100f2;
		public static final int ln4_theme_login_edt_text = 0x7f0100f3;
		public static final int ln4_theme_login_input = 0x7f0100f4;
		public static final int ln4_theme_login_line = 0x7f0100f5;
		public static final int ln4_theme_login_options_left = 0x7f0100f6;
		public static final int ln4_theme_login_options_right = 0x7f0100f7;
		public static final int ln4_theme_login_psw_toggle = 0x7f0100f8;
		public static final int ln4_theme_login_record_bg = 0x7f0100f9;
		public static final int ln4_theme_login_record_line = 0x7f0100fa;
		public static final int ln4_theme_login_record_remove = 0x7f0100fb;
		public static final int ln4_theme_login_record_text = 0x7f0100fc;
		public static final int ln4_theme_login_submit_bg = 0x7f0100fd;
		public static final int ln4_theme_login_submit_text = 0x7f0100fe;
		public static final int ln4_theme_login_title = 0x7f0100ff;
		/**
		 * The mobile-registration attributes repeat the 14 account-registration ones (back through
		 * title) and add sms_bg and sms_text. That makes 16 entries, from 0x7f010100 to
		 * 0x7f01010f.
		 */
		public static final int ln4_theme_mobile_regist_back = 0x7f010100;
		public static final int ln4_theme_mobile_regist_check_text = 0x7f010101;
		public static final int ln4_theme_mobile_regist_check_toggle = 0x7f010102;
		public static final int ln4_theme_mobile_regist_edt_hint = 0x7f010103;
		public static final int ln4_theme_mobile_regist_edt_text = 0x7f010104;
		public static final int ln4_theme_mobile_regist_input = 0x7f010105;
		public static final int ln4_theme_mobile_regist_line = 0x7f010106;
		public static final int ln4_theme_mobile_regist_link_text = 0x7f010107;
		public static final int ln4_theme_mobile_regist_options_left = 0x7f010108;
		public static final int ln4_theme_mobile_regist_options_right = 0x7f010109;
		public static final int ln4_theme_mobile_regist_psw_toggle = 0x7f01010a;
		public static final int ln4_theme_mobile_regist_sms_bg = 0x7f01010b;
		public static final int ln4_theme_mobile_regist_sms_text = 0x7f01010c;
		public static final int ln4_theme_mobile_regist_submit_bg = 0x7f01010d;
		public static final int ln4_theme_mobile_regist_submit_text = 0x7f01010e;
		public static final int ln4_theme_mobile_regist_title = 0x7f01010f;
		public static final int ln4_theme_notice = 0x7f010110;
		public static final int ln4_theme_psw = 0x7f010111;
		public static final int ln4_theme_psw_under = 0x7f010112;
		/**
		 * The ln4_theme_py_* attributes run from 0x7f010113 to 0x7f01011c. They include account,
		 * amount, goodname, left, right and selector_text, which match the endings of the
		 * ln4_style_py_* entries in Style by name only.
		 */
		public static final int ln4_theme_py_account = 0x7f010113;
		public static final int ln4_theme_py_amount = 0x7f010114;
		public static final int ln4_theme_py_close = 0x7f010115;
		public static final int ln4_theme_py_goodname = 0x7f010116;
		public static final int ln4_theme_py_left = 0x7f010117;
		public static final int ln4_theme_py_line = 0x7f010118;
		public static final int ln4_theme_py_right = 0x7f010119;
		public static final int ln4_theme_py_selector_text = 0x7f01011a;
		public static final int ln4_theme_py_tips = 0x7f01011b;
		public static final int ln4_theme_py_title = 0x7f01011c;
		public static final int ln4_theme_right = 0x7f01011d;
		public static final int ln4_theme_text_light = 0x7f01011e;
		public static final int ln4_theme_text_under = 0x7f01011f;
		public static final int ln4_theme_unchecked = 0x7f010120;
		public static final int ln4_theme_up = 0x7f010121;
		/**
		 * The four webview attributes take the last values of the class, 0x7f010122 to 0x7f010125,
		 * because "webview" sorts after every other suffix here.
		 */
		public static final int ln4_theme_webview_back = 0x7f010122;
		public static final int ln4_theme_webview_bg = 0x7f010123;
		public static final int ln4_theme_webview_close = 0x7f010124;
		public static final int ln4_theme_webview_title = 0x7f010125;
	}

	// =========================== 动画 ===========================
	public static final class Anim {
		/**
		 * Four consecutive values from 0x7f040010 to 0x7f040013, in name order. The two ln4_anim_
		 * entries come first because '4' sorts before '_', followed by the ln_dialog_ pair.
		 */
		public static final int ln4_anim_slidedown = 0x7f040010;
		public static final int ln4_anim_slideup = 0x7f040011;
		public static final int ln_dialog_enter = 0x7f040012;
		public static final int ln_dialog_exit = 0x7f040013;
	}
}
